/*
 * Records a share of an activity only the first time a given openid, sharer, activity and account
 * combination is seen. getWxActivityShare returns a count. When it is 0, a share row is inserted
 * with open_state "0" and the current time, and the result depends on whether the insert
 * succeeded. When it is positive, success is reported and nothing is written. A negative count
 * leaves resultVo as it was.
 */
package com.jalvirex.weixin.tbas.marketing.base.function;

import com.jalvirex.base.util.DateHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinActivityService;

import java.util.Date;

/**
 * 功能号：1105019
 * 功能描述：检查是否已经分享过，首次分享时记录分享
 */
public class Function1105019 extends WeixinTBASFunction{
	
    @Override
    public boolean isValidate()
    {
        return false;
    }

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		String activity_mark = this.getStrParameterNotNull("活动唯一标示", "activity_mark");
		String sopenid = this.getStrParameterNotNull("分享者", "sopenid");
		String weixinpk = this.getStrParameterNotNull("公众号标示", "weixinpk");
		String openid = this.getStrParameterNotNull("用户id", "openid");
		// When the caller gives no source, it defaults to "5".
		String share_source = this.getStrParameter("share_source", "5");
		String content = this.getStrParameter("content");
		String phone = this.getStrParameter("phone");
		
		WeiXinActivityService activityService = (WeiXinActivityService) this.getWeixinService("QWeiXinActivityService");
		Date date = new Date();
		String open_state = "0";
		// The timestamp is formatted to the second before the lookup, so the stored create_date is
		// taken at the start of the request.
		String create_date = DateHelper.formatDate(date, "yyyy-MM-dd HH:mm:ss");
		int resultFlag = activityService.getWxActivityShare(openid, sopenid, activity_mark, weixinpk);
		// 第一次分享
		if(resultFlag == 0){
			// 将分享记录插入数据库中
			boolean flag = activityService.wxActivityShare(openid,share_source, activity_mark, sopenid,content, weixinpk, phone, open_state, create_date);
			if(flag){
				resultVo.setErrorNo(0);
				resultVo.setErrorMsg("分享成功！");
			}else{
				resultVo.setErrorNo(-1);
				resultVo.setErrorMsg("操作失败！");
			}
		}else if(resultFlag > 0){
			// 不是第一次分享，不对分享记录进行操作
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("分享成功！");
		}
		return resultVo;
	}
}
