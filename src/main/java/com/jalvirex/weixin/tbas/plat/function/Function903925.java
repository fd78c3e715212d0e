/*
 * Returns QR code statistics for one public account, date range and code id through
 * OrcodeStatService. This function sets no default date range, so blank or missing dates are
 * passed straight to the service.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.OrcodeStatService;

import java.util.List;

import org.apache.log4j.Logger;

public class Function903925 extends WeixinTBASFunction {
	private Logger logger = Logger.getLogger(Function903925.class);

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo result = new ResultVo();
		OrcodeStatService orcodeStatService = null;
		//公众号
		String weixinPk = this.getStrParameter("weixinPk");
		//开始时间和结束时间
		String startDate = this.getStrParameter("startDate");
		String endDate = this.getStrParameter("endDate");
		//二维码标识
		String codeid = this.getStrParameter("value");

		try {
			orcodeStatService = new OrcodeStatService();
			// The service receives its arguments in this order: account, start, end, code id.
			List dataList = orcodeStatService.findQrcodeStat(weixinPk,startDate,endDate,codeid);
			result.setErrorNo(0);
			result.setResult(dataList);
		} catch (Exception ex) {
			throw ex;
		}
		return result;
	}

}
