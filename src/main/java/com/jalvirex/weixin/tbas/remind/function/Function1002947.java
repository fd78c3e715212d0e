/*
 * Sends one templated risk notice. doRemind reads Input1002947 and requires keyword1 to keyword3,
 * which the validation labels give as exchange, account and risk type. It submits them with first
 * and remark under template OPENTM201464172 through the inherited remindService, storing the
 * ResultMsg in result.
 */
package com.jalvirex.weixin.tbas.remind.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.weixin.base.beans.ResultMsg;
import com.jalvirex.weixin.tbas.base.WeixinRemindFunction;
import com.jalvirex.weixin.tbas.exception.ParameterNullException;
import com.jalvirex.weixin.tbas.remind.input.Input1002947;
import com.jalvirex.weixin.tbas.utils.ParameterValidateUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class Function1002947 extends WeixinRemindFunction {
	private Logger logger = Logger.getLogger(Function1002947.class);

	@Override
	@SuppressWarnings("unchecked")
	public ResultMsg doRemind() throws InvokeException, Exception {
		try {

			Input1002947 input = this.getInputParameter(Input1002947.class);
			logger.info(input);
			// first and remark are outside this check and may be null.
			Map<String, String> unNULLParam = new HashMap<String, String>();
			unNULLParam.put("交易所", input.getKeyword1());
			unNULLParam.put("账号", input.getKeyword2());
			unNULLParam.put("风险类型", input.getKeyword3());
			try {
				ParameterValidateUtils.validateParam(unNULLParam);
			} catch (ParameterNullException ex) {
				// A ParameterNullException is rethrown as InvokeException -99 with its message,
				// and nothing is inserted.
				throw new InvokeException(-99, ex.getMessage());
			}

			Map data = new HashMap();
			data.put("first", input.getFirst());
			data.put("keyword1", input.getKeyword1());
			data.put("keyword2", input.getKeyword2());
			data.put("keyword3", input.getKeyword3());
			data.put("remark", input.getRemark());
			result = remindService.insertMsg(input.getWeixinPk(), "OPENTM201464172", data, input.getOpenId(), input.getUrl());

		} catch (Exception e) {
			// Every other exception propagates unchanged.
			throw e;
		}
		return result;
	}

}
