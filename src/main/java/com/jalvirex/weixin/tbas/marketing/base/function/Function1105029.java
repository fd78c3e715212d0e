/*
 * Performs one prize draw for a user in an activity, refusing concurrent calls for the same WeChat
 * openid through LockFunctionUtil. It checks, in order, the activity's time window, the user's
 * points when points are charged, the remaining draw count kept in MarketingActivityCache and, for
 * red-packet activities, the overall or daily money cap. Only then does it ask the activity
 * service for an award. A loss is logged and uses up one draw. A red-packet win sends a WeChat red
 * packet and logs whether the send worked. A points win logs the award, deducts points and deletes
 * the log again if the deduction fails. The lock taken at the start is released in the finally
 * block.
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
import com.jalvirex.weixin.tbas.marketing.base.service.bean.MarkingActiAward;
import com.jalvirex.weixin.tbas.marketing.cache.MarketingActivityCache;
import com.jalvirex.weixin.tbas.utils.LockFunctionUtil;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * 参与活动抽奖
 * 
 */
public class Function1105029 extends WeixinTBASFunction {
	Logger logger = Logger.getLogger(Function1105029.class);

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		// Set to true only after the lock is obtained, so the finally block never releases a lock
		// held by another request for the same openid.
		boolean isAddLock = false;
		try {
			// The lock is keyed by this function number and the openid; when it is not granted,
			// the request is answered with error 7 and no draw happens.
			boolean is_need_run = LockFunctionUtil.lockFunctionRun(1105029, weiXinIdentity.getOpenId());
			if (!is_need_run) {
				resultVo.setErrorNo(this.getErrorNo(7));
				resultVo.setErrorMsg("您不能重复操作，请稍后再试！");
				return resultVo;
			}
			isAddLock = true;
			String activity_mark = this.getStrParameterNotNull("活动唯一标示", "activity_mark");
			String ip = this.getStrParameter("ip");
			String user_id = this.getStrParameter("user_id");
			WeiXinActivityService activityService = (WeiXinActivityService) this
					.getWeixinService("QWeiXinActivityService");
			MallIntegralService mallIntegralService = (MallIntegralService) this
					.getWeixinService("QMallIntegralService");
			MarketingActivity markeActivity = activityService.getActivityByMarker(activity_mark);
			if (markeActivity != null) {
				Date start_time = DateHelper.parseString(markeActivity.getBeginTime());
				Date end_time = DateHelper.parseString(markeActivity.getEndTime());
				// The comparisons are strict, so a draw exactly at the begin or end time is
				// allowed.
				if (new Date().getTime() < start_time.getTime()) {
					resultVo.setErrorNo(this.getErrorNo(1));
					resultVo.setErrorMsg("抱歉,当前活动还未开始!");
					return resultVo;
				} else if (new Date().getTime() > end_time.getTime()) {
					resultVo.setErrorNo(this.getErrorNo(2));
					resultVo.setErrorMsg("抱歉,当前活动已结束!");
					return resultVo;
				}
				String phone = "";
				// Points are checked only when integral_way is "0", and phone is filled only on
				// this path; otherwise the award logs record an empty phone.
				if ("0".equals(markeActivity.getIntegralWay())) {// 减积分
					DataRow userIntegralInfo = mallIntegralService.queryUserIntegral(user_id, null, null);
					if (userIntegralInfo == null || userIntegralInfo.size() <= 0) {
						resultVo.setErrorNo(this.getErrorNo(9));
						resultVo.setErrorMsg("查询用户积分信息失败。");
						return resultVo;
					} else {
						Double enable_integral = userIntegralInfo.getDouble("enable_integral");
						phone = userIntegralInfo.getString("mobile_phone");
						// For example, a balance of 50 against integral_num "100" is refused with
						// error 8. A non-numeric integral_num throws here and ends in the generic
						// error 10.
						if (enable_integral < Double.valueOf(markeActivity.getIntegralNum())) {
							resultVo.setErrorNo(this.getErrorNo(8));
							resultVo.setErrorMsg("抱歉,您参与活动的积分不够!");
							return resultVo;
						}
					}
				}
				// When the cache has no row for the user, the count stays 0 and the draw is
				// refused just below.
				int is_user_num = 0;// 控制用户参与活动次数
				DataRow UserDrawNum = MarketingActivityCache.getManager().getUserDrawNum(markeActivity, user_id);
				if (UserDrawNum != null && UserDrawNum.size() > 0) {
					is_user_num = UserDrawNum.getInt("is_user_num");
				}
				if (is_user_num <= 0) {// 控制同一用户参与活动的次数
					resultVo.setErrorNo(this.getErrorNo(6));
					resultVo.setErrorMsg("抱歉，您已参与过该活动!");
					return resultVo;
				}
				if ("0".equals(markeActivity.getPrizeType())) {// 判断红包类型
					String end_money_tips = StringHelper.isEmpty(markeActivity.getEndMoneyTips()) ? "抱歉！您来晚了，红包已经被抢完！"
							: markeActivity.getEndMoneyTips();
					// An empty money_num becomes 0, so the cap checks below refuse whenever the
					// amount already paid out is not negative.
					float money_num = StringHelper.isEmpty(markeActivity.getMoneyNum()) ? 0
							: Float.parseFloat(markeActivity.getMoneyNum());
					if ("0".equals(markeActivity.getMoneyWay())) {// 控制红包总额
						float value = activityService.getActivityMoneyNum(markeActivity.getId(), false);
						// The draw is refused once the cap is reached. For example, with money_num
						// 1000 and 1000 already paid out, error 3 is returned with the configured
						// or default tip.
						if (money_num <= value) {
							resultVo.setErrorNo(this.getErrorNo(3));
							resultVo.setErrorMsg(end_money_tips);
							return resultVo;
						}
					}
					if ("1".equals(markeActivity.getMoneyWay())) {// 每天控制红包总额
						float value = activityService.getActivityMoneyNum(markeActivity.getId(), true);
						if (money_num <= value) {
							end_money_tips = "抱歉！您来晚了，当日红包已被抢完，请明天再来！";
							resultVo.setErrorNo(this.getErrorNo(5));
							resultVo.setErrorMsg(end_money_tips);
							return resultVo;
						}
					}
				}

				// 第三步调用中奖
				MarkingActiAward markingActiAward = activityService.newluckAward2(markeActivity, user_id);
				// A null or empty award is a loss: it is logged with status "0" and returned with
				// error number 0 and award_status "0".
				if (markingActiAward == null || markingActiAward.size() <= 0) {
					String award_status = "0";
					DataRow dataOut = new DataRow();
					dataOut.set("award_status", award_status);
					activityService.AddAwardsLog(markeActivity.getId(), "", award_status, user_id, phone, null, "1",
							null, ip, null);// 插入日志
					DataRow isUserNum = new DataRow();
					// The special count 99999999 is written back unchanged, and any other count is
					// decremented, for example 3 becomes 2.
					isUserNum.set("is_user_num", is_user_num == 99999999 ? is_user_num : is_user_num - 1);
					MarketingActivityCache.getManager().updateUserDrawNum(isUserNum, markeActivity.getId() + "@" + user_id);// 更新记录中的用户参与活动次数。
					resultVo.setErrorNo(0);
					resultVo.setErrorMsg("抱歉，您未中奖！");
					resultVo.setResult(dataOut);
					return resultVo;
				}
				String award_status = "1";// 步骤4记录相关日志及修改参数
				DataRow dataOut = new DataRow();
				dataOut.set("id", markingActiAward.getString("id"));
				dataOut.set("name", markingActiAward.getString("name"));
				dataOut.set("description", markingActiAward.getString("description"));
				dataOut.set("win_value", markingActiAward.getString("win_value"));
				dataOut.set("pic_url", markingActiAward.getString("pic_url"));
				dataOut.set("create_time", markingActiAward.getString("create_time"));
				// Winners follow the same rule. From here the local is_user_num holds the new
				// remaining count that is written to the cache below.
				if (is_user_num == 99999999) {
					dataOut.set("is_user_num", is_user_num);
				} else {
					is_user_num = is_user_num - 1;
					dataOut.set("is_user_num", is_user_num);
				}
				String msg = "恭喜，您已中奖！";
				// ====调用微信红包接口
				if ("0".equals(markeActivity.getPrizeType())) {// 红包模式
					boolean flag = activityService.sendRedpack(this.weiXinIdentity.weixinpk,
							weiXinIdentity.openid, markeActivity.getHbBusinesskey(), null,
							markingActiAward.getWinValue());// 发送微信红包
					// The count is written to the cache before the send result is checked, so a
					// failed red-packet send still uses up the draw.
					DataRow awardLog = new DataRow();
					awardLog.set("is_user_num", is_user_num);
					MarketingActivityCache.getManager().updateUserDrawNum(awardLog, markeActivity.getId() + "@" + user_id);// 更新记录中的用户参与活动次数。
					if (flag) {
						msg = "恭喜，您已经中奖，红包已经发放，请查收！";
						activityService.AddAwardsLog(markeActivity.getId(), markingActiAward.getId(), award_status,
								user_id, phone, null, "1", markingActiAward.getWinValue(), ip, "中奖,红包发送成功！");// 插入日志
					} else {
						msg = "恭喜，您已经中奖，红包发放失败，请查收！";
						activityService.AddAwardsLog(markeActivity.getId(), markingActiAward.getId(), award_status,
								user_id, phone, null, "0", markingActiAward.getWinValue(), ip, "中奖,红包发送失败！");// 插入日志
					}
				} else {// 积分模式
					// The return value of the log insert serves both as the success test and as
					// the id passed to deleteAwardsLog; points are deducted and the count is
					// updated only when it is positive.
					int isAddLog = activityService.AddAwardsLog(markeActivity.getId(), markingActiAward.getId(),
							award_status, user_id, phone, null, "0", null, ip, null);// 插入日志
					if (isAddLog > 0) {
						dataOut.set("is_user_num", is_user_num);
						DataRow reduceIntegral = mallIntegralService.reduceIntegral(user_id, markeActivity
								.getIntegralNum(), "1");// 减积分
						if (reduceIntegral == null || reduceIntegral.size() <= 0) {
							// Deleting the log undoes the award, and the cached count is left
							// untouched, so the failed attempt does not use up a draw.
							activityService.deleteAwardsLog(String.valueOf(isAddLog));// 减积分失败，删除中奖日志
							resultVo.setErrorNo(this.getErrorNo(11));
							resultVo.setErrorMsg("当前参与活动人数过多，请稍后再试！");
							return resultVo;
						} else {
							DataRow isUserNum = new DataRow();
							isUserNum.set("is_user_num", is_user_num);
							MarketingActivityCache.getManager().updateUserDrawNum(isUserNum, markeActivity.getId() + "@" + user_id);// 更新记录中的用户参与活动次数。
							dataOut.set("enable_integral", reduceIntegral.getString("enable_integral"));
						}
					}
				}
				resultVo.setResult(dataOut);
				resultVo.setErrorNo(0);
				resultVo.setErrorMsg(msg);
			} else {
				resultVo.setErrorNo(this.getErrorNo(4));
				resultVo.setErrorMsg("未查询到该活动信息！");
			}
			return resultVo;
		} catch (InvokeException e) {
			throw e;
		} catch (Exception e) {
			logger.error("调用功能号1105029异常:", e);
			resultVo.setErrorNo(this.getErrorNo(10));
			resultVo.setErrorMsg("操作失败");
			return resultVo;
		} finally {
			// The lock is released on every exit path, including the early returns, but only if
			// this request acquired it.
			if (isAddLock) {
				LockFunctionUtil.unLockFunctionRun(1105029, weiXinIdentity.getOpenId());
			}
		}
	}

}
