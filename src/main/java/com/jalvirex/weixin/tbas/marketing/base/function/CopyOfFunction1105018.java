/*
 * Runs one draw in a marketing activity. It checks, in order, that the WeChat customer exists,
 * that the activity exists, that the account is bound when the activity requires it, the time
 * window, the user's remaining draws and the red-packet pool. It then draws an award, sends a red
 * packet for prize type "0", logs the award and fills resultVo. An InvokeException leaves the
 * method unchanged, while any other failure is logged and turned into error code 10.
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

import java.util.Date;

import org.apache.log4j.Logger;

public class CopyOfFunction1105018 extends WeixinTBASFunction {

    Logger logger = Logger.getLogger(CopyOfFunction1105018.class);

	@Override
	public boolean isValidate() {

        return false;
	}

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		try {
			/**
			 *
			 * 获取传进来的参数
			 * activity_mark：活动标识
			 * phone：领取中奖信息的手机号
			 * ip: ip地址
			 */
			String activity_mark = getStrParameterNotNull("活动唯一标示","activity_mark");
			// This stays empty until the activity is found and its is_need_phone flag decides
			// whether the phone is required.
			String phone = "";
			String ip = getStrParameter("ip");

			/**
			 * 1,验证用户
			 * 2,验证活动是否存在
			 * 3,验证活动开始时间/活动结束时间
			 * 4,判断用户参与此活动的次数
			 * 5,红包类奖项检查奖池剩余金额（总额或每天）
			 * 6,随机抽取奖项
			 * 7,发送红包并保存用户领奖信息
			 * 8,返回接口结果
			 */
			//根据openid和sessionId获取客户信息
			DataRow customer = getCustomer();
			if (customer == null){
				throw new InvokeException(-90, "抱歉，未查询到您的微信信息！");
			}
            WeiXinActivityService activityService = (WeiXinActivityService)this.getWeixinService("QWeiXinActivityService");
            MarketingActivity markeActivity = activityService.getActivityByMarker(activity_mark);
			if(null != markeActivity){
				logger.error("手机号:"+phone);
				//记录一下日志
				logger.error("活动ID"+activity_mark+"开户红包活动信息："+markeActivity.toString());
				/**
				 * is_need_phone为0时手机号必传，否则可不传
				 */
				String is_need_phone = markeActivity.getString("is_need_phone");
				// A null or non-numeric is_need_phone throws NumberFormatException here, and the
				// generic catch turns that into "操作失败" with error code 10.
				if(Integer.valueOf(is_need_phone).intValue() == 0 ){
					phone = getStrParameterNotNull("抽奖手机号","phone");
				} else {
					phone = getStrParameter("phone");
				}
				Date start_time = DateHelper.parseString(markeActivity.getBeginTime());
				Date end_time = DateHelper.parseString(markeActivity.getEndTime());
				String customer_id = customer.getString("id");
				String zj_account = customer.getString("zj_account");

				//活动限定对象时，要求用户已绑定账号
				if ("1".equalsIgnoreCase(markeActivity.getIsObject())){
					if (StringHelper.isEmpty(zj_account)){
						throw new InvokeException(-88, "抱歉，您还没有绑定账号！");
					}
				}

				//开始时间
				if(new Date().getTime() < start_time.getTime()){
					resultVo.setErrorNo(getErrorNo(1));
					resultVo.setErrorMsg("抱歉,当前活动还未开始!");
					return resultVo;
				}
				//结束时间
				if(new Date().getTime() > end_time.getTime()){
					resultVo.setErrorNo(getErrorNo(2));
					resultVo.setErrorMsg("抱歉,当前活动已结束!");
					return resultVo;
				}
				/*
				 * 	用户剩余可参与次数，小于等于0则不能参与
				 */
				int is_user_num = activityService.joinActivityNum(markeActivity,customer_id,phone);
				logger.error("功能号1105018开户领红包：用户ID"+customer_id+" 参与次数："+is_user_num);
				if(is_user_num <= 0){
					resultVo.setErrorNo(getErrorNo(6));
					resultVo.setErrorMsg("抱歉，您已参与过该活动!");
					return resultVo;
				}
				//判断奖池中奖项的配置情况
				if("0".equals(markeActivity.getPrizeType())){
					//查询奖池中是否有剩余红包金额
					//奖池end_money_tips提示设置，为空系统默认设置
					String end_money_tips = StringHelper.isEmpty(markeActivity.getEndMoneyTips()) ? "抱歉！您来晚了，红包已经被抢完！" : markeActivity.getEndMoneyTips();
					// An empty money_num becomes 0, so any issued total of 0 or more gives the
					// end_money_tips reply.
					float money_num = StringHelper.isEmpty(markeActivity.getMoneyNum()) ? 0 : Float.parseFloat(markeActivity.getMoneyNum());
					//总活动
					if("0".equals(markeActivity.getMoneyWay())){
						float value = activityService.getActivityMoneyNum(markeActivity.getId(), false);
						//已发放的金额value不小于设置金额money_num，则提示end_money_tips信息
						if(money_num <= value){
							resultVo.setErrorNo(getErrorNo(3));
							resultVo.setErrorMsg(end_money_tips);
							return resultVo;
						}
					}
					//每天活动
					if("1".equals(markeActivity.getMoneyWay())){
						float value = activityService.getActivityMoneyNum(markeActivity.getId(), true);
						if(money_num <= value){
							resultVo.setErrorNo(getErrorNo(5));
							resultVo.setErrorMsg(end_money_tips);
							return resultVo;
						}
					}
				}

				//随机获取一次中奖奖项
				MarkingActiAward markingActiAward = activityService.newluckAward2(markeActivity, customer_id);
				//判断当前用户参与活动中奖信息
				if(null != markingActiAward && markingActiAward.size()>0){
					String award_status = "1";
					DataRow dataOut = new DataRow();
					dataOut.set("id", markingActiAward.getString("id"));
					dataOut.set("name", markingActiAward.getString("name"));
					dataOut.set("description", markingActiAward.getString("description"));
					dataOut.set("win_value", markingActiAward.getString("win_value"));
					dataOut.set("pic_url", markingActiAward.getString("pic_url"));
					dataOut.set("create_time", markingActiAward.getString("create_time"));
					// 99999999 is passed back unchanged; any other count is reduced by this draw,
					// so 3 left becomes 2.
					if(is_user_num == 99999999){
						dataOut.set("is_user_num", is_user_num);
					}else{
						is_user_num = is_user_num -1;
						dataOut.set("is_user_num", is_user_num);
					}
					String msg = "恭喜，您已中奖！";
					if("0".equals(markeActivity.getPrizeType())){
						/*
						 * 	发送红包，并按发送结果记录中奖日志
						 */
						boolean flag = activityService.sendRedpack(weiXinIdentity.weixinpk,weiXinIdentity.openid,markeActivity.getHbBusinesskey(), null, markingActiAward.getWinValue());
						if(flag){
							msg = "恭喜，您已经中奖，红包已经发放，请查收！";
							//发送成功，记录中奖日志
							activityService.AddAwardsLog(markeActivity.getId(), markingActiAward.getId(), award_status, customer_id, phone, zj_account,"1",markingActiAward.getWinValue(),ip,"中奖,红包发送成功！");
						}else{
							msg =  "恭喜，您已经中奖，红包发放失败，请查收！";
							//虽然发送红包失败，但这个也是中奖了，所以记录中奖信息
							activityService.AddAwardsLog(markeActivity.getId(), markingActiAward.getId(), award_status, customer_id, phone, zj_account,"0",markingActiAward.getWinValue(),ip,"中奖,红包发送失败！");
						}
					}else{
						//记录中奖日志
						activityService.AddAwardsLog(markeActivity.getId(), markingActiAward.getId(), award_status, customer_id, phone, zj_account,"0",null,ip,null);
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
			return resultVo;
		} catch (InvokeException e) {
			throw e;
		}
		catch (Exception e) {
			logger.error("调用功能号1105018异常:",e);
			resultVo.setErrorNo(getErrorNo(10));
			resultVo.setErrorMsg("操作失败");
		}

		// This is reached only after the generic catch has set error code 10.
		return resultVo;
	}

}
