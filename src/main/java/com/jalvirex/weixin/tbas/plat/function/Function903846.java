/*
 * Builds follower statistics for the account given in weixin_pk, using WeixinDataAnalyticsService.
 * It derives eight dates back from the current time. Then, for each of four measures (new,
 * cancelled, net and cumulative followers), it runs six queries: yesterday against the day before,
 * the last week against the week before, and the last month against the month before. New,
 * cancelled and net figures are totals over each window via sumCount. Cumulative figures take the
 * last row returned, plus one dateless query for allCustomer. Each measure goes into its own
 * JSONObject inside resultData, which becomes the result with error number 0.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.WeixinDataAnalyticsService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/******************************
 * 查询用户分析信息，包括新增关注人数，取消关注人数，净增加关注人数，累计关注人数，日/周/月增长率
 **************************************************************************/
public class Function903846 extends WeixinTBASFunction {
	private static Logger logger = Logger.getLogger(Function903846.class);
	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		// The parameter is read as weixin_pk, with an underscore, and is passed unchanged to every
		// service call.
		String weixinPk = getStrParameter("weixin_pk");
		try {
			WeixinDataAnalyticsService service = new WeixinDataAnalyticsService();
			// resultData collects the four JSON objects under the keys newCustomer, cancelData,
			// growthData and allData.
			DataRow resultData = new DataRow();

			// Dates are formatted as yyyy-MM-dd, so only the day part reaches the queries. The
			// offsets from now are 1, 2, 7, 8, 14, 30, 31 and 60 days.
			String oneDayBefor = DateHelper.formatDate(
					DateHelper.getDataDiff(new Date(), 1), "yyyy-MM-dd");// 一天前时间
			String twoDayBefor = DateHelper.formatDate(
					DateHelper.getDataDiff(new Date(), 2), "yyyy-MM-dd");// 两天前时间
			String oneWeekStart = DateHelper.formatDate(
					DateHelper.getDataDiff(new Date(), 7), "yyyy-MM-dd");// 七天前时间
			String oneWeekBefor = DateHelper.formatDate(
					DateHelper.getDataDiff(new Date(), 8), "yyyy-MM-dd");// 一周前时间
			String twoWeekBefor = DateHelper.formatDate(
					DateHelper.getDataDiff(new Date(), 14), "yyyy-MM-dd");// 两周前时间
			String oneMonthStart = DateHelper.formatDate(
					DateHelper.getDataDiff(new Date(), 30), "yyyy-MM-dd");// 三十天前时间
			String oneMonthBefor = DateHelper.formatDate(
					DateHelper.getDataDiff(new Date(), 31), "yyyy-MM-dd");// 一个月前时间
			String twoMonthBefor = DateHelper.formatDate(
					DateHelper.getDataDiff(new Date(), 60), "yyyy-MM-dd");// 两个月前时间
			// Taking now as day 100, the day windows are 99 and 98, the week windows 93–99 and
			// 86–92, and the month windows 70–99 and 40–69. Each current window and its earlier
			// partner therefore hold the same number of days.
			logger.info("++++++++++++++++++++++++++++++++新增关注人数+++++++++++++++++++++");
			/**日新增数增长率开始*/
			List newCustomerlist = new ArrayList();
			// Every range call passes the earlier date first. The queries return one row per day,
			// oldest first: new, cancelled and net figures add up count_num over the window's rows,
			// cumulative figures take its latest row, and no row counts as 0.
			newCustomerlist = service.getUserAnalylicsAdd(weixinPk, oneDayBefor,
					oneDayBefor);// 日新增
			// A one-day window still goes through sumCount, so several rows for that day are added
			// together and an empty result gives 0.
			int newOneDay = sumCount(newCustomerlist);
			// The list is cleared only after its total has been read. The next call then assigns a
			// fresh list to the same variable.
			newCustomerlist.clear();
			newCustomerlist = service.getUserAnalylicsAdd(weixinPk, twoDayBefor,
					twoDayBefor);// 两天前新增
			int newTwoDay = sumCount(newCustomerlist);
			/**日新增数增长率结束*/
			
			logger.info("----------------------------------日增长率结束-----------------------------------------------");
			newCustomerlist.clear();
			// Week windows pair offsets 1–7 with 8–14, so no date falls in both, and the earlier
			// window sits one week further back.
			newCustomerlist = service.getUserAnalylicsAdd(weixinPk, oneWeekStart,
					oneDayBefor);// 一周前新增
			int newOneWeek = sumCount(newCustomerlist);
			newCustomerlist.clear();
			newCustomerlist = service.getUserAnalylicsAdd(weixinPk, twoWeekBefor,
					oneWeekBefor);// 两周前新增
			int newTwoWeek = sumCount(newCustomerlist);
			logger.info("----------------------------------周增长率结束-----------------------------------------------");
			newCustomerlist.clear();
			// Month windows pair offsets 1–30 with 31–60, again with no date in both.
			newCustomerlist = service.getUserAnalylicsAdd(weixinPk, oneMonthStart,
					oneDayBefor);// 一个月新增
			int newOneMonth = sumCount(newCustomerlist);
			newCustomerlist.clear();
			newCustomerlist = service.getUserAnalylicsAdd(weixinPk, twoMonthBefor,
					oneMonthBefor);// 两个月新增
			int newTwoMonth = sumCount(newCustomerlist);
			logger.info("----------------------------------月增长率结束-----------------------------------------------");
			// Only the paired counts are stored; no ratio between a window and its earlier partner
			// is computed in this method.
			JSONObject newCustomer = new JSONObject();
			newCustomer.put("newOneDay", newOneDay);
			newCustomer.put("newTwoDay", newTwoDay);
			newCustomer.put("newOneWeek", newOneWeek);
			newCustomer.put("newTwoWeek", newTwoWeek);
			newCustomer.put("newOneMonth", newOneMonth);
			newCustomer.put("newTwoMonth", newTwoMonth);
			// resultData.set stores the JSONObject itself under newCustomer, so all six counts
			// travel as one nested object.
			resultData.set("newCustomer", newCustomer);
			logger.info("+++++++++++++++++++++++取消关注人数++++++++++++++++++++++++++++++++++++++");
			/**取消关注人数开始**/
			List cancelCustomerList = new ArrayList();
			// Cancelled followers use the same six windows and the same summing as new followers,
			// only through getUserAnalylicsCancel.
			cancelCustomerList = service.getUserAnalylicsCancel(weixinPk,
					oneDayBefor, oneDayBefor);// 日取消
			int cancelOneDay = sumCount(cancelCustomerList);
			cancelCustomerList.clear();
			cancelCustomerList = service.getUserAnalylicsCancel(weixinPk,
					twoDayBefor, twoDayBefor);// 两天前取消
			int cancelTwoDay = sumCount(cancelCustomerList);
			logger.info("----------------------------------日取消增长率-----------------------------------------------");
			cancelCustomerList.clear();
			cancelCustomerList = service.getUserAnalylicsCancel(weixinPk,
					oneWeekStart, oneDayBefor);// 一周前取消
			int cancelOneweek = sumCount(cancelCustomerList);
			cancelCustomerList.clear();
			cancelCustomerList = service.getUserAnalylicsCancel(weixinPk,
					twoWeekBefor, oneWeekBefor);// 两周前取消
			int cancelTwoweek = sumCount(cancelCustomerList);
			logger.info("----------------------------------周增长率结束-----------------------------------------------");
			cancelCustomerList.clear();
			cancelCustomerList = service.getUserAnalylicsCancel(weixinPk,
					oneMonthStart, oneDayBefor);// 一个月前取消
			int cancelOneMonth = sumCount(cancelCustomerList);
			cancelCustomerList.clear();
			cancelCustomerList = service.getUserAnalylicsCancel(weixinPk,
					twoMonthBefor, oneMonthBefor);// 两个月前取消
			int cancelTwoMonth = sumCount(cancelCustomerList);
			logger.info("----------------------------------月增长率结束-----------------------------------------------");
			JSONObject cancelData = new JSONObject();
			cancelData.put("cancelOneDay", cancelOneDay);
			cancelData.put("cancelTwoDay", cancelTwoDay);
			cancelData.put("cancelOneweek", cancelOneweek);
			cancelData.put("cancelTwoweek", cancelTwoweek);
			cancelData.put("cancelOneMonth", cancelOneMonth);
			cancelData.put("cancelTwoMonth", cancelTwoMonth);
			resultData.set("cancelData", cancelData);
			logger.info("++++++++++++++++++++净增加关注人数+++++++++++++++++++++++++");
			/**净增加关注开始**/
			List growthCustomerList = new ArrayList();
			// Net growth repeats the same windows through getUserAnalylicsJadd. Its totals are
			// summed from the returned rows, not derived from the new and cancelled figures above.
			growthCustomerList = service.getUserAnalylicsJadd(weixinPk,
					oneDayBefor, oneDayBefor);// 净增加
			int growthOneDay = sumCount(growthCustomerList);
			growthCustomerList.clear();
			growthCustomerList = service.getUserAnalylicsJadd(weixinPk,
					twoDayBefor, twoDayBefor);// 两天前净增加
			int growthTwoDay = sumCount(growthCustomerList);
			logger.info("----------------------------------日净增加关注结束-----------------------------------------------");
			growthCustomerList.clear();
			growthCustomerList = service.getUserAnalylicsJadd(weixinPk,
					oneWeekStart, oneDayBefor);// 一周前净增加
			int growthOneWeek = sumCount(growthCustomerList);
			growthCustomerList.clear();
			growthCustomerList = service.getUserAnalylicsJadd(weixinPk,
					twoWeekBefor, oneWeekBefor);// 两周前净增加
			int growthTwoWeek = sumCount(growthCustomerList);
			logger.info("----------------------------------周净增加关注结束-----------------------------------------------");
			growthCustomerList.clear();
			growthCustomerList = service.getUserAnalylicsJadd(weixinPk,
					oneMonthStart, oneDayBefor);// 一个月前净增加
			int growthOneMonth = sumCount(growthCustomerList);
			growthCustomerList.clear();
			growthCustomerList = service.getUserAnalylicsJadd(weixinPk,
					twoMonthBefor, oneMonthBefor);// 两个月前净增加
			int growthTwoMonth = sumCount(growthCustomerList);
			logger.info("----------------------------------月净增加关注结束-----------------------------------------------");
			JSONObject growthData = new JSONObject();
			growthData.put("growthOneDay", growthOneDay);
			growthData.put("growthTwoDay", growthTwoDay);
			growthData.put("growthOneWeek", growthOneWeek);
			growthData.put("growthTwoWeek", growthTwoWeek);
			growthData.put("growthOneMonth", growthOneMonth);
			growthData.put("growthTwoMonth", growthTwoMonth);
			resultData.set("growthData", growthData);
			
			logger.info("++++++++++++++++++++++累计关注人数+++++++++++++++++++++++");
			/**累计关注开始**/
			List allCustomerList = new ArrayList();
			allCustomerList.clear();
			allCustomerList = service.getUserAnalylicsCul(weixinPk, oneDayBefor,
					oneDayBefor);// 日累计
			// Cumulative counts read count_num from the last row returned instead of summing, and
			// an empty list gives 0. For a one-day window that is the row for that day.
			int allOneDay = allCustomerList.size() > 0 ? ((DataRow)allCustomerList
					.get(allCustomerList.size() - 1)).getInt("count_num") : 0;
			allCustomerList.clear();
			allCustomerList = service.getUserAnalylicsCul(weixinPk, twoDayBefor,
					twoDayBefor);// 两天前日累计
			// allTwoDay is the count_num of the last row for two days back, so the pair gives the
			// cumulative figures for yesterday and the day before.
			int allTwoDay = allCustomerList.size() > 0 ? ((DataRow)allCustomerList
					.get(allCustomerList.size() - 1)).getInt("count_num") : 0;
			logger.info("----------------------------------日累计关注结束-----------------------------------------------");
			allCustomerList.clear();
			// Unlike the week windows above, this one starts at oneWeekBefor, 8 days back. With
			// now as day 100 it covers 92–99 and the earlier window covers 86–92, so day 92 falls
			// in both.
			allCustomerList = service.getUserAnalylicsCul(weixinPk, oneWeekBefor,
					oneDayBefor);// 一周前周累计
			int allOneweek = allCustomerList.size() > 0 ? ((DataRow)allCustomerList
					.get(allCustomerList.size() - 1)).getInt("count_num") : 0;
			allCustomerList.clear();
			allCustomerList = service.getUserAnalylicsCul(weixinPk, twoWeekBefor,
					oneWeekBefor);// 两周前周累计
			int allTwoweek = allCustomerList.size() > 0 ? ((DataRow)allCustomerList
					.get(allCustomerList.size() - 1)).getInt("count_num") : 0;
			logger.info("----------------------------------周累计关注结束-----------------------------------------------");
			allCustomerList.clear();
			// The month window likewise starts at oneMonthBefor, 31 days back. With now as day 100
			// it covers 69–99 and the earlier window covers 40–69, so the two share day 69.
			allCustomerList = service.getUserAnalylicsCul(weixinPk, oneMonthBefor,
					oneDayBefor);// 一个月前月累计
			int allOneMonth = allCustomerList.size() > 0 ? ((DataRow)allCustomerList
					.get(allCustomerList.size() - 1)).getInt("count_num") : 0;
			allCustomerList.clear();
			allCustomerList = service.getUserAnalylicsCul(weixinPk,
					twoMonthBefor, oneMonthBefor);// 两个月前月累计
			int allTwoMonth = allCustomerList.size() > 0 ? ((DataRow)allCustomerList
					.get(allCustomerList.size() - 1)).getInt("count_num") : 0;
			allCustomerList.clear();
			// No dates are passed here. allCustomer is count_num from the last row this call
			// returns, or 0 for an empty list.
			allCustomerList = service.getUserAnalylicsCul(weixinPk, null, null);// 总关注数
			int allCustomer = allCustomerList.size() > 0 ? ((DataRow)allCustomerList
					.get(allCustomerList.size() - 1)).getInt("count_num") : 0;
			logger.info("----------------------------------月累计关注结束-----------------------------------------------");
			JSONObject allData = new JSONObject();
			allData.put("allOneDay", allOneDay);
			allData.put("allTwoDay", allTwoDay);
			allData.put("allOneweek", allOneweek);
			allData.put("allTwoweek", allTwoweek);
			allData.put("allOneMonth", allOneMonth);
			allData.put("allTwoMonth", allTwoMonth);
			allData.put("allCustomer", allCustomer);

			resultData.set("allData", allData);
			// resultData is the only payload. Every figure is an int, so a window with no rows
			// reports 0 rather than being left out.
			resultVo.setResult(resultData);
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("查询成功！");
		} catch (Exception ex) {
			// The same exception is rethrown, so a failing query reaches the caller and setResult,
			// setErrorNo and setErrorMsg are never called.
			throw ex;
		}
		return resultVo;
	}

	/** Adds up count_num over the rows of a window, one row per day. */
	private static int sumCount(List rows) {
		// With rows whose count_num values are 3, 5 and 2, the sum is 10. An empty list returns 0,
		// and an element that is not a DataRow throws ClassCastException.
		int sum = 0;
		for (Object row : rows) {
			sum += ((DataRow) row).getInt("count_num");
		}
		return sum;
	}
}
