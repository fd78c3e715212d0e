/*
 * Stores one account's user statistics through DataAnalysisService. For getusersummary it reads
 * the latest stored summary date and writes one row for each following day, at most seven. It uses
 * matching rows from the jsonStr list when that is given, and zero-count rows otherwise. For
 * getusercumulate it stores every parsed jsonStr row, and any other type stores nothing.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.base.utils.BeanUtils;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.DataAnalysisService;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class Function1002863 extends WeixinTBASFunction {

	private Logger logger = Logger.getLogger(Function1002863.class);

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo resultVo = new ResultVo();

		String type = this.getStrParameter("type");
		String jsonStr = this.getStrParameter("jsonStr");
		String weixin_pk = this.getStrParameter("weixin_pk");

		if (StringHelper.isEmpty(type)) {
			throw new InvokeException(getErrorNo(1), "type参数不能为空！");
		}

		if (StringHelper.isEmpty(weixin_pk)) {
			throw new InvokeException(getErrorNo(3), "weixin_pk参数不能为空！");
		}

		try {
			DataAnalysisService dataanalysi = new DataAnalysisService();

			if ("getusersummary".equalsIgnoreCase(type)) {
				// 获取数据库里最新的数据对应的最新时间
				String ref_date = dataanalysi.getUserSummaryNewDate(weixin_pk);
				if (StringHelper.isEmpty(jsonStr)) {
					Date dates = DateHelper.parseString(ref_date, "yyyy-MM-dd");
					int length = 0;
					long time1 = new Date().getTime();
					long time2 = dates.getTime();
					long diff = time1 - time2;
					// value counts whole days since midnight of ref_date, truncated. For example,
					// noon three days after ref_date gives diff 3.5 days, value 3 and length 2, so
					// the two days after ref_date are written. Above seven days the count is
					// capped at 7, and a value of 0 or 1 writes nothing.
					int value = new Long((diff / (1000 * 60 * 60 * 24))).intValue();
					if (value > 7) {
						length = 7;
					} else {
						length = value - 1;
					}

					for (int i = 0; i < length; i++) {
						String gdate = "";
						// When ref_date is exactly 2014-12-02, offsets start at 0, so that date
						// itself is written; otherwise they start one day later. With at most 7
						// rows, 86400000 times the offset stays at or below 604,800,000 and fits
						// in an int.
						if (ref_date.equals("2014-12-02")) {
							gdate = DateHelper.formatDate(new Date(dates.getTime() + 86400000 * i), "yyyy-MM-dd");
						} else {
							gdate = DateHelper.formatDate(new Date(dates.getTime() + 86400000 * (i + 1)), "yyyy-MM-dd");
						}
						DataRow insert = new DataRow();
						insert.set("ref_date", gdate);
						insert.set("user_source", "0");
						insert.set("new_user", "0");
						insert.set("cancel_user", "0");
						insert.set("weixin_pk", weixin_pk);
						dataanalysi.addUserSummaryData(insert);
					}
				} else {
					List<DataRow> listData = BeanUtils.parseList(jsonStr, DataRow.class);
					Date dates = DateHelper.parseString(ref_date, "yyyy-MM-dd");
					int length = 0;
					long time1 = new Date().getTime();
					long time2 = dates.getTime();
					long diff = time1 - time2;
					int value = new Long((diff / (1000 * 60 * 60 * 24))).intValue();
					if (value > 7) {
						length = 7;
					} else {
						length = value - 1;
					}

					for (int i = 0; i < length; i++) {
						// Uses the same day range as the empty-jsonStr case, but always starts the
						// day after ref_date.
						String gdate = DateHelper.formatDate(new Date(dates.getTime() + 86400000 * (i + 1)), "yyyy-MM-dd");
						DataRow insert = new DataRow();
						// Every list row whose ref_date equals gdate is stored, reusing one insert
						// row. A non-empty insert afterwards means the day was covered, so no zero
						// row is added for it.
						for (DataRow data : listData) {
							if (gdate.equals(data.getString("ref_date"))) {
								insert.set("ref_date",data.getString("ref_date"));
								insert.set("user_source", data.getString("user_source"));
								insert.set("new_user", data.getString("new_user"));
								insert.set("cancel_user", data.getString("cancel_user"));
								insert.set("weixin_pk", weixin_pk);
								dataanalysi.addUserSummaryData(insert);
							}
						}
						if (insert.size() > 0) {
							continue;
						}

						insert.set("ref_date", gdate);
						insert.set("user_source", "0");
						insert.set("new_user", "0");
						insert.set("cancel_user", "0");
						insert.set("weixin_pk", weixin_pk);
						dataanalysi.addUserSummaryData(insert);
					}
				}
			} else if ("getusercumulate".equalsIgnoreCase(type)) {
				// Cumulative rows are not filtered by date here; each parsed row goes to
				// addUserCumulateData.
				List<DataRow> listData = BeanUtils.parseList(jsonStr,DataRow.class);
				for (DataRow data : listData) {
					DataRow insert = new DataRow();
					insert.set("ref_date", data.getString("ref_date"));
					insert.set("user_source", data.getString("user_source"));
					insert.set("cumulate_user", data.getString("cumulate_user"));
					insert.set("weixin_pk", weixin_pk);
					dataanalysi.addUserCumulateData(insert);
				}

			}
			return resultVo;
		} catch (Exception e) {
			logger.error("", e);
			throw e;
		}

	}

}
