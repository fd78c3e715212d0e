/*
 * Looks up an order by merchant order number (out_trade_no) through WXPayService, passes the state
 * parameter along, and returns the found DataRow in a new ResultVo. An empty order number raises
 * ParameterException. Unlike the other functions here, every exception is logged and rethrown
 * rather than mapped to an error number.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.WXPayService;
import com.jalvirex.weixin.tbas.exception.ParameterException;

import org.apache.log4j.Logger;

/**
 * 根据商户订单号查询订单信息
 */
public class Function1002883 extends WeixinTBASFunction {
	
	private Logger logger = Logger.getLogger(Function1002883.class);

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		try{
			String out_trade_no = this.getStrParameter("out_trade_no");
			// state is not checked here and goes to the service as given.
			String state = this.getStrParameter("state");
			
			// The check runs inside the try, so this ParameterException is also logged before it
			// is rethrown.
			if(StringHelper.isEmpty(out_trade_no)){
				throw new ParameterException("订单号参数out_trade_no不能为空！");
			}
			
			WXPayService wxpayservice = new WXPayService();
			DataRow orderInfo = wxpayservice.getWxOrderByOutTradeNo(out_trade_no,state);
			
			// A new local ResultVo is built here, so this function does not use the inherited
			// resultVo field.
			ResultVo resultVo = new ResultVo();
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("查询成功！");
			resultVo.setResult(orderInfo);
			return resultVo;
		}catch (Exception e) {
			logger.error("根据商户订单号查询订单信息错误！", e);
			throw e;
		}
	}

}
