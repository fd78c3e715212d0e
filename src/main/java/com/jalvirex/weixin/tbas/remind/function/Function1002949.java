/*
 * Queues an account-change reminder as a template message. doRemind reads the typed input and
 * checks four required fields. It copies them and the remark into a data map, then wraps that map
 * in a RemindQueue with the template key, openid, url and weixinpk. remindService.insertMsg
 * receives the queue entry, and doRemind returns its result.
 */
package com.jalvirex.weixin.tbas.remind.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.weixin.base.beans.ResultMsg;
import com.jalvirex.weixin.tbas.base.WeixinRemindFunction;
import com.jalvirex.weixin.tbas.exception.ParameterNullException;
import com.jalvirex.weixin.tbas.remind.beans.RemindQueue;
import com.jalvirex.weixin.tbas.remind.input.Input1002949;
import com.jalvirex.weixin.tbas.utils.ParameterValidateUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 说明：账户信息修改提醒
 * @file: Function1002949.java
 */
public class Function1002949 extends WeixinRemindFunction {

	private Logger logger = Logger.getLogger(Function1002949.class);
	@Override
	public ResultMsg doRemind() throws InvokeException, Exception {
		try {
			Input1002949 input = this.getInputParameter(Input1002949.class);
			logger.info(input);
			//检验必须传输的参数不能为空
			Map<String,String> unNULLParam=new HashMap<String,String>();
			unNULLParam.put("称谓", input.getFirst());
			unNULLParam.put("账户名称", input.getKeyword1());
			unNULLParam.put("修改项目", input.getKeyword2());
			unNULLParam.put("修改时间", input.getKeyword3());
			try {
				ParameterValidateUtils.validateParam(unNULLParam);
			} catch (ParameterNullException ex) {
				// Validation runs before anything is built, so a missing field queues nothing; the
				// error is rethrown as InvokeException with code -99 and the same message.
				throw new InvokeException(-99,ex.getMessage());
			}
			Map<String,String> data=new HashMap<String,String>();
			data.put("first", input.getFirst());
			data.put("keyword1", input.getKeyword1());
			data.put("keyword2", input.getKeyword2());
			data.put("keyword3", input.getKeyword3());
			data.put("remark", input.getRemark());
	        // The parts are joined in the order weixinpk, openid, template key, time: weixinpk
	        // "wx1", openid "o9" and time "77" give "wx1o9OPENTM20658218677".
	        String serial_num=input.getString("weixinpk")+input.getString("openid")
	    		+"OPENTM206582186"+input.getString("time");
	        RemindQueue remind=new RemindQueue();
	        remind.setData(data);
	        remind.setKey("OPENTM206582186");//消息模板
	        remind.setOpenId(input.getString("openid"));
	        remind.setSerial_num(serial_num);
	        remind.setUrl(input.getString("url"));
	        remind.setWeixinpk(input.getString("weixinpk"));
			// result is an inherited field, not a local.
			result = this.remindService.insertMsg(remind);
		} catch (Exception e) {
			throw e;
		}
		return result;
	}

}
