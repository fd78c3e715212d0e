/*
 * Persists WeChat Pay orders and their log entries, and looks up merchant and order rows. The two
 * insert methods go through the inherited jdbcTemplate and draw ids from a named sequence. The
 * updates and lookups go through weixinJdbcTemplate. Every write method logs any exception and
 * returns false instead of throwing.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 微信支付服务类
 *
 */
public class WXPayService extends WeixinTBASService{
	private Logger logger=Logger.getLogger(WXPayService.class);

	public boolean savePayOrderLog(String out_trade_no, String err_code, String err_code_des){
		try{
			DataRow dataRow = new DataRow();
			// Each log row gets a fresh sequence id, and the current time as create_time.
			dataRow.set("id", getSeqValue("SEQ_WEIXIN_WXPAY_ORDER_LOG"));
			dataRow.set("err_code", err_code);
			dataRow.set("err_code_des", err_code_des);
			dataRow.set("out_trade_no", out_trade_no);
			dataRow.set("create_time", new Timestamp(new Date().getTime()));
			jdbcTemplate.insert("T_WEIXIN_WXPAY_ORDER_LOG", dataRow);
			return true;
		}catch(Exception e){
			logger.error("保存微信支付交易日志信息错误！", e);
		}
		return false;
	}

	public boolean addPayTradeOrder(DataRow dataRow){
		try{
			// The caller's DataRow is changed in place: id and create_time are set on it before
			// the insert, overwriting any values it already held.
			dataRow.set("id", getSeqValue("SEQ_WEIXIN_WXPAY_ORDER"));
			dataRow.set("create_time", new Timestamp(new Date().getTime()));
			logger.error("添加用户订单数据！dataRow="+dataRow.toString());
			jdbcTemplate.insert("T_WEIXIN_WXPAY_ORDER", dataRow);
			return true;
		}catch(Exception e){
			logger.error("添加订单数据出错！", e);
		}
		return false;
	}

	public boolean updataPayOrderLog(String out_trade_no, String notify_err_code, String notify_err_code_des){
		try{
			DataRow param = new DataRow();
			param.set("notify_err_code", notify_err_code);
			param.set("notify_err_code_des", notify_err_code_des);
			// The notify fields are written where out_trade_no matches. True is reported whenever
			// no exception is raised, however many rows changed.
			weixinJdbcTemplate.update("T_WEIXIN_WXPAY_ORDER_LOG", param, "out_trade_no", out_trade_no);
			return true;
		}catch(Exception e){
			logger.error("更新微信支付订单日志错误：", e);
		}
		return false;
	}

	public boolean updataPayTradeOrder(String out_trade_no, String time_end, String bank_type, 
			String cash_fee, String transaction_id, String state){
		try{
			DataRow param = new DataRow();
			param.set("time_end", time_end);
			param.set("bank_type", bank_type);
			param.set("cash_fee", cash_fee);
			param.set("transaction_id", transaction_id);
			param.set("state", state);
			weixinJdbcTemplate.update("T_WEIXIN_WXPAY_ORDER", param, "out_trade_no", out_trade_no);
			return true;
		}catch(Exception e){
			logger.error("更新微信支付异步通知信息错误：",e);
		}
		return false;
	}

	public DataRow findMerchantInfo(String appid,String mch_id) {
		// Each filter is added only when non-empty, so with both empty every merchant row
		// qualifies. Rows are ordered by CREATE_TIME, newest first, before queryMap turns the
		// result into one DataRow.
		StringBuffer sql = new StringBuffer("SELECT * FROM T_WEIXIN_MERCHANT T WHERE 1=1 ");
		List<String> param = new ArrayList<String>();
		if(StringHelper.isNotEmpty(appid)) {
			sql.append(" AND T.APPID = ? ");
			param.add(appid);
		}
		if(StringHelper.isNotEmpty(mch_id)) {
			sql.append(" AND T.MCH_ID = ? ");
			param.add(mch_id);
		}
		sql.append(" ORDER BY T.CREATE_TIME DESC ");
		DataRow data = weixinJdbcTemplate.queryMap(sql.toString(),  param.toArray());
		return data;
	}

	public DataRow getWxOrderByOutTradeNo(String out_trade_no, String state){
		// This follows the same optional-filter pattern: with both arguments empty, the query has
		// no condition beyond 1=1.
		StringBuffer sql = new StringBuffer("SELECT * FROM T_WEIXIN_WXPAY_ORDER WHERE 1=1");
		List<String> param = new ArrayList<String>();
		if (StringHelper.isNotEmpty(out_trade_no)) {
			sql.append(" AND OUT_TRADE_NO = ? ");
			param.add(out_trade_no);
		}
		if (StringHelper.isNotEmpty(state)) {
			sql.append(" AND STATE = ? ");
			param.add(state);
		}
		return weixinJdbcTemplate.queryMap(sql.toString(), param.toArray());
	}
}
