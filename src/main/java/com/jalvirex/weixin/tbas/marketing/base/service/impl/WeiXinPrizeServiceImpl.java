/*
 * Serves the prize exchange. It loads prizes by id or by weixin_pk into Prize objects and records
 * redemption rows in T_WEIXIN_PRIZE_FLOW. It also overwrites a prize's remaining stock.
 * is_PrizeReceive decides whether an account may redeem and only reads: it takes the redemption
 * count from getReceiveCountByAccount and the balance from the QWeiXinIntegralService lookup.
 * Stock, flow rows and points are left to the other methods.
 */
package com.jalvirex.weixin.tbas.marketing.base.service.impl;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.gateway.v2.result.Result;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinIntegralService;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinPrizeService;
import com.jalvirex.weixin.tbas.marketing.base.service.bean.Prize;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

public class WeiXinPrizeServiceImpl extends WeixinTBASService implements WeiXinPrizeService {

	@Override
	public Prize getPrizeById(String prize_id) {
		DataRow param = new DataRow();
		param.set("prize_id", prize_id);
		return (Prize) weixinTemplate.queryMap(Prize.class,getSqlMapper(), param);
	}

	@Override
	public List<Prize> getPrizeList(String weixin_pk) {
		DataRow param = new DataRow();
		param.set("weixin_pk", weixin_pk);
		return weixinTemplate.query(Prize.class, getSqlMapper(), param);
	}

	@Override
	public boolean addPrizeReceiveFlow(String customer_id, String prize_id,
			String zj_account,String phone,String user_name,String branchname) {
		try {
			DataRow param = new DataRow();
			
			// Each flow row takes a fresh sequence value as id and the current time as
			// create_date; any failure, including the insert, is logged and returns false.
			param.set("id", getSeqValue("SEQ_WEIXIN_PRIZE_FLOW"));	
			param.set("zj_account", zj_account);
			param.set("customer_id", customer_id);
			param.set("prize_id", prize_id);	
			param.set("user_name", user_name);
			param.set("phone", phone);
			param.set("branchname", branchname);
			param.set("create_date", new Timestamp(new Date().getTime()));
			
			weixinJdbcTemplate.insert("T_WEIXIN_PRIZE_FLOW", param);
			
			return true;
			
		} catch (Exception e) {
			logger.error("添加奖品兑换流水出错！",e);
			return false;
		}
	}
	
	
	@Override
	public Result is_PrizeReceive(Prize prize,String zj_account) {
		Result result = new Result();
		
		// A null or empty prize is answered with error 4, meaning it is no longer offered.
		if (null != prize && prize.size() > 0) {

			// The window opens at midnight of the start day and closes at 23:59:00 of the end day,
			// so the last minute of that day already counts as ended.
			Date start_time = DateHelper.parseString(prize.getString("start_time")+" 00:00:00");
			
			Date end_time = DateHelper.parseString(prize.getString("end_time")+" 23:59:00");
			
			int prize_count = prize.getInt("prize_count");
			
			int integral = prize.getInt("integral");
			
			// Checks run in a fixed order and the first failure wins: not started 1, ended 2, out
			// of stock 3, per-user limit 6, too few points 5; 0 means redeemable.
			if (new Date().getTime() < start_time.getTime()) {
				result.setErr_no(1);
				result.setErr_info("抱歉，该礼品兑换还未开始！");
				return result;
			}
			
			if (new Date().getTime() > end_time.getTime()) {
				result.setErr_no(2);
				result.setErr_info("抱歉，该礼品兑换已经结束！");
				return result;
			}
			
			if (prize_count < 1) {
				result.setErr_no(3);
				result.setErr_info("抱歉，该礼品已兑换完！");
				return result;
			}
			
			int count = prize.getInt("count");
			
			// A count of 0 or less disables the limit; with count 2 and two earlier redemptions
			// the result is error 6.
			if (count > 0) {
				int receivecount = getReceiveCountByAccount(prize.getPrizeId(), zj_account);
				if (receivecount >= count) {
					result.setErr_no(6);
					result.setErr_info("抱歉，该礼品每个用户只能兑换"+count+"次！");
					return result;
				}
			}
			
			// 尚无资金账号或尚无积分记录的用户按0积分处理
			int now_integral = 0;
			
			// With no account or no balance row the balance is 0, so any prize priced above 0
			// fails with error 5.
			if (StringHelper.isNotEmpty(zj_account)) {
				WeiXinIntegralService weixinintegralservice = (WeiXinIntegralService) getWeixinService("QWeiXinIntegralService");
				
				DataRow user_integral = weixinintegralservice.queryIntegralByAccount(zj_account);
				
				now_integral = user_integral == null ? 0 : user_integral.getInt("now_integral");
			}
			
			if (now_integral < integral) {
				result.setErr_no(5);
				result.setErr_info("抱歉，您的可用积分不够！");
				return result ;
			}
			
			result.setErr_no(0);
			result.setErr_info("恭喜，该礼品可以兑换！");
			return result;
		}else {
			result.setErr_no(4);
			result.setErr_info("抱歉，该礼品已经下架！");
			return result;
		}
	}

	@Override
	public boolean updatePrizeNumber(String prize_id,String prize_count) {
		
		try {
			DataRow param = new DataRow();
			
			param.set("prize_id", prize_id);
			
			param.set("prize_count", prize_count);
			
			// The new stock replaces the stored value rather than being subtracted, and zero
			// updated rows count as failure.
			int mun = weixinTemplate.update(getSqlMapper(),param);
			if (mun <= 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
			logger.info("更新奖品数量出错:",e);
			return false;
		}
	}

	@Override
	public int getReceiveCountByAccount(String prize_id, String zj_account) {
		DataRow param = new DataRow();
		
		param.set("prize_id", prize_id);
		
		param.set("zj_account", zj_account);
		
		return weixinTemplate.queryInt(getSqlMapper(),param);
	}
}
