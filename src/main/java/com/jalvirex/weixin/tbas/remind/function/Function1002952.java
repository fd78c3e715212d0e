/*
 * Queues an activity reminder under template key OPENTM207339973. doRemind checks the description,
 * start time, end time and participation method. It copies them as first and keyword1 to keyword3,
 * plus the unchecked remark. A RemindQueue carrying openid, url and weixinpk is then passed to
 * remindService.insertMsg.
 */
package com.jalvirex.weixin.tbas.remind.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.weixin.base.beans.ResultMsg;
import com.jalvirex.weixin.tbas.base.WeixinRemindFunction;
import com.jalvirex.weixin.tbas.exception.ParameterNullException;
import com.jalvirex.weixin.tbas.remind.beans.RemindQueue;
import com.jalvirex.weixin.tbas.remind.input.Input1002952;
import com.jalvirex.weixin.tbas.utils.ParameterValidateUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 说明：活动提醒
 * @file: Function1002952.java
 */
public class Function1002952 extends WeixinRemindFunction {
	
	private Logger logger = Logger.getLogger(Function1002952.class);
	@Override
	public ResultMsg doRemind() throws InvokeException, Exception {
		try {
			Input1002952 input = this.getInputParameter(Input1002952.class);
			logger.info(input);
			//检验必须传输的参数不能为空
			Map<String,String> unNULLParam=new HashMap<String,String>();
			unNULLParam.put("描述", input.getFirst());
			// Start and end times are only passed through as strings; their order is never
			// compared.
			unNULLParam.put("开始时间", input.getKeyword1());
			unNULLParam.put("结束时间", input.getKeyword2());
			unNULLParam.put("参与方式", input.getKeyword3());
			try {
				ParameterValidateUtils.validateParam(unNULLParam);
			} catch (ParameterNullException ex) {
				// Converting to InvokeException with code -99 keeps the validator's message for
				// the caller.
				throw new InvokeException(-99,ex.getMessage());
			}
			Map<String,String> data=new HashMap<String,String>();
			data.put("first", input.getFirst());
			data.put("keyword1", input.getKeyword1());
			data.put("keyword2", input.getKeyword2());
			data.put("keyword3", input.getKeyword3());
			data.put("remark", input.getRemark());
	        // Only time varies between two sends to the same openid under this template and
	        // weixinpk, so equal times give equal serial numbers.
	        String serial_num=input.getString("weixinpk")+input.getString("openid")
	    		+"OPENTM207339973"+input.getString("time");
	        RemindQueue remind=new RemindQueue();
	        remind.setData(data);
	        remind.setKey("OPENTM207339973");//消息模板
	        remind.setOpenId(input.getString("openid"));
	        remind.setSerial_num(serial_num);
	        remind.setUrl(input.getString("url"));
	        remind.setWeixinpk(input.getString("weixinpk"));
			// result is an inherited field.
			result = this.remindService.insertMsg(remind);
		} catch (Exception e) {
			throw e;
		}
		return result;
	}

}
