/*
 * Records the outcome of a WeChat Pay notification. The payment fields from the request update the
 * trade order keyed by out_trade_no through WXPayService. The notification's error code and
 * description are then written to the order log. A ResultVo with error number 0 is returned.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.WXPayService;
import com.jalvirex.weixin.tbas.exception.ParameterException;

import org.apache.log4j.Logger;

public class Function1002858 extends WeixinTBASFunction {

	private Logger logger = Logger.getLogger(Function1002858.class);

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		try {
			String out_trade_no = getStrParameter("out_trade_no");
			String time_end = getStrParameter("time_end");
			String bank_type = getStrParameter("bank_type");
			String cash_fee = getStrParameter("cash_fee");
			String transaction_id = getStrParameter("transaction_id");
			String state = getStrParameter("state");
			String notify_err_code = getStrParameter("notify_err_code");
			String notify_err_code_des = getStrParameter("notify_err_code_des");

			// Only out_trade_no is checked; the other fields pass through even when empty.
			if (StringHelper.isEmpty(out_trade_no)) {
				throw new ParameterException("订单号参数out_trade_no不能为空！");
			}

			WXPayService wxpayservice = new WXPayService();
			// The order is updated before the log, so if this call throws, the log update never
			// runs.
			wxpayservice.updataPayTradeOrder(out_trade_no, time_end, bank_type,cash_fee, transaction_id, state);
			wxpayservice.updataPayOrderLog(out_trade_no, notify_err_code,notify_err_code_des);

			ResultVo resultVo = new ResultVo();
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("更新成功！");
			return resultVo;
		} catch (Exception e) {
			// Any failure, including the missing-order-number one, is logged and rethrown
			// unchanged.
			logger.error("更新微信支付订单数据错误！", e);
			throw e;
		}
	}

}
