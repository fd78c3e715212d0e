/*
 * Returns one page of today's wins for an activity. The page and pageSize strings are passed
 * unchanged to findNowAwardList, and a null page gives error 4. Unlike the other functions shown,
 * this class does not override isValidate, so the inherited behaviour applies.
 */
package com.jalvirex.weixin.tbas.marketing.base.function;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinActivityService;

/**
 * 功能号：1105021
 * 功能描述：按页返回今日中奖信息
 */
public class Function1105021 extends WeixinTBASFunction{
	
	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		//参数不能为空
		String activity_mark = this.getStrParameterNotNull("活动唯一标示", "activity_mark");
		String page = this.getStrParameterNotNull("页码", "page");
		String pageSize = this.getStrParameterNotNull("每页条数", "pageSize");
		
		//返回今日中奖信息
		WeiXinActivityService activityService = (WeiXinActivityService) this.getWeixinService("QWeiXinActivityService");
		// Any parsing or range handling of page and pageSize happens inside the service, because
		// no number is checked here.
		DBPage nowAwardList = activityService.findNowAwardList(activity_mark, page, pageSize);
		if(nowAwardList != null){
			resultVo.setResult(nowAwardList);
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("查询成功！");
		}else{
			//nowAwardList为null时
			resultVo.setErrorNo(getErrorNo(4));
			resultVo.setErrorMsg("未查询到今日中奖信息！");
		}
		return resultVo;
	}
}
