/*
 * Builds the detail view of one marketing activity found by activity_mark, for the user given by
 * user_id. It loads the activity through the activity service and derives a display status from
 * the active flag and the begin and end times. It then attaches the cached award list as JSON and
 * the user's mall points, and copies the activity fields into a single DataRow result. An unknown
 * mark yields an error code and message rather than an exception.
 */
package com.jalvirex.weixin.tbas.marketing.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.marketing.base.service.MallIntegralService;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinActivityService;
import com.jalvirex.weixin.tbas.marketing.base.service.bean.MarketingActivity;
import com.jalvirex.weixin.tbas.marketing.cache.MarketingActivityCache;

import java.util.Date;
import java.util.List;

import net.sf.json.JSONArray;

public class Function1105028 extends WeixinTBASFunction {

	@Override
	public boolean isValidate() {
		return false;
	}

	/**
	 * 获取活动详情
	 */
	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		String activity_mark = this.getStrParameter("activity_mark");
		String user_id = this.getStrParameter("user_id");
		// Both parameters are checked before any service lookup, and an empty value throws with
		// code -99.
		if (StringHelper.isEmpty(activity_mark)) {
			throw new InvokeException("活动唯一标示不能为空！", -99);
		}
		if (StringHelper.isEmpty(user_id)) {
			throw new InvokeException("用户id不能为空！", -99);
		}
		WeiXinActivityService activityService = (WeiXinActivityService) this.getWeixinService("QWeiXinActivityService");
		MallIntegralService mallIntegralService = (MallIntegralService) this
				.getWeixinService("QMallIntegralService");
		MarketingActivity markeActivity = activityService.getActivityByMarker(activity_mark);
		DataRow dataOut = new DataRow();
		if (markeActivity != null) {
			Date start_time = DateHelper.parseString(markeActivity.getBeginTime());
			Date end_time = DateHelper.parseString(markeActivity.getEndTime());
			// is_status ends as "0" before the start time, "2" when the activity is inactive or
			// past its end time, and "1" otherwise; is_binding is never changed from "0" in this
			// method.
			String is_status = "1";
			String is_binding = "0";
			// The inactive flag overrides the dates, so an activity with isActive "0" reports "2"
			// even while inside its time window.
			if ("0".equals(markeActivity.getIsActive())) {
				is_status = "2";
			} else {
				// The comparisons are strict, so a request exactly at the begin or end time counts
				// as ongoing. For example, with a window of 10:00–12:00, 09:00 gives "0" and 12:30
				// gives "2".
				if (new Date().getTime() < start_time.getTime()) {
					is_status = "0";
				} else if (new Date().getTime() > end_time.getTime()) {
					is_status = "2";
				}
			}
			List<DataRow> ActivityAwardList = MarketingActivityCache.getManager().initActivityAward(
					markeActivity.getId());
			// When no awards are cached the key holds an empty string instead of a JSON array, so
			// clients must accept either type.
			if (ActivityAwardList != null && ActivityAwardList.size() > 0) {
				JSONArray outAwardListJson = JSONArray.fromObject(ActivityAwardList);
				dataOut.set("ActivityAwardList", outAwardListJson);
			} else {
				dataOut.set("ActivityAwardList", "");
			}
			// The points fields are added only when a points record is found; otherwise the
			// mall_user_name and enable_integral keys are simply absent and the query still
			// succeeds.
			DataRow userIntegralInfo = mallIntegralService.queryUserIntegral(user_id, null, null);
			if (userIntegralInfo != null && userIntegralInfo.size() > 0) {
				dataOut.set("mall_user_name", userIntegralInfo.getString("user_name"));
				dataOut.set("enable_integral", userIntegralInfo.getString("enable_integral"));
			}
			dataOut.set("id", markeActivity.getId());
			dataOut.set("name", markeActivity.getName());
			dataOut.set("role", markeActivity.getRole());
			dataOut.set("pic_url", markeActivity.getPicUrl());
			dataOut.set("activity_mark", markeActivity.getActivityMark());
			dataOut.set("probability", markeActivity.getProbability());
			dataOut.set("begin_time", markeActivity.getBeginTime());
			dataOut.set("end_time", markeActivity.getEndTime());
			dataOut.set("is_need_phone", markeActivity.getIsNeedPhone());
			dataOut.set("money_way", markeActivity.getMoneyWay());
			dataOut.set("is_binding", is_binding);
			dataOut.set("is_object", markeActivity.getIsObject());
			dataOut.set("integral_way", markeActivity.getIntegralWay());
			dataOut.set("integral_num", markeActivity.getIntegralNum());
			dataOut.set("is_status", is_status);
			resultVo.setResult(dataOut);
			resultVo.setErrorNo(0);
			resultVo.setErrorMsg("查询成功！");
		} else {
			resultVo.setErrorNo(this.getErrorNo(4));
			resultVo.setErrorMsg("未查询到该活动信息！");
		}
		return resultVo;
	}

}
