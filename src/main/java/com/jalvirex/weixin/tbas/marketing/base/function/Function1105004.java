/*
 * Looks up a questionnaire for a WeChat request through the activity service, by keyword when one
 * is given and otherwise by sub_id. A null lookup result becomes the not-found error 2, and a
 * found row is returned under the key subject.
 */
package com.jalvirex.weixin.tbas.marketing.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinActivityService;

/**
 * <p>
 * Title:微信-获取问卷内容接口
 * </p>
 * <p>
 * Description: 根据关键字keyword或问卷id获取问卷信息
 * </p>
 * <p>
 * 描述：根据关键字keyword或问卷id获取问卷信息
 * </p>
 */
public class Function1105004 extends WeixinTBASFunction {
	
	@Override
	public boolean isValidate() {
		return false;
	}

    @Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		
		String keyword = this.getStrParameter("keyword");
		String sub_id = this.getStrParameter("sub_id");
		
		// Fails only when both are empty. When both are given, keyword wins and sub_id is ignored.
		if( StringHelper.isEmpty(keyword) && StringHelper.isEmpty(sub_id)){
			throw new InvokeException(this.getErrorNo(1), "问卷id或关键字参数不能为空！");
		}
		
		WeiXinActivityService weixinactivityservice = (WeiXinActivityService) this.getWeixinService("QWeiXinActivityService");
		
		// Starts as an empty row, so if both values pass the empty check but are blank, neither
		// lookup runs and this empty row is returned as a success.
		DataRow subject = new DataRow();
		if( StringHelper.isNotBlank(keyword)){
			subject = weixinactivityservice.getThemeByKeyword(keyword);
		} else if( StringHelper.isNotBlank(sub_id)){
			subject = weixinactivityservice.getThemeBySubId(sub_id);
		} 
		

		if( subject != null ){
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("查询成功！");
			resultVo.setResult("subject", subject);
		} else {
			resultVo.setErrorMsg("抱歉，该问卷不存在或者已经结束！");
			resultVo.setErrorNo(this.getErrorNo(2));
		}
		
      return resultVo;
    }
}
