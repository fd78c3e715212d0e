/*
 * Row bean for the MySQL table T_WEIXIN_MARKING_ACTI_AWARD, which describes one prize of a
 * marketing activity. Each setter stores its value under a column-name constant through the
 * inherited set, and each getter reads it back with getString. Every value is therefore a String,
 * including counts and amounts such as totle_win_num and limit_win_num. The activity service
 * returns these beans from its draw methods and takes them for frequency checks.
 */
package com.jalvirex.weixin.tbas.marketing.base.service.bean;

import com.jalvirex.weixin.base.dbvo.DataBaseVo;
import com.jalvirex.weixin.base.dbvo.DbType;

/**
 * Declares no instance fields of its own. The constants below are keys into the row storage
 * inherited from DataBaseVo, so changing a constant's value changes which column is read and
 * written.
 */
public class MarkingActiAward extends DataBaseVo {
	/**
	 * Pins the Java serialization version id so it is not derived from the class structure.
	 * Changing it breaks compatibility with previously serialized instances.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 奖品ID号
	 */
	public static final String ID = "id";
	/**
	 * 奖品名称
	 */
	public static final String NAME = "name";
	/**
	 * 奖品描述
	 */
	public static final String DESCRIPTION = "description";
	/**
	 * 奖品金额
	 */
	public static final String WIN_VALUE = "win_value";
	/**
	 * 奖品总数量
	 */
	public static final String TOTLE_WIN_NUM = "totle_win_num";
	/**
	 * 足额+100，不足额+发1笔+5，超额+发0笔+0
	 */
	public static final String WIN_RATE = "win_rate";
	/**
	 * 活动ID
	 */
	public static final String ACTIVITY_ID = "activity_id";
	/**
	 * 用户中奖次数上限
	 */
	public static final String LIMIT_WIN_NUM = "limit_win_num";
	/**
	 * 排列顺序
	 */
	public static final String ORDERLINE = "orderline";
	/**
	 * 中奖频次
	 */
	public static final String WIN_FREQ = "win_freq";
	/**
	 * 创建时间
	 */
	public static final String CREATE_TIME = "create_time";
	/**
	 * 图片地址
	 */
	public static final String PIC_URL = "pic_url";
	/**
	 * 奖品状态
	 */
	public static final String AWARD_STATUS = "award_status";
	/*****************************  表结构 end ************************************/

	public MarkingActiAward() {
		// Passes the table name and MySQL type to DataBaseVo. This is the only table binding in
		// the class, so a renamed table must be changed here.
		super("T_WEIXIN_MARKING_ACTI_AWARD",DbType.mysql);
	}

	/**
	 * 设置 奖品ID号
	 */
	public void setId(String id){
		set(ID,id);
	}
	/**
	 * 获取 奖品ID号
	 */
	public String  getId(){
		return getString(ID);
	}
	/**
	 * 设置 奖品名称
	 */
	public void setName(String name){
		set(NAME,name);
	}
	/**
	 * 获取 奖品名称
	 */
	public String  getName(){
		return getString(NAME);
	}
	/**
	 * 设置 奖品描述
	 */
	public void setDescription(String description){
		set(DESCRIPTION,description);
	}
	/**
	 * 获取 奖品描述
	 */
	public String  getDescription(){
		return getString(DESCRIPTION);
	}
	/**
	 * 设置 奖品金额
	 */
	public void setWinValue(String win_value){
		set(WIN_VALUE,win_value);
	}
	/**
	 * 获取 奖品金额
	 */
	public String  getWinValue(){
		return getString(WIN_VALUE);
	}
	/**
	 * 设置 奖品总数量
	 */
	public void setTotleWinNum(String totle_win_num){
		set(TOTLE_WIN_NUM,totle_win_num);
	}
	/**
	 * 获取 奖品总数量
	 */
	public String  getTotleWinNum(){
		// Returns the stock count as unparsed text. Callers must convert it to a number before
		// doing any arithmetic, such as decrementing stock.
		return getString(TOTLE_WIN_NUM);
	}
	/**
	 * 设置 足额+100，不足额+发1笔+5，超额+发0笔+0
	 */
	public void setWinRate(String win_rate){
		set(WIN_RATE,win_rate);
	}
	/**
	 * 获取 足额+100，不足额+发1笔+5，超额+发0笔+0
	 */
	public String  getWinRate(){
		// Returns the rate rule as raw text. This class does no interpretation or parsing of it.
		return getString(WIN_RATE);
	}
	/**
	 * 设置 活动ID
	 */
	public void setActivityId(String activity_id){
		set(ACTIVITY_ID,activity_id);
	}
	/**
	 * 获取 活动ID
	 */
	public String  getActivityId(){
		return getString(ACTIVITY_ID);
	}
	/**
	 * 设置 用户中奖次数上限
	 */
	public void setLimitWinNum(String limit_win_num){
		set(LIMIT_WIN_NUM,limit_win_num);
	}
	/**
	 * 获取 用户中奖次数上限
	 */
	public String  getLimitWinNum(){
		return getString(LIMIT_WIN_NUM);
	}
	/**
	 * 设置 排列顺序
	 */
	public void setOrderline(String orderline){
		set(ORDERLINE,orderline);
	}
	/**
	 * 获取 排列顺序
	 */
	public String  getOrderline(){
		return getString(ORDERLINE);
	}
	/**
	 * 设置 中奖频次
	 */
	public void setWinFreq(String win_freq){
		set(WIN_FREQ,win_freq);
	}
	/**
	 * 获取 中奖频次
	 */
	public String  getWinFreq(){
		return getString(WIN_FREQ);
	}
	/**
	 * 设置 创建时间
	 */
	public void setCreateTime(String create_time){
		set(CREATE_TIME,create_time);
	}
	/**
	 * 获取 创建时间
	 */
	public String  getCreateTime(){
		return getString(CREATE_TIME);
	}
	/**
	 * 设置 图片地址
	 */
	public void setPicUrl(String pic_url){
		set(PIC_URL,pic_url);
	}
	/**
	 * 获取 图片地址
	 */
	public String  getPicUrl(){
		return getString(PIC_URL);
	}
	/**
	 * 设置 奖品状态
	 */
	public void setAwardStatus(String award_status){
		set(AWARD_STATUS,award_status);
	}
	/**
	 * 获取 奖品状态
	 */
	public String  getAwardStatus(){
		// Status comes back as raw text, and this class enforces no set of allowed values.
		return getString(AWARD_STATUS);
	}

}
