/*
 * Returns a risk questionnaire. It checks that sub_id is given, looks up the theme, and only if
 * the theme exists fetches its questions and returns both under "subject" and "questionList". An
 * unknown theme gives error 2 with no question lookup.
 */
package com.jalvirex.weixin.tbas.marketing.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinActivityService;

import java.util.ArrayList;
import java.util.List;

/**
 * 风险问卷调查接口
 */
public class Function1105002 extends WeixinTBASFunction {

	@Override
	public boolean isValidate() {
		return false;
	}

	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		String sub_id = getStrParameter("sub_id");
		if(StringHelper.isEmpty(sub_id) ){
			// A missing or empty sub_id fails as an exception before any service lookup.
			throw new InvokeException(getErrorNo(1), "主题sub_id参数不能为空!");
		}
		List<DataRow> questionList = new ArrayList<DataRow>();
		WeiXinActivityService weixinactivityservice = (WeiXinActivityService) this.getWeixinService("QWeiXinActivityService");
		DataRow subject = weixinactivityservice.getThemeBySubId(sub_id);
		if (subject != null) {
			// This replaces the empty list created above, so the list is only fetched for an
			// existing theme.
			questionList = weixinactivityservice.getRiskInquiry(sub_id);
			this.resultVo.setErrorNo(0);
			this.resultVo.setErrorMsg("查询成功！");
			this.resultVo.setResult("subject", subject);
			this.resultVo.setResult("questionList", questionList);
		}else{
			this.resultVo.setErrorMsg("抱歉，未查询到该主题信息！");
			this.resultVo.setErrorNo(this.getErrorNo(2));
		}

		return resultVo;
	}

}
