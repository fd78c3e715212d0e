/*
 * Queues a business-transaction reminder under template key TM00385. Unlike the keyword-style
 * templates, its data map uses the uppercase keys OPERATE, AMT, STATUS and DATE alongside first
 * and remark. doRemind validates five fields, builds the map and a RemindQueue, then returns what
 * remindService.insertMsg reports.
 */
package com.jalvirex.weixin.tbas.remind.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.weixin.base.beans.ResultMsg;
import com.jalvirex.weixin.tbas.base.WeixinRemindFunction;
import com.jalvirex.weixin.tbas.exception.ParameterNullException;
import com.jalvirex.weixin.tbas.remind.beans.RemindQueue;
import com.jalvirex.weixin.tbas.remind.input.Input1002951;
import com.jalvirex.weixin.tbas.utils.ParameterValidateUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 说明：业务办理提醒
 * @file: Function1002951.java
 */
public class Function1002951 extends WeixinRemindFunction {
	
	private Logger logger = Logger.getLogger(Function1002951.class);
	
	@Override
	public ResultMsg doRemind() throws InvokeException, Exception {
		try {
			Input1002951 input = this.getInputParameter(Input1002951.class);
			logger.info(input);
			//检验必须传输的参数不能为空
			Map<String,String> unNULLParam=new HashMap<String,String>();
			unNULLParam.put("称谓", input.getFirst());
			unNULLParam.put("业务", input.getOperate());
			// The amount is passed on as a string; nothing here parses it.
			unNULLParam.put("金额", input.getAmt());
			unNULLParam.put("状态", input.getStatus());
			unNULLParam.put("时间", input.getDate());
			try {
				ParameterValidateUtils.validateParam(unNULLParam);
			} catch (ParameterNullException ex) {
				// Any missing field aborts the call before the queue entry exists, surfacing as
				// InvokeException with code -99.
				throw new InvokeException(-99,ex.getMessage());
			}
			Map<String,String> data=new HashMap<String,String>();
			data.put("first", input.getFirst());
			data.put("OPERATE", input.getOperate());
			data.put("AMT", input.getAmt());
			data.put("STATUS", input.getStatus());
			data.put("DATE", input.getDate());
			data.put("remark", input.getRemark());
	        // Example: weixinpk "wx1", openid "o9" and time "77" give "wx1o9TM0038577".
	        String serial_num=input.getString("weixinpk")+input.getString("openid")
	    		+"TM00385"+input.getString("time");
	        RemindQueue remind=new RemindQueue();
	        remind.setData(data);
	        remind.setKey("TM00385");//消息模板
	        remind.setOpenId(input.getString("openid"));
	        remind.setSerial_num(serial_num);
	        remind.setUrl(input.getString("url"));
	        remind.setWeixinpk(input.getString("weixinpk"));
			// The value is stored in the inherited result field and returned below.
			result = this.remindService.insertMsg(remind);
		} catch (Exception e) {
			throw e;
		}
		return result;
	}

}
