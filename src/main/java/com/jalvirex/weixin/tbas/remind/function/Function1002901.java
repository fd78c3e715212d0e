/*
 * Sends one templated reminder about a stock's current price against an alert price. doRemind
 * reads Input1002901 and requires the stock name, current price and threshold price. It then
 * builds the template data map and submits it with template TM00040 through the inherited
 * remindService, storing the reply in result.
 */
package com.jalvirex.weixin.tbas.remind.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.weixin.base.beans.ResultMsg;
import com.jalvirex.weixin.tbas.base.WeixinRemindFunction;
import com.jalvirex.weixin.tbas.exception.ParameterNullException;
import com.jalvirex.weixin.tbas.remind.input.Input1002901;
import com.jalvirex.weixin.tbas.utils.ParameterValidateUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class Function1002901 extends WeixinRemindFunction {
	private Logger logger = Logger.getLogger(Function1002901.class);

	@Override
	@SuppressWarnings("unchecked")
	public ResultMsg doRemind() throws InvokeException, Exception {
		try {

			Input1002901 input = this.getInputParameter(Input1002901.class);
			logger.info(input);
			// Keys are display labels and values are the fields that must pass the null check;
			// first and remark are left out, so they may be null.
			Map<String, String> unNULLParam = new HashMap<String, String>();
			unNULLParam.put("股票名", input.getStockName());
			unNULLParam.put("当前成交价", input.getPrice());
			unNULLParam.put("预警价", input.getThresholdPrice());
			try {
				ParameterValidateUtils.validateParam(unNULLParam);
			} catch (ParameterNullException ex) {
				throw new InvokeException(-99, ex.getMessage());
			}

			Map data = new HashMap();
			data.put("first", input.getFirst());
			data.put("stockName", input.getStockName());
			data.put("price", input.getPrice());
			data.put("thresholdPrice", input.getThresholdPrice());
			data.put("remark", input.getRemark());
			result = remindService.insertMsg(input.getWeixinPk(), "TM00040", data, input.getOpenId(), input.getUrl());

		} catch (Exception e) {
			throw e;
		}
		return result;
	}

}
