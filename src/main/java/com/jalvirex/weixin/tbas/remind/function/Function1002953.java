/*
 * Queues a product-expiry reminder under template key TM00392. doRemind validates the description,
 * product name and due date. It puts them under first, productname and date together with the
 * remark. A RemindQueue carrying openid, url and weixinpk goes to remindService.insertMsg, and
 * doRemind returns its result.
 */
package com.jalvirex.weixin.tbas.remind.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.weixin.base.beans.ResultMsg;
import com.jalvirex.weixin.tbas.base.WeixinRemindFunction;
import com.jalvirex.weixin.tbas.exception.ParameterNullException;
import com.jalvirex.weixin.tbas.remind.beans.RemindQueue;
import com.jalvirex.weixin.tbas.remind.input.Input1002953;
import com.jalvirex.weixin.tbas.utils.ParameterValidateUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 说明：产品到期提醒
 * @file: Function1002953.java
 */
public class Function1002953 extends WeixinRemindFunction {
	
	private Logger logger = Logger.getLogger(Function1002953.class);

	@Override
	public ResultMsg doRemind() throws InvokeException, Exception {
		try {
			Input1002953 input = this.getInputParameter(Input1002953.class);
			logger.info(input);
			//检验必须传输的参数不能为空
			Map<String,String> unNULLParam=new HashMap<String,String>();
			unNULLParam.put("描述", input.getFirst());
			unNULLParam.put("产品名称", input.getProductname());
			// The due date is a string taken as given; no format check happens here.
			unNULLParam.put("到期日", input.getDate());
			try {
				ParameterValidateUtils.validateParam(unNULLParam);
			} catch (ParameterNullException ex) {
				// A missing field ends the call here with code -99, before any data map or queue
				// entry is made.
				throw new InvokeException(-99,ex.getMessage());
			}
			Map<String,String> data=new HashMap<String,String>();
			data.put("first", input.getFirst());
			data.put("productname", input.getProductname());
			data.put("date", input.getDate());
			data.put("remark", input.getRemark());
	        // For weixinpk "wx1", openid "o9" and time "77" this yields "wx1o9TM0039277".
	        String serial_num=input.getString("weixinpk")+input.getString("openid")
	    		+"TM00392"+input.getString("time");
	        RemindQueue remind=new RemindQueue();
	        remind.setData(data);
	        remind.setKey("TM00392");//消息模板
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
