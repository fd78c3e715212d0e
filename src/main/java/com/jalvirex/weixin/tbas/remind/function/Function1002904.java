/*
 * Sends one templated trade-fill notice for a stock. doRemind reads Input1002904 and requires the
 * stock name and code, buy/sell flag, fill price, quantity and time. It builds the template data
 * map with first and remark and submits it under template TM00258 via the inherited remindService,
 * keeping the reply in result.
 */
package com.jalvirex.weixin.tbas.remind.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.weixin.base.beans.ResultMsg;
import com.jalvirex.weixin.tbas.base.WeixinRemindFunction;
import com.jalvirex.weixin.tbas.exception.ParameterNullException;
import com.jalvirex.weixin.tbas.remind.input.Input1002904;
import com.jalvirex.weixin.tbas.utils.ParameterValidateUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class Function1002904 extends WeixinRemindFunction {

	private Logger logger = Logger.getLogger(Function1002904.class);

	@SuppressWarnings("unchecked")
	public ResultMsg doRemind() throws InvokeException, Exception {
		try {
			Input1002904 input = this.getInputParameter(Input1002904.class);
			logger.info(input);
			// 参数校验
			Map<String, String> unNULLParam = new HashMap<String, String>();
			unNULLParam.put("股票名称", input.getStockName());
			unNULLParam.put("股票代码", input.getStockCode());
			unNULLParam.put("买卖标识", input.getTradeFlag());
			unNULLParam.put("成交价格", input.getTradePrice());
			unNULLParam.put("成交数量", input.getTradeCounts());
			unNULLParam.put("成交时间", input.getTradeTime());
			try {
				ParameterValidateUtils.validateParam(unNULLParam);
			} catch (ParameterNullException ex) {
				// ParameterNullException is rethrown as InvokeException with code -99 and the same
				// message, so the failure reaches the caller as an InvokeException.
				throw new InvokeException(-99, ex.getMessage());
			}
			// 组装模板数据
			Map data = new HashMap();
			data.put("first", input.getFirst());
			// The stock name is stored under the key stoackName; first and remark are not
			// validated and may be null.
			data.put("stoackName", input.getStockName());
			data.put("stockCode", input.getStockCode());
			data.put("tradeFlag", input.getTradeFlag());
			data.put("tradePrice", input.getTradePrice());
			data.put("tradeCounts", input.getTradeCounts());
			data.put("tradeTime", input.getTradeTime());
			data.put("remark", input.getRemark());
			// 发送消息
			result = remindService.insertMsg(input.getWeixinPk(), "TM00258", data, input.getOpenId(), input.getUrl());

		} catch (Exception e) {
			throw e;
		}
		return result;
	}

}
