/*
 * Reports a begin_date for one account's article and reading statistics. For each of six
 * recognised types, compared ignoring case, it returns the date DataAnalysisService gives for that
 * type. Any other type gets the fixed date 2014-12-02, returned in a one-field DataRow.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.DataAnalysisService;

import org.apache.log4j.Logger;

public class Function1002864 extends WeixinTBASFunction {

	private Logger logger = Logger.getLogger(Function1002864.class);

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {

		ResultVo resultVo = new ResultVo();

		String type = this.getStrParameter("type");
		// Only type is required; weixin_pk is passed to the service even when empty.
		if (StringHelper.isEmpty(type)) {
			throw new InvokeException(getErrorNo(0), "type参数不能为空！");
		}

		String weixin_pk = this.getStrParameter("weixin_pk");
		try {
			DataAnalysisService dataanalysi = new DataAnalysisService();

			// This default stays for unrecognised types; each branch below replaces it with the
			// service's date for its statistic.
			String begin_date = "2014-12-02";
			if ("getarticlesummary".equalsIgnoreCase(type)) {
				begin_date = dataanalysi.getArticleSummaryNewDate(weixin_pk);
			} else if ("getarticletotal".equalsIgnoreCase(type)) {
				begin_date = dataanalysi.getArticleTotalNewDate(weixin_pk);
			} else if ("getuserread".equalsIgnoreCase(type)) {
				begin_date = dataanalysi.getUserReadNewDate(weixin_pk);
			} else if ("getuserreadhour".equalsIgnoreCase(type)) {
				begin_date = dataanalysi.getUserReadHourNewDate(weixin_pk);
			} else if ("getusershare".equalsIgnoreCase(type)) {
				begin_date = dataanalysi.getUserShareNewDate(weixin_pk);
			} else if ("getusersharehour".equalsIgnoreCase(type)) {
				begin_date = dataanalysi.getUserShareHourNewDate(weixin_pk);
			}
			DataRow data = new DataRow();
			data.set("begin_date", begin_date);
			resultVo.setResult(data);
		} catch (Exception e) {
			// Service errors are logged with an empty message and rethrown.
			logger.error("", e);
			throw e;
		}

		return resultVo;
	}

}
