/*
 * Runs one lottery draw for a marketing activity and, for cash prizes, sends the winnings as a red
 * packet. It resolves the customer and the activity, checks the account binding and the time
 * window, then checks how many draws are left using a count cached per activity and customer. For
 * cash activities it also checks the spending cap before calling the service's draw. Each outcome
 * is written to the shared resultVo and the cached count is refreshed. InvokeException is passed
 * up to the caller, while any other exception is logged and turned into error 10 with "操作失败".
 */
package com.jalvirex.weixin.tbas.marketing.base.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinActivityService;
import com.jalvirex.weixin.tbas.marketing.base.service.bean.MarketingActivity;
import com.jalvirex.weixin.tbas.marketing.base.service.bean.MarkingActiAward;
import com.jalvirex.weixin.tbas.marketing.cache.MarketingActivityCache;

import java.util.Date;

import org.apache.log4j.Logger;

/** 活动抽奖发红包功能
 *
 */
public class CopyOfFunction1105022 extends WeixinTBASFunction {
	/**
	 * Used only by the generic catch block, to log unexpected exceptions before they are turned
	 * into an error result.
	 */
	Logger logger = Logger.getLogger(CopyOfFunction1105022.class);
	
    public boolean isValidate() {
        return false;
    }

    public ResultVo doWeixinExecute() throws InvokeException, Exception {
		try{
			// Only activity_mark is required, and it is labelled for the not-null error; phone and
			// ip are optional and only go into the award log.
			String activity_mark = getStrParameterNotNull("活动唯一标示","activity_mark");
			String phone = getStrParameter("phone");
			String ip=getStrParameter("ip");
			DataRow customer=getCustomer();
			if (customer==null) {
				// Thrown inside the try, but the InvokeException catch rethrows it, so the caller
				// gets code -90 rather than a result object.
				throw new InvokeException(-90, "抱歉，未查询到您的微信信息！");
			}
			WeiXinActivityService activityService = (WeiXinActivityService) getWeixinService("QWeiXinActivityService");
			MarketingActivity markeActivity = activityService.getActivityByMarker(activity_mark);// 有活动的时候
			if (markeActivity != null) {
				// Both bounds are compared in milliseconds with the current time, so the activity
				// is open when begin <= now <= end, with both ends inclusive.
				Date start_time = DateHelper.parseString(markeActivity.getBeginTime());
				Date end_time = DateHelper.parseString(markeActivity.getEndTime());
				String customer_id = customer.getString("id");
				String zj_account = customer.getString("zj_account");
				// When IsObject is "1", a bound zj_account is required, and this is checked before
				// the time window.
				if ("1".equalsIgnoreCase(markeActivity.getIsObject()) && StringHelper.isEmpty(zj_account)) {
					throw new InvokeException(-88, "抱歉，您还没有绑定账号！");
				}
				long currTime = new Date().getTime();
				if (currTime < start_time.getTime()) {// 判断活动是否开始
					this.resultVo.setErrorNo(this.getErrorNo(1));
					this.resultVo.setErrorMsg("抱歉,当前活动还未开始!");
					return resultVo;
				}
				if (currTime > end_time.getTime()) {// 判断活动是否结束
					this.resultVo.setErrorNo(this.getErrorNo(2));
					this.resultVo.setErrorMsg("抱歉,当前活动已结束!");
					return resultVo;
				}
				// Remaining draws use the key "<activityId>_<customerId>", for example "12_345". A
				// cached positive count is recomputed by joinActivityNum, a cached zero or
				// negative count is kept without a service call, and a cache miss is computed and
				// stored.
				int is_user_num = 0;
				/*针对活动类别设定判断是否有参与剩余次数*/
				String activity_user_key = markeActivity.getId() + "_" + customer_id;
				DataRow userArwadLog = MarketingActivityCache.getManager().isUserNum(activity_user_key);
				if (userArwadLog!=null) {
					is_user_num = userArwadLog.getInt("is_user_num");
					if (is_user_num>0) {
						is_user_num = activityService.joinActivityNum(markeActivity, customer_id);
					}
				}else{
					is_user_num = activityService.joinActivityNum(markeActivity, customer_id);
					DataRow awardLog = new DataRow();
					awardLog.set("is_user_num", is_user_num);
					MarketingActivityCache.getManager().saveUserNum(activity_user_key,awardLog);
				}
				
				// A count of zero or less stops the request with error 6 before any draw.
				if (is_user_num <= 0) {
					this.resultVo.setErrorNo(this.getErrorNo(6));
					this.resultVo.setErrorMsg("抱歉，您已参与过该活动!");
					return resultVo;
				}
				// The budget checks apply only to cash prizes (type "0"); an empty MoneyNum counts
				// as 0.
				if ("0".equals(markeActivity.getPrizeType())) {//0:现金 1：券礼券
					String end_money_tips = StringHelper.isEmpty(markeActivity.getEndMoneyTips()) ? "抱歉！您来晚了，红包已经被抢完！" : markeActivity.getEndMoneyTips();
					float money_num = StringHelper.isEmpty(markeActivity.getMoneyNum()) ? 0f: Float.parseFloat(markeActivity.getMoneyNum());
					if ("0".equals(markeActivity.getMoneyWay())) {// 0累计满后停止发钱,1按天满后停止发钱
						float value = activityService.getActivityMoneyNum(markeActivity.getId(), false);
						// Example: MoneyNum "100" with 100 already paid gives 100 <= 100, so the
						// draw is refused with error 3 and the activity's tip, or the default text
						// when no tip is set.
						if (money_num <= value) {
							this.resultVo.setErrorNo(this.getErrorNo(3));
							this.resultVo.setErrorMsg(end_money_tips);
							return resultVo;
						}
					}
					if ("1".equals(markeActivity.getMoneyWay())) {// 0累计满后停止发钱
																	// 1按天满后停止发钱
						float value = activityService.getActivityMoneyNum(markeActivity.getId(), true);
						if (money_num <= value) {
							end_money_tips = "抱歉！您来晚了，当日红包已被抢完，请明天再来！";
							this.resultVo.setErrorNo(this.getErrorNo(5));
							this.resultVo.setErrorMsg(end_money_tips);
							return resultVo;
						}
					}
				}
				
				/*抽奖活动逻辑判断*/
				MarkingActiAward markingActiAward = activityService.newluckAward2(markeActivity, customer_id);
				if (markingActiAward != null && markingActiAward.size() > 0) {
					String award_status = "1";//0不中,1中奖
					DataRow dataOut = new DataRow();
					dataOut.set("id", markingActiAward.getString("id"));
					dataOut.set("name", markingActiAward.getString("name"));
					dataOut.set("description", markingActiAward.getString("description"));
					dataOut.set("win_value", markingActiAward.getString("win_value"));
					dataOut.set("pic_url", markingActiAward.getString("pic_url"));
					dataOut.set("create_time", markingActiAward.getString("create_time"));
					// The count sent back is one less than before the draw, except when it equals
					// 99999999, which is returned unchanged.
					if (is_user_num == 99999999) {
						dataOut.set("is_user_num",is_user_num);
					}else{
						is_user_num = is_user_num-1;
						dataOut.set("is_user_num",is_user_num);
					}
					String msg = "恭喜，您已中奖！";
					if ("0".equals(markeActivity.getPrizeType())) {// 0:现金 1：券礼券
						// The cached count is saved before the send result is checked, so a failed
						// red packet still uses up a draw. The log status is "1" on success and
						// "0" on failure.
						boolean flag = activityService.sendRedpack(weiXinIdentity.weixinpk, weiXinIdentity.openid, markeActivity.getHbBusinesskey(), null, markingActiAward.getWinValue());// 奖励金额发放红包
						DataRow awardLog = new DataRow();
						awardLog.set("is_user_num", is_user_num);
						MarketingActivityCache.getManager().saveUserNum(activity_user_key,awardLog);
						if (flag) {
							msg = "恭喜，您已经中奖，红包已经发放，请查收！";
							activityService.AddAwardsLog(markeActivity.getId(), markingActiAward.getId(), award_status, customer_id, phone, zj_account, "1", markingActiAward.getWinValue(), ip, "中奖,红包发送成功！");
						}else{//发红包失败
							msg = "恭喜，您已经中奖，红包发放失败，请查收！";
							activityService.AddAwardsLog(markeActivity.getId(), markingActiAward.getId(), award_status, customer_id, phone, zj_account, "0", markingActiAward.getWinValue(), ip, "中奖,红包发送失败！");
						}
					}else{
						// For vouchers the cached count is updated only when AddAwardsLog reports
						// more than 0 rows.
						int isAddLog = activityService.AddAwardsLog(markeActivity.getId(), markingActiAward.getId(), award_status, customer_id, phone, zj_account, "0", null, ip, null);//中券礼券
						if (isAddLog>0) {
							DataRow awardLog = new DataRow();
							awardLog.set("is_user_num", is_user_num);
							MarketingActivityCache.getManager().saveUserNum(activity_user_key,awardLog);
						}
					}
					this.resultVo.setResult(dataOut);
					this.resultVo.setErrorNo(0);
					this.resultVo.setErrorMsg(msg);
				} 
				else {// 本轮活动已结束
					 String award_status = "0";//0不中奖 1中奖
					this.resultVo.setErrorNo(-1);
					this.resultVo.setErrorMsg("抱歉，本轮红包已被抢完，请等待下一轮红包活动！");
				}

			} else {// 未查询到该活动信息
				// The activity mark matched no activity, so the request returns error 4.
				this.resultVo.setErrorNo(this.getErrorNo(4));
				this.resultVo.setErrorMsg("未查询到该活动信息！");
			}

		}catch(InvokeException e){
			// Other exceptions return a result instead of propagating, so callers see error 10
			// rather than a stack trace.
			throw e;
		}catch (Exception e) {
			logger.error("调用功能号1105022异常:", e);
			resultVo.setErrorNo(this.getErrorNo(10));
			resultVo.setErrorMsg("操作失败");
			return  resultVo;
		}
		
        return this.resultVo;
    }
    
}
