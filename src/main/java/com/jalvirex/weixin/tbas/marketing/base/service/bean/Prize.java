/*
 * Holds one prize row as a value object bound to the T_WEIXIN_PRIZE table with the Oracle type.
 * Its setters take Strings and its getters read back through getString, all keyed by the
 * column-name constants, so amounts and times travel as text here. WeiXinPrizeServiceImpl reads
 * the same keys with getInt or parses them as dates.
 */
package com.jalvirex.weixin.tbas.marketing.base.service.bean;

import com.jalvirex.weixin.base.dbvo.DataBaseVo;
import com.jalvirex.weixin.base.dbvo.DbType;

public class Prize extends DataBaseVo{
	
	/** 可兑换次数 */
	public static final String COUNT = "count";
	
	/** 微信公告ID */
	public static final String WEIXIN_PK = "weixin_pk";
	
	/** 兑换结束时间 */
	public static final String END_TIME = "end_time";
	
	/** 兑换开始时间 */
	public static final String START_TIME = "start_time";
	
	/** 兑换状态 */
	public static final String STATUS = "status";
	
	/** 奖品数量 */
	public static final String PRIZE_COUNT = "prize_count";
	
	/** 创建日期 */
	public static final String CREATE_DATE = "create_date";
	
	/** 奖品链接 */
	public static final String PRIZE_URL = "prize_url";
	
	/** 兑换所需积分 */
	public static final String INTEGRAL = "integral";
	
	/** 奖品简介 */
	public static final String PRIZE_BRIEF = "prize_brief";
	
	/** 奖品名称 */
	public static final String PRIZE_NAME = "prize_name";
	
	/** 奖品ID */
	public static final String PRIZE_ID = "prize_id";
	
	public Prize() {
		super("T_WEIXIN_PRIZE", DbType.oracle);
	}
	
	/**
	 * Count is the per-user redemption limit: is_PrizeReceive treats a value above 0 as the times
	 * one account may redeem, and 0 or less as no limit.
	 */
	public void setCount(String count){
		this.set(COUNT,count);
	}
	
	public String getCount(){
		return this.getString(COUNT);
	}
	
	public void setWeixinPk(String weixin_pk){
		this.set(WEIXIN_PK,weixin_pk);
	}
	
	public String getWeixinPk(){
		return this.getString(WEIXIN_PK);
	}
	
	public void setEndTime(String end_time){
		this.set(END_TIME,end_time);
	}
	
	public String getEndTime(){
		return this.getString(END_TIME);
	}
	
	/**
	 * start_time and end_time are read as date-only text, since is_PrizeReceive appends a time of
	 * day before parsing them.
	 */
	public void setStartTime(String start_time){
		this.set(START_TIME,start_time);
	}
	
	public String getStartTime(){
		return this.getString(START_TIME);
	}
	
	public void setStatus(String status){
		this.set(STATUS,status);
	}
	
	public String getStatus(){
		return this.getString(STATUS);
	}
	
	/**
	 * prize_count is the remaining stock; is_PrizeReceive refuses with error 3 when it is below 1,
	 * and updatePrizeNumber overwrites it.
	 */
	public void setPrizeCount(String prize_count){
		this.set(PRIZE_COUNT,prize_count);
	}
	
	public String getPrizeCount(){
		return this.getString(PRIZE_COUNT);
	}
	
	public void setCreateDate(String create_date){
		this.set(CREATE_DATE,create_date);
	}
	
	public String getCreateDate(){
		return this.getString(CREATE_DATE);
	}
	
	public void setPrizeUrl(String prize_url){
		this.set(PRIZE_URL,prize_url);
	}
	
	public String getPrizeUrl(){
		return this.getString(PRIZE_URL);
	}
	
	/**
	 * integral is the price in points, compared against the account's now_integral balance in
	 * is_PrizeReceive.
	 */
	public void setIntegral(String integral){
		this.set(INTEGRAL,integral);
	}
	
	public String getIntegral(){
		return this.getString(INTEGRAL);
	}
	
	public void setPrizeBrief(String prize_brief){
		this.set(PRIZE_BRIEF,prize_brief);
	}
	
	public String getPrizeBrief(){
		return this.getString(PRIZE_BRIEF);
	}
	
	public void setPrizeName(String prize_name){
		this.set(PRIZE_NAME,prize_name);
	}
	
	public String getPrizeName(){
		return this.getString(PRIZE_NAME);
	}
	
	public void setPrizeId(String prize_id){
		this.set(PRIZE_ID,prize_id);
	}
	
	public String getPrizeId(){
		return this.getString(PRIZE_ID);
	}
	
}
