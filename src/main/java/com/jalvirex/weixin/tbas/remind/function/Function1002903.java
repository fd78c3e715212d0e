/*
 * Sends one templated trade notice. doRemind reads Input1002903 and requires the trade date, trade
 * type, trade amount and fund-account balance. It puts them with first and remark into the data
 * map and submits it under template TM00231 through the inherited remindService, storing the
 * ResultMsg in result.
 */
package com.jalvirex.weixin.tbas.remind.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.weixin.base.beans.ResultMsg;
import com.jalvirex.weixin.tbas.base.WeixinRemindFunction;
import com.jalvirex.weixin.tbas.exception.ParameterNullException;
import com.jalvirex.weixin.tbas.remind.input.Input1002903;
import com.jalvirex.weixin.tbas.utils.ParameterValidateUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class Function1002903 extends WeixinRemindFunction {
	private Logger logger = Logger.getLogger(Function1002903.class);

	@Override
	@SuppressWarnings("unchecked")
	public ResultMsg doRemind() throws InvokeException, Exception {
		try {

			Input1002903 input = this.getInputParameter(Input1002903.class);
			logger.info(input);
			Map<String, String> unNULLParam = new HashMap<String, String>();
			unNULLParam.put("交易日期", input.getDate());
			unNULLParam.put("交易类型", input.getTradeType());
			unNULLParam.put("交易金额", input.getTradeNum());
			unNULLParam.put("资金账户余额", input.getTradeRemain());
			try {
				// The check runs before the data map is built, so a null required field throws
				// InvokeException -99 and no message is inserted.
				ParameterValidateUtils.validateParam(unNULLParam);
			} catch (ParameterNullException ex) {
				throw new InvokeException(-99, ex.getMessage());
			}
			Map data = new HashMap();
			data.put("first", input.getFirst());
			data.put("date", input.getDate());
			// Data keys here are lowercase (tradetype, tradenum, traderemain) and differ from the
			// getter names.
			data.put("tradetype", input.getTradeType());
			data.put("tradenum", input.getTradeNum());
			data.put("traderemain", input.getTradeRemain());
			data.put("remark", input.getRemark());
			result = remindService.insertMsg(input.getWeixinPk(), "TM00231", data, input.getOpenId(), input.getUrl());

		} catch (Exception e) {
			throw e;
		}
		return result;
	}

}
