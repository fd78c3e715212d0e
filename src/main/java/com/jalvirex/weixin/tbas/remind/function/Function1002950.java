/*
 * Queues a friend-added reminder as a template message with key OPENTM201840276. doRemind
 * validates the status, friend name and registration time. It then sends first, keyword1, keyword2
 * and remark as template data, together with openid, url and weixinpk, through
 * remindService.insertMsg.
 */
package com.jalvirex.weixin.tbas.remind.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.weixin.base.beans.ResultMsg;
import com.jalvirex.weixin.tbas.base.WeixinRemindFunction;
import com.jalvirex.weixin.tbas.exception.ParameterNullException;
import com.jalvirex.weixin.tbas.remind.beans.RemindQueue;
import com.jalvirex.weixin.tbas.remind.input.Input1002950;
import com.jalvirex.weixin.tbas.utils.ParameterValidateUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 说明：添加好友成功提醒
 * @file: Function1002950.java
 */
public class Function1002950 extends WeixinRemindFunction {
	
	private Logger logger = Logger.getLogger(Function1002950.class);
	
	@Override
	public ResultMsg doRemind() throws InvokeException, Exception {
		try {
			Input1002950 input = this.getInputParameter(Input1002950.class);
			logger.info(input);
			//检验必须传输的参数不能为空
			Map<String,String> unNULLParam=new HashMap<String,String>();
			// Only these three fields are checked; remark goes into the data map unchecked.
			unNULLParam.put("状态", input.getFirst());
			unNULLParam.put("好友名称", input.getKeyword1());
			unNULLParam.put("注册时间", input.getKeyword2());
			try {
				ParameterValidateUtils.validateParam(unNULLParam);
			} catch (ParameterNullException ex) {
				// A ParameterNullException is rethrown as InvokeException with code -99 and its
				// message, and no RemindQueue is inserted.
				throw new InvokeException(-99,ex.getMessage());
			}
			Map<String,String> data=new HashMap<String,String>();
			data.put("first", input.getFirst());
			data.put("keyword1", input.getKeyword1());
			data.put("keyword2", input.getKeyword2());
			data.put("remark", input.getRemark());
	        // The serial number is weixinpk + openid + template key + time; a null part is
	        // concatenated as the text null.
	        String serial_num=input.getString("weixinpk")+input.getString("openid")
	    		+"OPENTM201840276"+input.getString("time");
	        RemindQueue remind=new RemindQueue();
	        remind.setData(data);
	        // The same template key also appears inside serial_num, but the two are written as
	        // separate literals, so changing one leaves the other as it was.
	        remind.setKey("OPENTM201840276");//消息模板
	        remind.setOpenId(input.getString("openid"));
	        remind.setSerial_num(serial_num);
	        remind.setUrl(input.getString("url"));
	        remind.setWeixinpk(input.getString("weixinpk"));
			result = this.remindService.insertMsg(remind);
		} catch (Exception e) {
			throw e;
		}
		return result;
	}

}
