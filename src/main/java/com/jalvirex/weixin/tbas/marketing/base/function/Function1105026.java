/*
 * Returns participation counts for the activity identified by activity_mark, both total
 * participants and those who came in through a share. The counts are looked up for the openid
 * passed as a request parameter, not for the caller's own WeChat identity.
 */
package com.jalvirex.weixin.tbas.marketing.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinActivityService;
import com.jalvirex.weixin.tbas.marketing.base.service.bean.MarketingActivity;

/**
 * 功能：获取活动参与人数
 */

public class Function1105026 extends WeixinTBASFunction {

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		
		// Both parameters are required; a missing value fails in getStrParameterNotNull before any
		// service call.
		String sopenid = getStrParameterNotNull("用户id","openid");
		String activity_mark = getStrParameterNotNull("活动唯一标示","activity_mark");
		// 微信服务
        WeiXinActivityService activityService = (WeiXinActivityService)this.getWeixinService("QWeiXinActivityService");
        // The activity is looked up only to confirm it exists; the counts below are queried by
        // mark and openid again.
        MarketingActivity markeActivity = activityService.getActivityByMarker(activity_mark);
        if(markeActivity != null){
        	// 获取参与活动总人数
        	int open_user_num = activityService.getActivityOpenUserNum(activity_mark, sopenid);
        	// 通过分享活动进入人数
        	int share_user_num = activityService.getActivityShareUserNum(activity_mark, sopenid);
			DataRow dataOut = new DataRow();
			dataOut.set("open_user_num", open_user_num);//参与人数
			dataOut.set("share_user_num", share_user_num);//分享参与人数
			// No error number is set on success, so the caller gets whatever default resultVo
			// holds.
			resultVo.setResult(dataOut);
        }else{
        	// An unknown activity mark returns -1 and no counts.
        	resultVo.setErrorNo(-1);
        	resultVo.setErrorMsg("未查询到该活动信息！");
        } 
		return resultVo;
	}

}
