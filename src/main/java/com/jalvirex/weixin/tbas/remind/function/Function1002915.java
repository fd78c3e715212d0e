/*
 * Sends one templated to-do notice. doRemind reads Input1002915 and requires the event system,
 * to-do item count and to-do total. It submits first, those three and remark under template
 * TM00404 through the inherited remindService, keeping the ResultMsg in result.
 */
package com.jalvirex.weixin.tbas.remind.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.weixin.base.beans.ResultMsg;
import com.jalvirex.weixin.tbas.base.WeixinRemindFunction;
import com.jalvirex.weixin.tbas.exception.ParameterNullException;
import com.jalvirex.weixin.tbas.remind.input.Input1002915;
import com.jalvirex.weixin.tbas.utils.ParameterValidateUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class Function1002915 extends WeixinRemindFunction {
	private Logger logger = Logger.getLogger(Function1002915.class);

	@Override
	@SuppressWarnings("unchecked")
	public ResultMsg doRemind() throws InvokeException, Exception {
		try {

			Input1002915 input = this.getInputParameter(Input1002915.class);
			logger.info(input);
			Map<String, String> unNULLParam = new HashMap<String, String>();
			unNULLParam.put("事件系统", input.getEventsystem());
			unNULLParam.put("代办事项数量", input.getEventcontent());
			unNULLParam.put("代办总数", input.getTotal());
			try {
				ParameterValidateUtils.validateParam(unNULLParam);
			} catch (ParameterNullException ex) {
				// A null required field becomes InvokeException -99 before any insert.
				throw new InvokeException(-99, ex.getMessage());
			}

			Map data = new HashMap();
			data.put("first", input.getFirst());
			// The data keys are capitalized (EventSystem, EventContent, Total) while the getters
			// are lowercase; eventcontent is the value checked under the to-do count label.
			data.put("EventSystem", input.getEventsystem());
			data.put("EventContent", input.getEventcontent());
			data.put("Total", input.getTotal());
			data.put("remark", input.getRemark());
			result = remindService.insertMsg(input.getWeixinPk(), "TM00404", data, input.getOpenId(), input.getUrl());

		} catch (Exception e) {
			throw e;
		}
		return result;
	}

}
