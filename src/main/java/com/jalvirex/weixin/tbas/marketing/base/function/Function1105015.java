/*
 * Returns a marketing activity found by activity_mark, along with a computed status and the
 * caller's binding, subscription and participation count. The customer row from getCustomer
 * supplies id, zj_account and state. WeiXinActivityService supplies the activity and the number of
 * times this customer has joined it. Status is "2" when is_active is "0"; otherwise it is "0"
 * before the begin time, "2" after the end time, and "1" in between.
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
 * 查询微信平台营销活动
 */
public class Function1105015 extends WeixinTBASFunction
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
    		// This constructor takes the message first and the code -99 second, the reverse of the
    		// other throws in this method.
    		throw new InvokeException("活动唯一标示不能为空！",-99);
    	}
    	DataRow customer = getCustomer();
		// Only null is rejected here, unlike sibling functions that also reject an empty customer
		// row.
		if (customer == null) {
			throw new InvokeException(-90, "抱歉，未查询到您的微信信息！");
		}
		String customer_id = customer.getString("id");
    	
        WeiXinActivityService activityService = (WeiXinActivityService)getWeixinService("QWeiXinActivityService");
        
        //查询活动信息
        MarketingActivity markeActivity = activityService.getActivityByMarker(activity_mark);
        
        DataRow dataOut = new DataRow();
   	 	if(markeActivity != null){
   	 		// The begin and end strings must parse through DateHelper, because the time checks
   	 		// below dereference the parsed dates.
   	 		Date start_time = DateHelper.parseString(markeActivity.getBeginTime());
   	 		Date end_time = DateHelper.parseString(markeActivity.getEndTime());
   	 		String is_status = "1";
   	 		// An inactive flag overrides the dates. The comparisons are strict, so a request at
   	 		// exactly the begin or end instant counts as running, "1".
   	 		if("0".equals(markeActivity.getIsActive())){
   	 			is_status = "2";
   	 		}else if(new Date().getTime()<start_time.getTime()){
   	 			is_status = "0";
   	 		}else if(new Date().getTime()>end_time.getTime()){
   	 			is_status = "2";
   	 		} 
       		
       		dataOut.set("id", markeActivity.getId());
       		dataOut.set("name", markeActivity.getName());
       		dataOut.set("role", markeActivity.getRole());
       		dataOut.set("pic_url", markeActivity.getPicUrl());
       		dataOut.set("activity_mark", markeActivity.getActivityMark());
       		dataOut.set("probability", markeActivity.getProbability());
       		dataOut.set("begin_time", markeActivity.getBeginTime());
       		dataOut.set("end_time", markeActivity.getEndTime());
       		dataOut.set("is_need_phone", markeActivity.getIsNeedPhone());
       		dataOut.set("money_way", markeActivity.getMoneyWay());
       		
       		
       		//微信是否绑定
    		String is_binding = "0";
			// A non-empty zj_account is what marks the WeChat user as bound.
			if (StringHelper.isNotEmpty(customer.getString("zj_account"))){
				is_binding = "1";
  			}
			int is_user_num = activityService.joinActivityNum(markeActivity, customer_id);
			dataOut.set("is_binding", is_binding);
			// is_subscribe is copied straight from the customer row's state column.
			dataOut.set("is_subscribe", customer.getString("state"));
			dataOut.set("is_object", markeActivity.getIsObject());
			// A negative count from the service is reported as 0, so is_user_num is never below
			// zero.
			if(is_user_num <= 0){
				is_user_num = 0;
			}
			dataOut.set("is_user_num", is_user_num);
			dataOut.set("is_status", is_status);

   	        resultVo.setResult(dataOut);
            resultVo.setErrorNo(0);
	        resultVo.setErrorMsg("查询成功！");

   	    }else{
   	    	// A missing activity is reported through the result, using getErrorNo(4), rather than
   	    	// thrown.
   	    	resultVo.setErrorNo(getErrorNo(4));
            resultVo.setErrorMsg("未查询到该活动信息！");
		}
		return resultVo;
	}
}
