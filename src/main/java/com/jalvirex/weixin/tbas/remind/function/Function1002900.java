/*
 * Sends one templated reminder carrying two account names and a time. doRemind reads a typed
 * Input1002900 and checks the three required fields. It then copies them, with the unchecked first
 * and remark lines, into a data map and hands it to the inherited remindService under template
 * TM00240, together with the input's weixinPk, openId and url. The returned ResultMsg is kept in
 * the inherited result field.
 */
package com.jalvirex.weixin.tbas.remind.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.weixin.base.beans.ResultMsg;
import com.jalvirex.weixin.tbas.base.WeixinRemindFunction;
import com.jalvirex.weixin.tbas.exception.ParameterNullException;
import com.jalvirex.weixin.tbas.remind.input.Input1002900;
import com.jalvirex.weixin.tbas.utils.ParameterValidateUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class Function1002900 extends WeixinRemindFunction {
	private Logger logger = Logger.getLogger(Function1002900.class);

	@Override
	@SuppressWarnings("unchecked")
	public ResultMsg doRemind() throws InvokeException, Exception {
		try {
			Input1002900 input = this.getInputParameter(Input1002900.class);
			logger.info(input);
			Map<String, String> unNULLParam = new HashMap<String, String>();
			unNULLParam.put("账户名称1", input.getName1());
			unNULLParam.put("账户名称2", input.getName2());
			unNULLParam.put("绑定时间", input.getTime());
			try {
				ParameterValidateUtils.validateParam(unNULLParam);
			} catch (ParameterNullException ex) {
				// A failed check becomes InvokeException code -99 with the validator's message, so
				// insertMsg is never reached.
				throw new InvokeException(-99, ex.getMessage());
			}

			Map data = new HashMap();
			data.put("first", input.getFirst());
			data.put("name1", input.getName1());
			data.put("name2", input.getName2());
			data.put("time", input.getTime());
			data.put("remark", input.getRemark());
			result = remindService.insertMsg(input.getWeixinPk(), "TM00240", data, input.getOpenId(), input.getUrl());
		} catch (Exception e) {
			throw e;
		}
		return result;
	}

}
