/*
 * Queries saved stocks by weixinpk, openid, market and stockcode through
 * OptionalService.queryOptionalStock. The outcome is written into the inherited resultVo rather
 * than a new ResultVo, which is returned after the try.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.OptionalService;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 功能号：1002828
 * 功能描述 ：查询自选股
 */
public class Function1002828 extends WeixinTBASFunction {
	private Logger logger = Logger.getLogger(Function1002828.class);

	/**
	 * There is no isValidate override here, so the base class's version applies.
	 */
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		// resultVo is the field inherited from WeixinTBASFunction
		String weixinpk = getStrParameter("weixinpk");
		String openid = getStrParameter("openid");
		String market = getStrParameter("market");
		String stockcode = getStrParameter("stockcode");
		try {
			OptionalService optionalService = new OptionalService();
			List list = optionalService.queryOptionalStock(weixinpk, openid, market, stockcode);
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("查询自选股成功");
			// The result stays unset when the list is null or empty, while error number 0 is still
			// set.
			if (list != null && list.size() > 0) {
				resultVo.setResult(list);
			}
		} catch (Exception e) {
			logger.error("", e);
			throw e;
		}
		return resultVo;
	}
}
