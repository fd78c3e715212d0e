/*
 * Saves analytics rows for one account: the request's type picks a branch, jsonStr supplies a JSON
 * array of items, and every row handed to DataAnalysisService gets the request's weixin_pk. The
 * per-message and hourly types copy each parsed item field by field and save it. For article
 * totals, daily user reads and daily user shares, an empty jsonStr makes the code write
 * zero-filled placeholder rows instead. Those placeholder dates come from the latest stored date
 * that the service returns. The daily read and share branches also fill gaps, writing a zero row
 * for each day in their window that the JSON lacks. An unrecognised type saves nothing and still
 * returns an empty result.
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

/**
 * <p>
 * 功能：统计设置，保存数据
 * </p>
 * 
 */
public class Function1002865 extends WeixinTBASFunction {

	/**
	 * Used only to log failures raised inside the try block before they are rethrown.
	 */
	private Logger logger = Logger.getLogger(Function1002865.class);

	@Override
	public boolean isValidate() {
		return false;
	}

	/**
	 * Function执行方法
	 * 
	 * @return ResultVo
	 */
	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		ResultVo resultVo = new ResultVo();
		String type = getStrParameter("type");
		String jsonStr = getStrParameter("jsonStr");
		String weixin_pk = getStrParameter("weixin_pk");

		// Both checks run before the try, so these InvokeExceptions are not logged below. jsonStr
		// may be empty because several branches treat that as a request for placeholder rows.
		if (StringHelper.isEmpty(type)) {
			throw new InvokeException(getErrorNo(1), "type参数不能为空！");
		}
		if (StringHelper.isEmpty(weixin_pk)) {
			throw new InvokeException(getErrorNo(3), "weixin_pk参数不能为空！");
		}

		try {
			// 保存数据到数据库中
			DataAnalysisService dataanalysi = new DataAnalysisService();
			// In the article summary branch the latest-date lookup's result is not used, and
			// nothing is saved when jsonStr is empty.
			if ("getarticlesummary".equalsIgnoreCase(type)) {
				// 获得最新日期
				dataanalysi.getArticleSummaryNewDate(weixin_pk);
				// 当jsonSTr 不为空时
				if (!StringHelper.isEmpty(jsonStr)) {
					// Each item yields two rows: a title row (date, msgid, title, account) is
					// saved first, then the full summary row. Both rows take weixin_pk from the
					// request, not from the JSON.
					List<DataRow> listData = BeanUtils.parseList(jsonStr, DataRow.class);
					for (DataRow data : listData) {
						DataRow insert = new DataRow();
						insert.set("ref_date", data.getString("ref_date"));
						insert.set("msgid", data.getString("msgid"));
						insert.set("title", data.getString("title"));
						insert.set("int_page_read_user", data.getString("int_page_read_user"));
						insert.set("int_page_read_count", data.getString("int_page_read_count"));
						insert.set("ori_page_read_user", data.getString("ori_page_read_user"));
						insert.set("ori_page_read_count", data.getString("ori_page_read_count"));
						insert.set("share_user", data.getString("share_user"));
						insert.set("share_count", data.getString("share_count"));
						insert.set("add_to_fav_user", data.getString("add_to_fav_user"));
						insert.set("add_to_fav_count", data.getString("add_to_fav_count"));
						insert.set("weixin_pk", weixin_pk);

						DataRow title = new DataRow();
						title.set("ref_date", data.getString("ref_date"));
						title.set("msgid", data.getString("msgid"));
						title.set("title", data.getString("title"));
						title.set("weixin_pk", weixin_pk);

						// 保存标题
						dataanalysi.addArticleSummaryTitleData(title);

						// 保存接口返回值
						dataanalysi.addArticleSummaryData(insert);
					}
				}

			} else if ("getarticletotal".equalsIgnoreCase(type)) {
				// 图文群发总数据
				if (StringHelper.isEmpty(jsonStr)) {
					// 获得上次同步时间
					String ref_date = dataanalysi.getArticleTotalNewDate(weixin_pk);
					String gdate = "";
					// With an empty jsonStr, one zero-filled row is saved for the next date to
					// sync. That date is the stored date itself when it equals the start-date
					// literal, otherwise the day after it, so a stored day D becomes D+1.
					if (ref_date.equals("2014-12-02")) {
						// 开始时间
						gdate = "2014-12-02";
					} else {
						Date dates = DateHelper.parseString(ref_date, "yyyy-MM-dd");
						// Adds 86,400,000 ms (one day) to the parsed midnight, then reformats the
						// result as yyyy-MM-dd.
						gdate = DateHelper.formatDate(new Date(dates.getTime() + 1 * 24 * 3600 * 1000), "yyyy-MM-dd");
					}

					DataRow insert = new DataRow();
					insert.set("ref_date", gdate);
					// msgid and title are the literal "0", so the placeholder row fills the same
					// columns as the JSON branch.
					insert.set("msgid", "0");
					insert.set("title", "0");

					insert.set("stat_date", gdate);
					insert.set("target_user", "0");
					insert.set("int_page_read_user", "0");
					insert.set("int_page_read_count", "0");
					insert.set("ori_page_read_user", "0");
					insert.set("ori_page_read_count", "0");
					insert.set("share_user", "0");
					insert.set("share_count", "0");
					insert.set("add_to_fav_user", "0");
					insert.set("add_to_fav_count", "0");
					insert.set("weixin_pk", weixin_pk);
					dataanalysi.addArticleTotalData(insert);
				} else {
					// Each top-level item carries a details field holding its own JSON array, and
					// one row is saved per detail entry.
					List<DataRow> listData = BeanUtils.parseList(jsonStr, DataRow.class);
					for (DataRow data : listData) {
						// The same insert row is reused for all details of an item. The item-level
						// fields are set once, and the detail fields are overwritten before each
						// save.
						DataRow insert = new DataRow();
						insert.set("ref_date", data.getString("ref_date"));
						insert.set("msgid", data.getString("msgid"));
						insert.set("title", data.getString("title"));

						List<DataRow> list = BeanUtils.parseList(data.getString("details"), DataRow.class);
						// An item whose details list is null or empty saves nothing.
						if (list != null && list.size() != 0) {
							for (DataRow datarow : list) {
								insert.set("stat_date", datarow.getString("stat_date"));
								insert.set("target_user", datarow.getString("target_user"));
								insert.set("int_page_read_user", datarow.getString("int_page_read_user"));
								insert.set("int_page_read_count", datarow.getString("int_page_read_count"));
								insert.set("ori_page_read_user", datarow.getString("ori_page_read_user"));
								insert.set("ori_page_read_count", datarow.getString("ori_page_read_count"));
								insert.set("share_user", datarow.getString("share_user"));
								insert.set("share_count", datarow.getString("share_count"));
								insert.set("add_to_fav_user", datarow.getString("add_to_fav_user"));
								insert.set("add_to_fav_count", datarow.getString("add_to_fav_count"));
								insert.set("weixin_pk", weixin_pk);
								// 保存接口返回值
								dataanalysi.addArticleTotalData(insert);
							}
						}
					}
				}

			} else if ("getuserread".equalsIgnoreCase(type)) {

				// 获得最新日期
				String ref_date = dataanalysi.getUserReadNewDate(weixin_pk);

				// With an empty jsonStr, zero rows are saved for up to three dates after the
				// latest stored date.
				if (StringHelper.isEmpty(jsonStr)) {
					Date dates = DateHelper.parseString(ref_date, "yyyy-MM-dd");
					int length = 0;
					long time1 = new Date().getTime();
					long time2 = dates.getTime();
					long diff = time1 - time2;
					// Gives whole days between now and the stored date's midnight, truncated. A
					// stored date 5 days ago, read in mid-afternoon, gives a diff of about 5.6
					// days, so value is 5.
					int value = new Long(diff / (1 * 24 * 3600 * 1000)).intValue();
					// The count is capped at 3 and is otherwise value - 1, so value 5 gives 3
					// dates and value 2 gives 1. Value 0 or 1 makes length 0 or less, and the loop
					// saves nothing; below the cap the generated days end before today.
					if (value > 3) {
						length = 3;
					} else {
						length = value - 1;
					}
					String gdate = "";
					for (int i = 0; i < length; i++) {
						// When the stored date equals the start-date literal, days start at that
						// date (offset i); otherwise they start at the day after (offset i + 1).
						// For length 3 this gives D, D+1, D+2 versus D+1, D+2, D+3.
						if (ref_date.equals("2014-12-02")) {
							gdate = DateHelper.formatDate(new Date(dates.getTime() + (1 * 24 * 3600 * 1000) * i), "yyyy-MM-dd");
						} else {
							gdate = DateHelper.formatDate(new Date(dates.getTime() + (1 * 24 * 3600 * 1000) * (i + 1)), "yyyy-MM-dd");
						}
						DataRow insert = new DataRow();
						insert.set("ref_date", gdate);
						insert.set("int_page_read_user", "0");
						insert.set("int_page_read_count", "0");
						insert.set("ori_page_read_user", "0");
						insert.set("ori_page_read_count", "0");
						insert.set("share_user", "0");
						insert.set("share_count", "0");
						insert.set("add_to_fav_user", "0");
						insert.set("add_to_fav_count", "0");
						insert.set("weixin_pk", weixin_pk);

						// 保存接口返回值
						dataanalysi.addUserReadData(insert);
					}
				} else {
					// With jsonStr present, the same window is built, but it always starts the day
					// after the stored date; this branch has no start-date literal case.
					List<DataRow> listData = BeanUtils.parseList(jsonStr, DataRow.class);
					// 获得距离如今的时间
					Date dates = DateHelper.parseString(ref_date, "yyyy-MM-dd");
					int length = 0;
					long time1 = new Date().getTime();
					long time2 = dates.getTime();
					long diff = time1 - time2;
					int value = new Long(diff / (1 * 24 * 3600 * 1000)).intValue();
					if (value > 3) {
						length = 3;
					} else {
						length = value - 1;
					}
					for (int i = 0; i < length; i++) {
						String gdate = DateHelper.formatDate(new Date(dates.getTime() + (1 * 24 * 3600 * 1000) * (i + 1)), "yyyy-MM-dd");
						DataRow insert = new DataRow();
						// Every item whose ref_date equals the day is saved. With several matches,
						// the one insert row is overwritten and saved again for each, and items
						// outside the window are ignored.
						for (DataRow data : listData) {
							if (data.getString("ref_date").equals(gdate)) {
								insert.set("ref_date", data.getString("ref_date"));
								insert.set("int_page_read_user", data.getString("int_page_read_user"));
								insert.set("int_page_read_count", data.getString("int_page_read_count"));
								insert.set("ori_page_read_user", data.getString("ori_page_read_user"));
								insert.set("ori_page_read_count", data.getString("ori_page_read_count"));
								insert.set("share_user", data.getString("share_user"));
								insert.set("share_count", data.getString("share_count"));
								insert.set("add_to_fav_user", data.getString("add_to_fav_user"));
								insert.set("add_to_fav_count", data.getString("add_to_fav_count"));
								insert.set("weixin_pk", weixin_pk);
								// 保存接口返回值
								dataanalysi.addUserReadData(insert);
							}
						}
						// Any saved match leaves fields in insert, so the zero row below is
						// written only for days the JSON lacks.
						if (insert.size() > 0) {
							continue;
						}
						insert.set("ref_date", gdate);
						insert.set("int_page_read_user", "0");
						insert.set("int_page_read_count", "0");
						insert.set("ori_page_read_user", "0");
						insert.set("ori_page_read_count", "0");
						insert.set("share_user", "0");
						insert.set("share_count", "0");
						insert.set("add_to_fav_user", "0");
						insert.set("add_to_fav_count", "0");
						insert.set("weixin_pk", weixin_pk);
						// 保存接口返回值
						dataanalysi.addUserReadData(insert);
					}
				}
			} else if ("getuserreadhour".equalsIgnoreCase(type)) {
				// Hourly reads are copied one-to-one, with no date window and no placeholders, and
				// jsonStr is parsed even when empty.
				List<DataRow> listData = BeanUtils.parseList(jsonStr, DataRow.class);

				for (DataRow data : listData) {
					DataRow insert = new DataRow();
					insert.set("ref_date", data.getString("ref_date"));
					insert.set("ref_hour", data.getString("ref_hour"));
					insert.set("int_page_read_user", data.getString("int_page_read_user"));
					insert.set("int_page_read_count", data.getString("int_page_read_count"));
					insert.set("ori_page_read_user", data.getString("ori_page_read_user"));
					insert.set("ori_page_read_count", data.getString("ori_page_read_count"));
					insert.set("share_user", data.getString("share_user"));
					insert.set("share_count", data.getString("share_count"));
					insert.set("add_to_fav_user", data.getString("add_to_fav_user"));
					insert.set("add_to_fav_count", data.getString("add_to_fav_count"));
					insert.set("weixin_pk", weixin_pk);
					// 保存接口返回值
					dataanalysi.addUserReadHourData(insert);
				}
			} else if ("getusershare".equalsIgnoreCase(type)) {
				// 获得最新日期
				String ref_date = dataanalysi.getUserShareNewDate(weixin_pk);

				// Daily shares follow the read logic with a cap of 7 and only share_scene,
				// share_user and share_count. For example, value 10 gives 7 dates and value 4
				// gives 3.
				if (StringHelper.isEmpty(jsonStr)) {
					Date dates = DateHelper.parseString(ref_date, "yyyy-MM-dd");
					int length = 0;
					long time1 = new Date().getTime();
					long time2 = dates.getTime();
					long diff = time1 - time2;
					int value = new Long(diff / (1 * 24 * 3600 * 1000)).intValue();
					if (value > 7) {
						length = 7;
					} else {
						length = value - 1;
					}

					String gdate = "";
					for (int i = 0; i < length; i++) {
						if (ref_date.equals("2014-12-02")) {
							gdate = DateHelper.formatDate(new Date(dates.getTime() + (1 * 24 * 3600 * 1000) * i), "yyyy-MM-dd");
						} else {
							gdate = DateHelper.formatDate(new Date(dates.getTime() + (1 * 24 * 3600 * 1000) * (i + 1)), "yyyy-MM-dd");
						}
						DataRow insert = new DataRow();
						insert.set("ref_date", gdate);
						insert.set("share_scene", "0");
						insert.set("share_user", "0");
						insert.set("share_count", "0");
						insert.set("weixin_pk", weixin_pk);
						// 保存接口返回值
						dataanalysi.addUserShareData(insert);
					}
				} else {
					// This window uses the same start-date offset as the empty-jsonStr branch
					// above, so matches are sought for the same days that branch would fill.
					List<DataRow> listData = BeanUtils.parseList(jsonStr, DataRow.class);

					// 获得距离如今的时间
					Date dates = DateHelper.parseString(ref_date, "yyyy-MM-dd");
					int length = 0;
					long time1 = new Date().getTime();
					long time2 = dates.getTime();
					long diff = time1 - time2;
					int value = new Long(diff / (1 * 24 * 3600 * 1000)).intValue();
					if (value > 7) {
						length = 7;
					} else {
						length = value - 1;
					}

					String gdate = "";
					for (int i = 0; i < length; i++) {
						if (ref_date.equals("2014-12-02")) {
							gdate = DateHelper.formatDate(new Date(dates.getTime() + (1 * 24 * 3600 * 1000) * i), "yyyy-MM-dd");
						} else {
							gdate = DateHelper.formatDate(new Date(dates.getTime() + (1 * 24 * 3600 * 1000) * (i + 1)), "yyyy-MM-dd");
						}
						DataRow insert = new DataRow();
						for (DataRow data : listData) {
							// The comparison starts from gdate, so an item without ref_date simply
							// does not match.
							if (gdate.equals(data.getString("ref_date"))) {
								insert.set("ref_date", data.getString("ref_date"));
								insert.set("share_scene", data.getString("share_scene"));
								insert.set("share_user", data.getString("share_user"));
								insert.set("share_count", data.getString("share_count"));
								insert.set("weixin_pk", weixin_pk);
								// 保存接口返回值
								dataanalysi.addUserShareData(insert);
							}
						}
						// A day with no matching item gets one zero-filled row, with share_scene
						// set to "0".
						if (insert.size() > 0) {
							continue;
						}
						insert.set("ref_date", gdate);
						insert.set("share_scene", "0");
						insert.set("share_user", "0");
						insert.set("share_count", "0");
						insert.set("weixin_pk", weixin_pk);
						// 保存接口返回值
						dataanalysi.addUserShareData(insert);
					}

				}
			} else if ("getusersharehour".equalsIgnoreCase(type)) {
				// Hourly share items are saved one-to-one, keeping ref_hour and share_scene from
				// the JSON.
				List<DataRow> listData = BeanUtils.parseList(jsonStr, DataRow.class);

				for (DataRow data : listData) {
					DataRow insert = new DataRow();
					insert.set("ref_date", data.getString("ref_date"));
					insert.set("ref_hour", data.getString("ref_hour"));
					insert.set("share_scene", data.getString("share_scene"));
					insert.set("share_user", data.getString("share_user"));
					insert.set("share_count", data.getString("share_count"));
					insert.set("weixin_pk", weixin_pk);
					// 保存接口返回值
					dataanalysi.addUserShareHourData(insert);
				}
			}
			// The result carries no data; success is signalled only by returning without an
			// exception.
			return resultVo;
		} catch (Exception e) {
			// The exception is logged with an empty message and rethrown unchanged, so callers
			// still see the original error.
			logger.error("", e);
			throw e;
		}

	}

}
