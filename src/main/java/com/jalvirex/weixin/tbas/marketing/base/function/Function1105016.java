/*
 * Reports how many times a phone number has joined an activity, and the activity's status, without
 * reading any customer row. Both mobile and activity_mark are required. The join count is looked
 * up by phone with a null customer. Status follows the same rule as the other activity queries:
 * "2" when inactive or ended, "0" before the begin time, and "1" otherwise.
 */
package com.jalvirex.weixin.tbas.marketing.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinActivityService;
import com.jalvirex.weixin.tbas.marketing.base.service.bean.MarketingActivity;

import java.util.Date;

/**
 * 查询微信平台营销活动
 */
public class Function1105016 extends WeixinTBASFunction
{

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException , Exception{
		// The first argument is a display label and the second is the request parameter name.
		String phone = this.getStrParameterNotNull("手机号码","mobile");
		String activity_mark = this.getStrParameterNotNull("活动唯一标示","activity_mark");
    	
        WeiXinActivityService activityService = (WeiXinActivityService)getWeixinService("QWeiXinActivityService");
        
        //查询活动信息
        MarketingActivity markeActivity = activityService.getActivityByMarker(activity_mark);
   	 	if(markeActivity != null){
   	 		// Unlike the customer-based query, the count is passed through unclamped.
   	 		int is_user_num = activityService.joinActivityNum(markeActivity,null,phone);
   	 		DataRow dataOut = new DataRow();
   	 		Date start_time = DateHelper.parseString(markeActivity.getBeginTime());
	 		Date end_time = DateHelper.parseString(markeActivity.getEndTime());
	 		String is_status = "1";
	 		if("0".equals(markeActivity.getIsActive())){
	 			is_status = "2";
	 		}else if(new Date().getTime()<start_time.getTime()){
	 			is_status = "0";
	 		}else if(new Date().getTime()>end_time.getTime()){
	 			is_status = "2";
	 		}
			dataOut.set("is_user_num", is_user_num);
			dataOut.set("is_status", is_status);
   	        resultVo.setResult(dataOut);
   	    }else{
   	    	// A missing activity uses a literal -1, not a getErrorNo code.
   	    	resultVo.setErrorNo(-1);
            resultVo.setErrorMsg("未查询到该活动信息！");
		}
		return resultVo;
	}
}
