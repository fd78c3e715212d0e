/*
 * Looks up the latest stored date for one of seven upstream-message statistic types and returns it
 * as begin_date in a single DataRow. type must be non-empty, while weixin_pk is passed to the
 * service as read, with no emptiness check.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.base.service.DataAnalysisService;

import org.apache.log4j.Logger;

/**
 * <p>
 * 功能：获取消息分析数据的起始日期
 * </p>
 * 
 */
public class Function1002866 extends WeixinTBASFunction {

	private Logger logger = Logger.getLogger(Function1002866.class);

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

		if (StringHelper.isEmpty(type)) {
			throw new InvokeException(getErrorNo(0), "type参数不能为空！");
		}
		String weixin_pk = getStrParameter("weixin_pk");

		try {
			// 按类型查询最新日期
			DataAnalysisService dataanalysi = new DataAnalysisService();
			// This is the default returned when type matches none of the branches below, in which
			// case no service call is made.
			String begin_date = "2014-12-02";
			if ("getupstreammsg".equalsIgnoreCase(type)) {
				begin_date = dataanalysi.getUpstreamMsgNewDate(weixin_pk);
			} else if ("getupstreammsghour".equalsIgnoreCase(type)) {
				begin_date = dataanalysi.getUpstreamMsgHourNewDate(weixin_pk);
			} else if ("getupstreammsgweek".equalsIgnoreCase(type)) {
				begin_date = dataanalysi.getUpstreamMsgWeekNewDate(weixin_pk);
			} else if ("getupstreammsgmonth".equalsIgnoreCase(type)) {
				begin_date = dataanalysi.getUpstreamMsgMonthNewDate(weixin_pk);
			} else if ("getupstreammsgdist".equalsIgnoreCase(type)) {
				begin_date = dataanalysi.getUpstreamMsgDistNewDate(weixin_pk);
			} else if ("getupstreammsgdistweek".equalsIgnoreCase(type)) {
				begin_date = dataanalysi.getUpstreamMsgDistWeekNewDate(weixin_pk);
			} else if ("getupstreammsgdistmonth".equalsIgnoreCase(type)) {
				begin_date = dataanalysi.getUpstreamMsgDistMonthNewDate(weixin_pk);
			}
			// Whatever date string the chosen lookup returned is placed unchanged in the result.
			DataRow data = new DataRow();
			data.set("begin_date", begin_date);
			resultVo.setResult(data);
			return resultVo;
		} catch (Exception e) {
			// Service failures are logged and rethrown; the type check above sits outside the try,
			// so it is not logged.
			logger.error("", e);
			throw e;
		}
	}

}
