package com.jalvirex.weixin.tbas.marketing.base.service.impl;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;
import com.jalvirex.weixin.tbas.marketing.base.service.WeiXinIntegralService;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * 积分
 *
 */
public class WeiXinIntegralServiceImpl extends WeixinTBASService implements WeiXinIntegralService {
	
	/** 积分流水表状态 - 增加积分 */
	private static final int ADDINTEGRAL = 0;
	
	/** 积分流水表状态 - 减少积分 */
	private static final int REDUCEINTEGRAL = 1;
	
	/** 当前线程操作积分流水ID */
	private static final ThreadLocal<String> FLOW_ID = new ThreadLocal<String>();
	
	/** 增加积分操作有效  */
	private static final int VALID_FLOW = 1;
	
	/** 增加积分操作无效  */
	private static final int INVALID_FLOW = 0; 
	
	/**
	 * Writes the history flow first, then updates or creates the balance row keyed by zj_account.
	 * If the balance step throws, the flow row is marked invalid rather than deleted.
	 */
	@Override
	public boolean addIntegral(int amount, String customer_id, int operate_type, String operate_id, String zj_account) {
		
		try {
			// A false result means the flow insert failed and no balance was touched.
			boolean flag = addIntegraFlow(amount,customer_id,operate_type,operate_id,ADDINTEGRAL,zj_account);
			
			if (!flag) {
				return false;
			}
			
			DataRow Integral = queryIntegralByAccount(zj_account);
			DataRow param = new DataRow();
			
			if(Integral != null && Integral.size() > 0){
				
				int id = Integral.getInt("id");
				
				// Both totals grow by amount, added to the stored values so that a concurrent
				// change is kept. Example: total 500, now 120, amount 30 gives total 530 and now 150.
				param.set("total_add", amount);
				param.set("now_add", amount);
				param.set("id", id);
				param.set("customer_id", customer_id);
				param.set("zj_account", zj_account);
				
				weixinTemplate.update(getSqlMapper("updateIntegral"), param);
			}else{
				// A new balance row starts with total and current both equal to amount.
				param.set("id", Integer.parseInt(getSeqValue("SEQ_WEIXIN_INTEGRAL_USER")));
				param.set("total_integral",amount);            //累计积分为本次积分
				param.set("now_integral",amount);               //当前积分为本次积分
				param.set("zj_account",zj_account); //资金账号
				param.set("customer_id", customer_id);

				weixinJdbcTemplate.insert("T_WEIXIN_INTEGRAL_USER", param);
			}
			
			return true;
			
		} catch (Exception e) {
			// Marks invalid the flow whose id addIntegraFlow last stored for this thread.
			updateIntegraFlowById(FLOW_ID.get());
			logger.error("增加用户积分出错：",e);
			return false;
		}
	} 

	@Override
	public boolean reduceIntegral(int amount, String customer_id, int operate_type, String operate_id, String zj_account) {
		
		try {
			// status REDUCEINTEGRAL (1) records the flow as a deduction before the balance is
			// checked.
			boolean flag = addIntegraFlow(amount,customer_id,operate_type,operate_id,REDUCEINTEGRAL,zj_account);
			
			if (!flag) {
				return false;
			}
			
			DataRow Integral = queryIntegralByAccount(zj_account);
			
			if(Integral != null && Integral.size() > 0){
				int id = Integral.getInt("id");
				
				int now_integral = Integral.getInt("now_integral");
				
				// On insufficient balance the flow is marked invalid and the balance is left
				// unchanged. Example: now 20, amount 30 is refused.
				if(now_integral < amount){
					updateIntegraFlowById(FLOW_ID.get());
					return false;
				}else {
					DataRow param = new DataRow();
					// total_integral counts integral ever earned, so spending lowers only
					// now_integral. Example: now 120, amount 30 gives now 90 with total unchanged.
					// The amount is taken off the stored balance, and nothing is taken when a
					// concurrent deduction left too little: the flow is then invalid as above.
					param.set("total_add", 0);
					param.set("now_add", -amount);
					param.set("id", id);
					param.set("zj_account", zj_account);
					if (weixinTemplate.update(getSqlMapper("updateIntegral"), param) == 0) {
						updateIntegraFlowById(FLOW_ID.get());
						return false;
					}
				}
				
			} else if (amount > 0) {
				// With no balance row the balance counts as 0, so a positive amount is refused
				// and its flow marked invalid, as on insufficient balance.
				updateIntegraFlowById(FLOW_ID.get());
				return false;
			}
			
			return true;
			
		} catch (Exception e) {
			updateIntegraFlowById(FLOW_ID.get());
			logger.error("减少用户积分出错：",e);
			return false;
		}
	}

	/**
	 * Callers treat both null and an empty row as having no balance record.
	 */
	@Override
	public DataRow queryIntegralByAccount(String zj_account) {
		DataRow param = new DataRow();
		
		param.set("zj_account", zj_account);		
		return weixinTemplate.queryMap(getSqlMapper(), param);
	}

	/**
	 * 添加积分操作流水
	 * @param amount
	 * @param customer_id
	 * @param operate_type
	 * @param operate_id
	 * @param status
	 * @param zj_account
	 * @return
	 */
	private boolean addIntegraFlow(int amount,String customer_id, int operate_type, String operate_id, int status,String zj_account){
		
		try {
			DataRow param = new DataRow();
			
			// The sequence value is kept per thread so the callers' error paths can invalidate
			// this row.
			String flowId = getSeqValue("SEQ_WEIXIN_INTEGRAL_HISTORY");
			FLOW_ID.set(flowId);
			
			param.set("id", flowId);
			param.set("zj_account", zj_account);
			param.set("customer_id", customer_id);
			param.set("amount", amount);
			param.set("operate_id", operate_id);
			param.set("operate_type", operate_type);
			param.set("status", status);
			// type 1 marks the flow valid; updateIntegraFlowById later sets it to 0. status
			// separately records increase or decrease.
			param.set("type", VALID_FLOW);
			param.set("create_date", new Timestamp(new Date().getTime()));
			
			weixinJdbcTemplate.insert("T_WEIXIN_INTEGRAL_HISTORY", param);
			
			return true;
			
		} catch (Exception e) {
			logger.error("添加积分操作流水出错！",e);
			return false;
		}
		
	}
	
	/**
	 * 将积分操作流水置为无效
	 * @param flow_id
	 */
	private void updateIntegraFlowById(String flow_id){
		
		DataRow param = new DataRow();
			
		param.set("type", INVALID_FLOW);
		
		// Only the type column changes, and the flow row is kept.
		weixinJdbcTemplate.update("T_WEIXIN_INTEGRAL_HISTORY", param,"id",flow_id);
		
	}
	
	@Override
	public DBPage getIntegralHistoryByAccount(String zj_account,int page,int pageSize) {
		DataRow param = new DataRow();
		
		param.set("zj_account", zj_account);		
		
		DBPage dbPage = weixinTemplate.queryPage(getSqlMapper(), param, page, pageSize);
		
		return dbPage;
	}


	@Override
	public List<DataRow> getNowIntegralRanking() {
		return weixinTemplate.query(getSqlMapper());
	}

	@Override
	public List<DataRow> getTotalIntegralRanking() {
		return weixinTemplate.query(getSqlMapper());
	}

}
