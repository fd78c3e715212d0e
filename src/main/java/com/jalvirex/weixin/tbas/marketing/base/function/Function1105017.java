/*
 * Returns an activity's id, begin and end times, and status for a given activity_mark, without
 * reading the caller's customer row. Status is "2" when is_active is "0"; otherwise it is "0"
 * before the begin time, "2" after the end time, and "1" in between. A missing activity is
 * returned as error -1 rather than thrown.
 */
package com.jalvirex.weixin.tbas.marketing.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinActivityService;
import com.jalvirex.weixin.tbas.marketing.base.service.bean.MarketingActivity;

import java.util.Date;

/**
 * 查询活动起止时间及状态
 */
public class Function1105017 extends WeixinTBASFunction
{

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException , Exception{
		//活动唯一标示
		String activity_mark = getStrParameter("activity_mark");
    	if (StringHelper.isEmpty(activity_mark)){
    		// The message comes first and the code -99 second in this InvokeException constructor.
    		throw new InvokeException("活动唯一标示不能为空！",-99);
    	}
		
    	
        WeiXinActivityService activityService = (WeiXinActivityService)getWeixinService("QWeiXinActivityService");
        
        //查询活动信息
        MarketingActivity markeActivity = activityService.getActivityByMarker(activity_mark);
        
        DataRow dataOut = new DataRow();
   	 	if(markeActivity != null){
   	 		// Both time strings must parse through DateHelper, because the comparisons below
   	 		// dereference the parsed dates.
   	 		Date start_time = DateHelper.parseString(markeActivity.getBeginTime());
   	 		Date end_time = DateHelper.parseString(markeActivity.getEndTime());
   	 		String is_status = "1";
   	 		// The inactive flag is checked before the dates, so an inactive activity reads "2"
   	 		// even inside its time window.
   	 		if("0".equals(markeActivity.getIsActive())){
   	 			is_status = "2";
   	 		}else if(new Date().getTime()<start_time.getTime()){
   	 			is_status = "0";
   	 		}else if(new Date().getTime()>end_time.getTime()){
   	 			is_status = "2";
   	 		}
       		
       		dataOut.set("id", markeActivity.getId());
       		dataOut.set("begin_time", markeActivity.getBeginTime());
       		dataOut.set("end_time", markeActivity.getEndTime());
       		// The raw begin and end strings are returned next to the computed status, so the page
       		// can show the window itself.
       		dataOut.set("is_status", is_status);
			
   	        resultVo.setResult(dataOut);
            resultVo.setErrorNo(0);
	        resultVo.setErrorMsg("查询成功！");

   	    }else{
   	    	resultVo.setErrorNo(-1);
            resultVo.setErrorMsg("未查询到该活动信息！");
		}
		return resultVo;
	}
}
