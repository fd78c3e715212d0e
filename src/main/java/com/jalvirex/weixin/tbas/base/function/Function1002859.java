/*
 * Looks up a WeChat merchant record by appid and/or mch_id through WXPayService and returns it as
 * the result of a ResultVo with error number 0.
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

public class Function1002859 extends WeixinTBASFunction {

	private Logger logger = Logger.getLogger(Function1002859.class);

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		try {
			String appid = getStrParameter("appid");
			String mch_id = getStrParameter("mch_id");

			// At least one identifier is required; both values, empty or not, go to
			// findMerchantInfo, which decides how they are combined.
			if (StringHelper.isEmpty(mch_id) && StringHelper.isEmpty(appid)) {
				throw new ParameterException("mch_id跟appid必传一个！");
			}

			WXPayService wxpayservice = new WXPayService();
			DataRow data = wxpayservice.findMerchantInfo(appid, mch_id);
			ResultVo resultVo = new ResultVo();
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("查询成功！");
			resultVo.setResult(data);
			return resultVo;
		} catch (Exception e) {
			// Errors are logged and rethrown, so the caller sees the original exception.
			logger.error("获取微信商户信息错误！", e);
			throw e;
		}

	}

}
