/*
 * Runs a draw that does not pick at random but always targets the award with the highest win rate,
 * then gates it by that award's remaining stock and a frequency check from the service. Validation
 * failures throw InvokeException instead of filling resultVo. The participation check, stock
 * decrement, red-packet send and log write all run inside one static monitor, so concurrent calls
 * to this function in the same class loader cannot interleave those steps. Every no-win outcome
 * writes a log row with status "0" and an empty award id.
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
import java.util.List;

/**
 * 功能号：1105020
 * 功能描述：抽奖计数器专用抽奖功能,兼容中奖频率
 */
public class Function1105020 extends WeixinTBASFunction{

	/**
	 * This monitor is static, so it is shared by every instance of this function. It is the only
	 * guard here: there is no per-user lock as in 1105018.
	 */
	private static final Object DRAW_LOCK = new Object();
	
    @Override
    public boolean isValidate()
    {
        return false;
    }

	@Override
	public ResultVo doWeixinExecute() throws InvokeException, Exception {
		WeiXinActivityService activityService = (WeiXinActivityService) this.getWeixinService("QWeiXinActivityService");
		String activity_mark = this.getStrParameterNotNull("活动唯一标示", "activity_mark");
		String ip = this.getStrParameter("ip");
	    String phone = "";
		MarketingActivity markeActivity = activityService.getActivityByMarker(activity_mark);
		if(markeActivity != null){
			//判断是否需要获取手机号
			String is_need_phone = markeActivity.getString("is_need_phone");
			// Same phone rule as 1105018: 0 makes the phone mandatory, and any other number makes
			// it optional.
			if(Integer.valueOf(is_need_phone) == 0){
				phone = this.getStrParameterNotNull("抽奖手机号", "phone");
			}else{
				phone = this.getStrParameter("phone");
			}
			//获取活动开始时间，判断活动是否开始
			Date start_time = DateHelper.parseString(markeActivity.getBeginTime());
			Date end_time = DateHelper.parseString(markeActivity.getEndTime());
			// The customer is fetched only after the activity is found, so an unknown activity
			// returns error 4 even for a caller with no customer record.
			DataRow customer = this.getCustomer();
			// 未获取到用户信息
			if(customer == null){
				throw new InvokeException(-90,"抱歉，未查询到您的微信信息！");
			}
			String customer_id = customer.getString("id");
			String zj_account = customer.getString("zj_account");
			//活动要求绑定账号但目前绑定的账号为空时
			if ("1".equalsIgnoreCase(markeActivity.getIsObject()) && StringHelper.isEmpty(zj_account)){
				throw new InvokeException(-88, "抱歉，您还没有绑定账号！");
			}
			if(new Date().getTime() < start_time.getTime()){
				throw new InvokeException(getErrorNo(1),"抱歉,当前活动还未开始!");
			}else if(new Date().getTime() > end_time.getTime()){
				throw new InvokeException(getErrorNo(2),"抱歉,当前活动已结束!");
			}
			synchronized (DRAW_LOCK) {
			//参与次数
			int is_user_num = 0;
			// Unlike the 1105018 call, no phone is passed, so the remaining count comes from the
			// customer id alone.
			is_user_num = activityService.joinActivityNum(markeActivity, customer_id);
			//没有剩余参与次数
			if(is_user_num <= 0){
				throw new InvokeException(getErrorNo(3),"抱歉，您已参与过该活动!");
			}else{
				//查询奖品列表
				List<MarkingActiAward> awardsList = activityService.findActivityAwardList(markeActivity.getId());
				//没有设置奖品列表时
				if(awardsList.size() == 0){
					String award_status = "0";
					activityService.AddAwardsLog(markeActivity.getId(), "", award_status, customer_id, phone, zj_account, "0", null, ip,null);
					resultVo.setErrorNo(-1);
					resultVo.setErrorMsg("抱歉，您未中奖！");
				}else{
					//选取中奖概率最高的奖品（概率相同时取靠后的）
					int max = 0;
					for(int i=0;i<awardsList.size();i++){
						MarkingActiAward award = awardsList.get(i);
						if(Float.parseFloat(award.getWinRate()) >= Float.parseFloat(awardsList.get(max).getWinRate())){
							max = i;
						}
					}
					MarkingActiAward markingActiAward = awardsList.get(max);
					// An empty total counts as no stock, which leads to the "sold out" log and no
					// win.
					int winNum = !markingActiAward.getTotleWinNum().equals("") ? Integer.parseInt(markingActiAward.getTotleWinNum()) : 0;
					//判断奖品剩余量是否大于0
					if(winNum > 0){
						//判断奖品中奖频率
						boolean isContinue = activityService.getAwardByFreq(markingActiAward);
						//奖品可以被抽取
						if(isContinue){
							//将当前奖品的剩余量 - 1
							DataRow param = new DataRow();
							param.set("id", markingActiAward.getId());
							// The stored stock is reduced by one, for example from 5 to 4. The win
							// is reported only if updateTotleWinNum reports success.
							int limitWinNum = Integer.parseInt(markingActiAward.getTotleWinNum()) - 1;
							param.set("totle_win_num", limitWinNum);
							boolean flag = activityService.updateTotleWinNum(param);
							if(flag){
								param.set("totle_win_num", limitWinNum);
								String award_status = "1";
								DataRow dataOut = new DataRow();
								dataOut.set("id", markingActiAward.getString("id"));
								dataOut.set("name", markingActiAward.getString("name"));
								dataOut.set("description",markingActiAward.getString("description"));
								dataOut.set("win_value",markingActiAward.getString("win_value"));
								dataOut.set("pic_url", markingActiAward.getString("pic_url"));
								dataOut.set("create_time",markingActiAward.getString("create_time"));
								// Same remaining-count rule as in 1105018: 99999999 stays
								// unchanged, and any other count drops by one.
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
									boolean flagi = activityService.sendRedpack(weiXinIdentity.weixinpk, weiXinIdentity.openid, markeActivity.getHbBusinesskey(), null, markingActiAward.getWinValue());
									if(flagi){
										activityService.AddAwardsLog(markeActivity.getId(),markingActiAward.getId(), award_status, customer_id, phone,zj_account,"1", markingActiAward.getWinValue(),ip,null);
									msg = "恭喜，您已经中奖，红包已经发放，请查收！";
									}else{
										activityService.AddAwardsLog(markeActivity.getId(),markingActiAward.getId(), award_status, customer_id, phone,zj_account,"0", markingActiAward.getWinValue(),ip,null);
										msg = "恭喜，您已经中奖，红包发放失败，请查收！";
										}
									}else {
									// 卡券发放！
										activityService.AddAwardsLog(markeActivity.getId(),markingActiAward.getId(), award_status, customer_id, phone,zj_account,"0", null, ip, null);
									}
								resultVo.setResult(dataOut);
								resultVo.setErrorNo(0);
								resultVo.setErrorMsg(msg);
							}else{
								//更新奖品数量出错
								String award_status = "0";
								// A failed stock update is logged and reported as a loss, even
								// though the award had been chosen.
								activityService.AddAwardsLog(markeActivity.getId(), "", award_status, customer_id, phone, zj_account, "0", null, ip,null);
								resultVo.setErrorNo(-1);
								resultVo.setErrorMsg("抱歉，您未中奖！");
							}
						}else{
							//奖品不能够被获取
							String award_status = "0";
							activityService.AddAwardsLog(markeActivity.getId(), "", award_status, customer_id, phone, zj_account, "0", null, ip,null);
							resultVo.setErrorNo(-1);
							resultVo.setErrorMsg("抱歉，您未中奖！");
						}
					}else{
						//奖品已被抽完
						String award_status = "0";
						activityService.AddAwardsLog(markeActivity.getId(), "", award_status, customer_id, phone, zj_account, "0", null, ip,null);
						resultVo.setErrorNo(-1);
						resultVo.setErrorMsg("抱歉，您未中奖！");
					}
				}
			}
			}
		}else{
			resultVo.setErrorNo(getErrorNo(4));
			resultVo.setErrorMsg("未查询到该活动信息！");
		}
		return resultVo;
	}
}
