/*
 * Runs a lucky draw on one activity for the calling WeChat user, guarded by a per-openid lock so
 * that the same user cannot run two draws at once. Once the lock is taken, the code loads the
 * activity by its mark and checks, in order, the phone requirement, the bound account, the time
 * window, the remaining participation count and, for red-packet prizes, the money cap. Only then
 * does it ask the service to pick an award. A won award is returned with the updated remaining
 * count and written to the award log; red packets are sent before the log row is written. Every
 * exit path, including exceptions, goes through the finally block, which releases the lock only if
 * this call acquired it.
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
import com.jalvirex.weixin.tbas.utils.LockFunctionUtil;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * 功能号：1105018
 * 功能描述：抽奖计数器专用抽奖功能
 */
public class Function1105018 extends WeixinTBASFunction{
	/**
	 * Used only by the generic catch block to record unexpected failures before they are turned
	 * into error 10.
	 */
	Logger logger = Logger.getLogger(Function1105018.class);
    @Override
    public boolean isValidate()
    {
        return false;
    }

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		// This stays false when lockFunctionRun refuses or throws, so the finally block never
		// releases a lock held by another request.
		boolean isAddLock = false;
		try{
			//上锁，保证同一时间客户只能执行一次
			boolean is_need_run = LockFunctionUtil.lockFunctionRun(1105018, weiXinIdentity.getOpenId());
			if (is_need_run == false) {
				resultVo.setErrorNo(getErrorNo(7));
				resultVo.setErrorMsg("您不能重复操作，请稍后再试！");
				return resultVo;
			}
			isAddLock = true;
			
			String activity_mark = this.getStrParameterNotNull("活动唯一标示", "activity_mark");
		    String phone = "";
			String ip = this.getStrParameter("ip");
			DataRow customer = this.getCustomer();
			// 未获取到用户信息
			if(customer == null){
				throw new InvokeException(-90,"抱歉，未查询到您的微信信息！");
			}
			WeiXinActivityService activityService = (WeiXinActivityService) this.getWeixinService("QWeiXinActivityService");
			MarketingActivity markeActivity = activityService.getActivityByMarker(activity_mark);
			if(markeActivity != null){
				//判断是否需要获取手机号
				String is_need_phone = markeActivity.getString("is_need_phone");
				// An is_need_phone value of 0 makes the phone parameter mandatory, and any other
				// number makes it optional. A missing or non-numeric value makes Integer.valueOf
				// throw NumberFormatException, which the generic catch turns into error 10.
				if(Integer.valueOf(is_need_phone) == 0){
					phone = this.getStrParameterNotNull("抽奖手机号", "phone");
				}else{
					phone = this.getStrParameter("phone");
				}
	            //获取活动开始时间，判断活动是否开始
	            Date start_time = DateHelper.parseString(markeActivity.getBeginTime());
				Date end_time = DateHelper.parseString(markeActivity.getEndTime());
				String customer_id = customer.getString("id");
				String zj_account = customer.getString("zj_account");
				//活动要求绑定账号但目前绑定的账号为空时
				if ("1".equalsIgnoreCase(markeActivity.getIsObject()) && StringHelper.isEmpty(zj_account)){
					throw new InvokeException(-88, "抱歉，您还没有绑定账号！");
				}
				// The start check runs before the end check. A current time exactly equal to
				// either bound passes both, so the draw goes ahead.
				if(new Date().getTime() < start_time.getTime()){
					resultVo.setErrorNo(getErrorNo(1));
					resultVo.setErrorMsg("抱歉,当前活动还未开始!");
					return resultVo;
				}else if(new Date().getTime() > end_time.getTime()){
					resultVo.setErrorNo(getErrorNo(2));
					resultVo.setErrorMsg("抱歉,当前活动已结束!");
					return resultVo;
				}
				//参与次数
				int is_user_num = 0;
				// The phone is passed so the service can count participation by phone as well as
				// by customer. The result is the number of draws left, and 99999999 is treated
				// further down as unlimited.
				is_user_num = activityService.joinActivityNum(markeActivity, customer_id,phone);
				//没有剩余参与次数
				if(is_user_num <= 0){
					resultVo.setErrorNo(getErrorNo(6));
					resultVo.setErrorMsg("抱歉，您已参与过该活动!");
					return resultVo;
				}
				//优先判断发红包的金额
				if("0".equals(markeActivity.getPrizeType())){
					// Prize type "0" means red packets, and only this type is subject to the money
					// cap. An empty configured total counts as 0, so with any cap mode set, any
					// already-issued amount of 0 or more refuses the draw.
					String end_money_tips = StringHelper.isEmpty(markeActivity.getEndMoneyTips()) ? "抱歉！您来晚了，红包已经被抢完！" : markeActivity.getEndMoneyTips();
					float money_num = StringHelper.isEmpty(markeActivity.getMoneyNum()) ? 0 : Float.parseFloat(markeActivity.getMoneyNum());
					//限制金额总量
					if("0".equals(markeActivity.getMoneyWay())){
						float value = activityService.getActivityMoneyNum(markeActivity.getId(),false);
						// 发放的数目与后台配置的数目相比
						if(money_num <= value){
							resultVo.setErrorNo(getErrorNo(3));
							resultVo.setErrorMsg(end_money_tips);
							return resultVo;
						}
					}
					// 限制每天金额总量
					if("1".equals(markeActivity.getMoneyWay())){
						float value = activityService.getActivityMoneyNum(markeActivity.getId(),true);
						// 发放的数目与后台配置的数目相比
						if(money_num <= value){
							resultVo.setErrorNo(getErrorNo(5));
							resultVo.setErrorMsg(end_money_tips);
							return resultVo;
						}
					}
				}
				// 抽奖
				MarkingActiAward markingActiAward = activityService.newluckAward2(markeActivity, customer_id);
				if ((markingActiAward != null) && (markingActiAward.size() > 0)) {
					String award_status = "1";
					DataRow dataOut = new DataRow();
					dataOut.set("id", markingActiAward.getString("id"));
					dataOut.set("name", markingActiAward.getString("name"));
					dataOut.set("description",
							markingActiAward.getString("description"));
					dataOut.set("win_value",
							markingActiAward.getString("win_value"));
					dataOut.set("pic_url", markingActiAward.getString("pic_url"));
					dataOut.set("create_time",
							markingActiAward.getString("create_time"));
					//统计用户剩余抽奖次数
					if(is_user_num == 99999999){
						dataOut.set("is_user_num", is_user_num);
					}else{
						is_user_num = is_user_num - 1;
						dataOut.set("is_user_num", is_user_num);
					}
					String msg = "恭喜，您已中奖！";
					//将中奖日志写入数据库中，区分红包还是微信卡券
					if("0".equals(markeActivity.getPrizeType())){
						//红包发放
						boolean flag = activityService.sendRedpack(weiXinIdentity.weixinpk, weiXinIdentity.openid, markeActivity.getHbBusinesskey(), null, markingActiAward.getWinValue());
						if(flag){
							msg = "恭喜，您已经中奖，红包已经发放，请查收！";
							activityService.AddAwardsLog(markeActivity.getId(),markingActiAward.getId(), award_status, customer_id, phone,zj_account,"1", markingActiAward.getWinValue(),ip,"中奖,红包发送成功！");
						}else{
							msg = "恭喜，您已经中奖，红包发放失败，请查收！";
							activityService.AddAwardsLog(markeActivity.getId(),markingActiAward.getId(), award_status, customer_id, phone,zj_account,"0", markingActiAward.getWinValue(),ip,"中奖,红包发送失败！");
						}
					}else{
						// 卡券发放！
						activityService.AddAwardsLog(markeActivity.getId(),markingActiAward.getId(), award_status, customer_id, phone,zj_account, "0", null,ip, null);
					}
					resultVo.setResult(dataOut);
					resultVo.setErrorNo(0);
					resultVo.setErrorMsg(msg);
				}else{
					String award_status = "0";
					resultVo.setErrorNo(-1);
					resultVo.setErrorMsg("抱歉，本轮红包已被抢完，请等待下一轮红包活动！");
				}
			}else{
				resultVo.setErrorNo(getErrorNo(4));
				resultVo.setErrorMsg("未查询到该活动信息！");
			}
			// This return covers both the win/no-win result and the unknown-activity error 4; the
			// finally block still runs and releases the lock.
			return resultVo;
		}catch (InvokeException e){
			// InvokeExceptions such as -90 and -88 are rethrown unchanged so their codes reach the
			// caller, while the lock is still released by the finally block.
			throw e;
		}catch(Exception e){
			logger.error("调用功能号1105018异常:", e);
			resultVo.setErrorNo(getErrorNo(10));
			resultVo.setErrorMsg("操作失败");
			return resultVo;
		}finally{
			if(isAddLock){
				LockFunctionUtil.unLockFunctionRun(1105018, weiXinIdentity.getOpenId());
			}
		}
	}
}
