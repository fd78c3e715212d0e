/*
 * Runs one red-packet draw for the calling WeChat user. It first takes a lock keyed on this
 * function number and the user's openid, then checks that the customer, the activity and its time
 * window are valid. Next it uses up one entry (checking the cache before the activity service)
 * and, for money prizes, checks the total or daily budget. Finally it draws an award, sends the
 * red packet or writes the award log, and stores the remaining entry count back in the cache.
 * Every return and every exception passes through the finally block, so a lock this call took is
 * always released.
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
import com.jalvirex.weixin.tbas.utils.LockFunctionUtil;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * 功能：拆红包<br>
 */

public class Function1105022 extends WeixinTBASFunction {
	/**
	 * Used only by the generic exception handler at the end of doWeixinExecute.
	 */
	Logger logger = Logger.getLogger(Function1105022.class);
	
    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception {
    	// Set to true only after lockFunctionRun succeeds, so the finally block unlocks only when
    	// this call actually acquired the lock; an early rejection at the lock step releases
    	// nothing.
    	boolean isAddLock = false;	// 判断是否已加锁
    	
    	try {
    		// 缓存加锁
			boolean is_need_run = LockFunctionUtil.lockFunctionRun(1105022, weiXinIdentity.getOpenId());
			// A false result means a request from the same openid already holds the lock for
			// function 1105022, so this call returns error 7 without touching any activity data.
			if(!is_need_run) {
				// 不能发起重复的请求
				resultVo.setErrorNo(getErrorNo(7));
				resultVo.setErrorMsg("您不能重复操作，请稍后再试！");
				return resultVo;
			}
			
			isAddLock = true;	// 已加锁
    		
    		// activity_mark is required, while phone and ip may be absent; the latter two are only
    		// passed through to the award log.
    		String activity_mark = getStrParameterNotNull("活动唯一标示","activity_mark");
            String phone = getStrParameter("phone");
            String ip = getStrParameter("ip");
            DataRow customer = this.getCustomer();
            if (customer == null) {
    			// InvokeException is rethrown unchanged by the first catch, so the caller gets
    			// code -90 rather than the generic error 10.
    			throw new InvokeException(-90,"抱歉，未查询到您的微信信息！");
    		}
            // 微信服务
            WeiXinActivityService activityService = (WeiXinActivityService)this.getWeixinService("QWeiXinActivityService");
            MarketingActivity markeActivity = activityService.getActivityByMarker(activity_mark);
            if(markeActivity != null){
            	// Both times are parsed before any check, so an unparsable begin or end time makes
            	// DateHelper's result decide the outcome before the time-window test runs.
            	Date start_time = DateHelper.parseString(markeActivity.getBeginTime());
        		Date end_time = DateHelper.parseString(markeActivity.getEndTime());

                // 当前客户id
                String customer_id = customer.getString("id");
                // 当前客户xzzh
                String zj_account = customer.getString("zj_account");
                
                // When the activity's IsObject flag is "1", only customers with a bound zj_account
                // may take part; for any other value the account may be empty.
                if("1".equalsIgnoreCase(markeActivity.getIsObject()) && StringHelper.isEmpty(zj_account)){
                	throw new InvokeException(-88, "抱歉，您还没有绑定账号！");
                }

        		// 判断活动时间是否已开始
        		if (new Date().getTime() < start_time.getTime()) {
        			// 当前活动还未开始
        			resultVo.setErrorNo(this.getErrorNo(1));
        			resultVo.setErrorMsg("抱歉,当前活动还未开始!");
        			return resultVo;
        		}
        		// 判断活动时间是否已结束
        		if (new Date().getTime() > end_time.getTime()) {
        			// 当前活动已结束
        			resultVo.setErrorNo(this.getErrorNo(2));
        			resultVo.setErrorMsg("抱歉,当前活动已结束!");
        			return resultVo;
        		}
        		//进入活动的次数
        		int is_user_num=0;
        		//先去缓存里面查，没有再去数据库查
        		DataRow userArwadLog=MarketingActivityCache.getManager().isUserNum(markeActivity.getId() + "@" + customer_id);
        		if(userArwadLog!=null){
        			is_user_num=userArwadLog.getInt("is_user_num");
        			// A cached count of 0 or less skips the service call, so the request is
        			// rejected below without using up another entry.
        			if(is_user_num > 0){
        				//减去进入次数
        				is_user_num = activityService.joinActivityNum(markeActivity,customer_id);
        				
        			}
        		}else{
        			//减去进入次数
    				is_user_num = activityService.joinActivityNum(markeActivity,customer_id);
    				//把进入次数放入缓存
    				DataRow awardLog = new DataRow();
    				awardLog.set("is_user_num", is_user_num);
    				MarketingActivityCache.getManager().saveUserNum(markeActivity.getId() + "@" + customer_id, awardLog);
        		}
    			// 判断是否已参与过该活动
        		if (is_user_num <= 0) {
        			// 已参与
        			resultVo.setErrorNo(this.getErrorNo(6));
        			resultVo.setErrorMsg("抱歉，您已参与过该活动!");
        			return resultVo;
        		}else{
        			/****************判断红包是不是已被领完*******************/
        			if("0".equals(markeActivity.getPrizeType())){
        				// 发放的总金额提示
                		String end_money_tips = StringHelper.isEmpty(markeActivity.getEndMoneyTips()) ? "抱歉！您来晚了，红包已经被抢完！" : markeActivity.getEndMoneyTips() ;
                		// 活动金额数
                		float money_num = StringHelper.isEmpty(markeActivity.getMoneyNum()) ?0f : Float.parseFloat(markeActivity.getMoneyNum()) ;
                		// 判断红包总金额是否已使用完
                		if("0".equals(markeActivity.getMoneyWay())){
                			//判断总金额是否超出
                			float value=activityService.getActivityMoneyNum(markeActivity.getId(), false);
                			// The budget counts as used up once the spent amount reaches it: with
                			// MoneyNum 1000, a spent amount of 1000 is rejected and 999.5
                			// continues.
                			if(money_num <= value){
                    			// 当前活动金额数已耗光
                        		resultVo.setErrorNo(this.getErrorNo(3));
                        		resultVo.setErrorMsg(end_money_tips);
                        		return resultVo;
                    		}
                		}	
                		if("1".equals(markeActivity.getMoneyWay())){
                			//判断当日金额是否已超出
                			float value=activityService.getActivityMoneyNum(markeActivity.getId(), true);
                			if(money_num <= value){
                				// The daily-limit message is fixed and replaces any configured
                				// EndMoneyTips.
                				end_money_tips = "抱歉！您来晚了，当日红包已被抢完，请明天再来！";
                    			// 当日金额数已耗光
                        		resultVo.setErrorNo(this.getErrorNo(5));
                        		resultVo.setErrorMsg(end_money_tips);
                        		return resultVo;
                			}
                		}
        			}
        		}
        		// A null or empty award sends error -1 with the "this round is gone" message, and
        		// no log or cache update is made.
        		MarkingActiAward markingActiAward = activityService.newluckAward2(markeActivity,customer_id);
        		if(markingActiAward != null && markingActiAward.size() > 0){
        			//中奖状态(默认中奖)
        			String award_status = "1";
        			DataRow dataOut = new DataRow();
        			dataOut.set("id", markingActiAward.getString("id"));
        			dataOut.set("name", markingActiAward.getString("name"));
        			dataOut.set("description", markingActiAward.getString("description"));
        			dataOut.set("win_value", markingActiAward.getString("win_value"));
        			dataOut.set("pic_url", markingActiAward.getString("pic_url"));
        			String msg = "恭喜，您已中奖！";
        			dataOut.set("create_time", markingActiAward.getString("create_time"));
        			//99999999标示无限次机会
        			if(is_user_num == 99999999){
        				dataOut.set("is_user_num", is_user_num);
        			}else{
        				//减去进入次数
        				is_user_num --;
        				dataOut.set("is_user_num", is_user_num);
        			}
        			if("0".equals(markeActivity.getPrizeType())){
        				// 拆红包
        				boolean flag = activityService.sendRedpack(weiXinIdentity.weixinpk,weiXinIdentity.openid,markeActivity.getHbBusinesskey(),null,markingActiAward.getWinValue());
        				//把次数和中奖标记放入缓存(已中奖)
        				DataRow awardLog = new DataRow();
        				awardLog.set("is_user_num", is_user_num);
        				MarketingActivityCache.getManager().saveUserNum(markeActivity.getId() + "@" + customer_id, awardLog);
        				if(flag){
        					msg = "恭喜，您已经中奖，红包已经发放，请查收！";
        					//放入中奖奖项日志
        					activityService.AddAwardsLog(markeActivity.getId(), markingActiAward.getId(), award_status,customer_id,phone,zj_account,"1",markingActiAward.getWinValue(),ip,"中奖,红包发送成功！");
        				}else{
        					msg = "恭喜，您已经中奖，红包发放失败，请查收！";
        					//放入中奖失败的奖项日志
        					activityService.AddAwardsLog(markeActivity.getId(), markingActiAward.getId(), award_status,customer_id,phone,zj_account,"0",markingActiAward.getWinValue(),ip,"中奖,红包发送失败！");
        				}
        			}else{
        				//放入中奖奖项日志
        				int isAddLog = activityService.AddAwardsLog(markeActivity.getId(), markingActiAward.getId(), award_status,customer_id,phone,zj_account,"0",null,ip,null);
        				if(isAddLog > 0){
	        				DataRow awardLog = new DataRow();
	        				awardLog.set("is_user_num", is_user_num);
	        				MarketingActivityCache.getManager().saveUserNum(markeActivity.getId() + "@" + customer_id, awardLog);
        				}
        			}
        			resultVo.setResult(dataOut);
        			// Error number 0 marks success even when the red-packet send failed; that case
        			// is reported only through msg.
        			resultVo.setErrorNo(0);
        			resultVo.setErrorMsg(msg);
        		}else{
        			//中奖状态(默认未中奖)
        			String award_status = "0";
        			resultVo.setErrorNo(-1);
        			resultVo.setErrorMsg("抱歉，本轮红包已被抢完，请等待下一轮红包活动！");
        		}
            }else{
            	resultVo.setErrorNo(this.getErrorNo(4));
            	resultVo.setErrorMsg("未查询到该活动信息！");
            	return resultVo;
            }
        
            return resultVo;
            
		} catch (InvokeException e) {
			throw e;
		} catch (Exception e) {
			// Unexpected failures are logged and turned into error 10 with a generic message, and
			// the lock is still released in finally.
			logger.error("调用功能号1105022异常:", e);
			resultVo.setErrorNo(this.getErrorNo(10));
			resultVo.setErrorMsg("操作失败");
			return resultVo;
		} finally {
			if (isAddLock) {
				LockFunctionUtil.unLockFunctionRun(1105022, weiXinIdentity.getOpenId());
			}
		}
         
    }
}
