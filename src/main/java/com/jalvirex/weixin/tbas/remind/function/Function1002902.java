/*
 * Sends one templated reminder comparing a stock's current price with a closing price on a
 * reference date. doRemind reads Input1002902 and requires six fields: name, price, date, closing
 * price, type and change. It builds the data map and submits it under template TM00041 via
 * remindService, keeping the ResultMsg in the inherited result field.
 */
package com.jalvirex.weixin.tbas.remind.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.weixin.base.beans.ResultMsg;
import com.jalvirex.weixin.tbas.base.WeixinRemindFunction;
import com.jalvirex.weixin.tbas.exception.ParameterNullException;
import com.jalvirex.weixin.tbas.remind.input.Input1002902;
import com.jalvirex.weixin.tbas.utils.ParameterValidateUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class Function1002902 extends WeixinRemindFunction {
	private Logger logger = Logger.getLogger(Function1002902.class);

	@Override
	@SuppressWarnings("unchecked")
	public ResultMsg doRemind() throws InvokeException, Exception {
		try {

			Input1002902 input = this.getInputParameter(Input1002902.class);
			logger.info(input);
			Map<String, String> unNULLParam = new HashMap<String, String>();
			unNULLParam.put("股票名", input.getStockName());
			unNULLParam.put("当前成交价", input.getPrice());
			unNULLParam.put("对比日期", input.getDate());
			unNULLParam.put("对比收盘价", input.getSpprice());
			unNULLParam.put("类型", input.getType());
			unNULLParam.put("涨跌幅", input.getNumber());
			try {
				ParameterValidateUtils.validateParam(unNULLParam);
			} catch (ParameterNullException ex) {
				// Any missing required field aborts with InvokeException -99 carrying the
				// validator's message.
				throw new InvokeException(-99, ex.getMessage());
			}

			Map data = new HashMap();
			data.put("first", input.getFirst());
			data.put("stockName", input.getStockName());
			data.put("price", input.getPrice());
			data.put("date", input.getDate());
			// The input's spprice is stored under the key SPPrice, and first and remark travel
			// unchecked.
			data.put("SPPrice", input.getSpprice());
			data.put("type", input.getType());
			data.put("number", input.getNumber());
			data.put("remark", input.getRemark());
			result = remindService.insertMsg(input.getWeixinPk(), "TM00041", data, input.getOpenId(), input.getUrl());

		} catch (Exception e) {
			throw e;
		}
		return result;
	}

}
