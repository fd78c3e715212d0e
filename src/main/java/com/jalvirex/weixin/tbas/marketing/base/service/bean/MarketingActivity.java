package com.jalvirex.weixin.tbas.marketing.base.service.bean;

import com.jalvirex.weixin.base.dbvo.DataBaseVo;
import com.jalvirex.weixin.base.dbvo.DbType;

/**
 * One activity's settings from T_WEIXIN_MARKETING_ACTIVITY. All values are Strings, including
 * flags, amounts and probability, and callers parse them. Codes follow the column comments:
 * is_active 1 on, 2 off; is_object 1 new, 2 existing, 3 any user; prize_type 1 physical, 2 red
 * packet; money_way and integral_way 1 fixed, 2 variable.
 */
public class MarketingActivity extends DataBaseVo {
	/**
	 * 主键ID
	 */
	public static final String ID = "id";
	/**
	 * 活动名称
	 */
	public static final String NAME = "name";
	/**
	 * 期次
	 */
	public static final String ROLE = "role";
	/**
	 * 活动图片地址
	 */
	public static final String PIC_URL = "pic_url";
	/**
	 * 背景颜色
	 */
	public static final String BACKGROUND_COLOR = "background_color";
	/**
	 * 是否可用1可用 2禁用
	 */
	public static final String IS_ACTIVE = "is_active";
	/**
	 * 开始时间
	 */
	public static final String BEGIN_TIME = "begin_time";
	/**
	 * 结束时间
	 */
	public static final String END_TIME = "end_time";
	/**
	 * 所属平台
	 */
	public static final String WEIXIN_PK = "weixin_pk";
	/**
	 * 总的奖励金额
	 */
	public static final String TOTLE_BONUS = "totle_bonus";
	/**
	 * 活动标记
	 */
	public static final String ACTIVITY_MARK = "activity_mark";
	/**
	 * 创建时间
	 */
	public static final String CREATE_TIME = "create_time";
	/**
	 * 活动类型
	 */
	public static final String ACTIVITY_TYPE = "activity_type";
	/**
	 * 给谁抽1新用户 2老用户 3不限
	 */
	public static final String IS_OBJECT = "is_object";
	/**
	 * 中奖概率
	 */
	public static final String PROBABILITY = "probability";
	/**
	 * 奖品次数
	 */
	public static final String MAX_NUM = "max_num";
	/**
	 * 参与微信
	 */
	public static final String PARTICI_WAY = "partici_way";
	/**
	 * 奖励方式 1实物 2红包
	 */
	public static final String PRIZE_TYPE = "prize_type";
	/**
	 * 红包标识
	 */
	public static final String HB_BUSINESSKEY = "hb_businesskey";
	/**
	 * 是否需要录入联系方式
	 */
	public static final String IS_NEED_PHONE = "is_need_phone";
	/**
	 * 奖励金额方式 1固定值 2不固定
	 */
	public static final String MONEY_WAY = "money_way";
	/**
	 * 奖励金额
	 */
	public static final String MONEY_NUM = "money_num";
	/**
	 * 结束金额提示
	 */
	public static final String END_MONEY_TIPS = "end_money_tips";
	/**
	 * 积分方式 1固定值 2不固定
	 */
	public static final String INTEGRAL_WAY = "integral_way";
	/**
	 * 积分值
	 */
	public static final String INTEGRAL_NUM = "integral_num";
	/*****************************  表结构 end ************************************/

	public MarketingActivity() {
		// MySQL binding. Meeting is bound to Oracle instead, so SQL written against one bean's
		// table may not carry over to the other.
		super("T_WEIXIN_MARKETING_ACTIVITY",DbType.mysql);
	}

	/**
	 * 设置 主键ID
	 */
	public void setId(String id){
		set(ID,id);
	}
	/**
	 * 获取 主键ID
	 */
	public String  getId(){
		return getString(ID);
	}
	/**
	 * 设置 活动名称
	 */
	public void setName(String name){
		set(NAME,name);
	}
	/**
	 * 获取 活动名称
	 */
	public String  getName(){
		return getString(NAME);
	}
	/**
	 * 设置 期次
	 */
	public void setRole(String role){
		set(ROLE,role);
	}
	/**
	 * 获取 期次
	 */
	public String  getRole(){
		return getString(ROLE);
	}
	/**
	 * 设置 活动图片地址
	 */
	public void setPicUrl(String pic_url){
		set(PIC_URL,pic_url);
	}
	/**
	 * 获取 活动图片地址
	 */
	public String  getPicUrl(){
		return getString(PIC_URL);
	}
	/**
	 * 设置 背景颜色
	 */
	public void setBackgroundColor(String background_color){
		set(BACKGROUND_COLOR,background_color);
	}
	/**
	 * 获取 背景颜色
	 */
	public String  getBackgroundColor(){
		return getString(BACKGROUND_COLOR);
	}
	/**
	 * 设置 是否可用1可用 2禁用
	 */
	public void setIsActive(String is_active){
		set(IS_ACTIVE,is_active);
	}
	/**
	 * 获取 是否可用1可用 2禁用
	 */
	public String  getIsActive(){
		// Returns "1" or "2" as text, so an active check must compare strings. Begin and end times
		// are separate columns, so an enabled activity can still be outside its time window.
		return getString(IS_ACTIVE);
	}
	/**
	 * 设置 开始时间
	 */
	public void setBeginTime(String begin_time){
		set(BEGIN_TIME,begin_time);
	}
	/**
	 * 获取 开始时间
	 */
	public String  getBeginTime(){
		// Stored as text. Two times compared as strings only order correctly if both use the same
		// zero-padded pattern such as yyyy-MM-dd HH:mm:ss; otherwise "9:00" sorts after "10:00".
		return getString(BEGIN_TIME);
	}
	/**
	 * 设置 结束时间
	 */
	public void setEndTime(String end_time){
		set(END_TIME,end_time);
	}
	/**
	 * 获取 结束时间
	 */
	public String  getEndTime(){
		return getString(END_TIME);
	}
	/**
	 * 设置 所属平台
	 */
	public void setWeixinPk(String weixin_pk){
		set(WEIXIN_PK,weixin_pk);
	}
	/**
	 * 获取 所属平台
	 */
	public String  getWeixinPk(){
		return getString(WEIXIN_PK);
	}
	/**
	 * 设置 总的奖励金额
	 */
	public void setTotleBonus(String totle_bonus){
		set(TOTLE_BONUS,totle_bonus);
	}
	/**
	 * 获取 总的奖励金额
	 */
	public String  getTotleBonus(){
		// The activity's overall money budget as text. Money paid out so far comes from
		// getActivityMoneyNum as a float, so parse this value before comparing the two.
		return getString(TOTLE_BONUS);
	}
	/**
	 * 设置 活动标记
	 */
	public void setActivityMark(String activity_mark){
		set(ACTIVITY_MARK,activity_mark);
	}
	/**
	 * 获取 活动标记
	 */
	public String  getActivityMark(){
		return getString(ACTIVITY_MARK);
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
	 * 设置 活动类型
	 */
	public void setActivityType(String activity_type){
		set(ACTIVITY_TYPE,activity_type);
	}
	/**
	 * 获取 活动类型
	 */
	public String  getActivityType(){
		return getString(ACTIVITY_TYPE);
	}
	/**
	 * 设置 给谁抽1新用户 2老用户 3不限
	 */
	public void setIsObject(String is_object){
		set(IS_OBJECT,is_object);
	}
	/**
	 * 获取 给谁抽1新用户 2老用户 3不限
	 */
	public String  getIsObject(){
		return getString(IS_OBJECT);
	}
	/**
	 * 设置 中奖概率
	 */
	public void setProbability(String probability){
		set(PROBABILITY,probability);
	}
	/**
	 * 获取 中奖概率
	 */
	public String  getProbability(){
		// Held as a String; parse it before any arithmetic. This bean does not fix whether it is a
		// fraction or a percentage.
		return getString(PROBABILITY);
	}
	/**
	 * 设置 奖品次数
	 */
	public void setMaxNum(String max_num){
		set(MAX_NUM,max_num);
	}
	/**
	 * 获取 奖品次数
	 */
	public String  getMaxNum(){
		// A count held as text. Parse it before comparing with getActivityJoinNum, which returns
		// an int.
		return getString(MAX_NUM);
	}
	/**
	 * 设置 参与微信
	 */
	public void setParticiWay(String partici_way){
		set(PARTICI_WAY,partici_way);
	}
	/**
	 * 获取 参与微信
	 */
	public String  getParticiWay(){
		return getString(PARTICI_WAY);
	}
	/**
	 * 设置 奖励方式 1实物 2红包
	 */
	public void setPrizeType(String prize_type){
		set(PRIZE_TYPE,prize_type);
	}
	/**
	 * 获取 奖励方式 1实物 2红包
	 */
	public String  getPrizeType(){
		return getString(PRIZE_TYPE);
	}
	/**
	 * 设置 红包标识
	 */
	public void setHbBusinesskey(String hb_businesskey){
		set(HB_BUSINESSKEY,hb_businesskey);
	}
	/**
	 * 获取 红包标识
	 */
	public String  getHbBusinesskey(){
		// Red-packet key, meaningful when prize_type is "2".
		return getString(HB_BUSINESSKEY);
	}
	/**
	 * 设置 是否需要录入联系方式
	 */
	public void setIsNeedPhone(String is_need_phone){
		set(IS_NEED_PHONE,is_need_phone);
	}
	/**
	 * 获取 是否需要录入联系方式
	 */
	public String  getIsNeedPhone(){
		return getString(IS_NEED_PHONE);
	}
	/**
	 * 设置 奖励金额方式 1固定值 2不固定
	 */
	public void setMoneyWay(String money_way){
		set(MONEY_WAY,money_way);
	}
	/**
	 * 获取 奖励金额方式 1固定值 2不固定
	 */
	public String  getMoneyWay(){
		// Decides how money_num is read: "1" means a fixed amount per award, "2" means not fixed.
		return getString(MONEY_WAY);
	}
	/**
	 * 设置 奖励金额
	 */
	public void setMoneyNum(String money_num){
		set(MONEY_NUM,money_num);
	}
	/**
	 * 获取 奖励金额
	 */
	public String  getMoneyNum(){
		return getString(MONEY_NUM);
	}
	/**
	 * 设置 积分方式 1固定值 2不固定
	 */
	public void setIntegralWay(String integral_way){
		set(INTEGRAL_WAY,integral_way);
	}
	/**
	 * 获取 积分方式 1固定值 2不固定
	 */
	public String  getIntegralWay(){
		// Decides how integral_num is read, with the same "1" fixed and "2" not fixed codes as
		// money_way.
		return getString(INTEGRAL_WAY);
	}
	/**
	 * 设置 积分值
	 */
	public void setIntegralNum(String integral_num){
		set(INTEGRAL_NUM,integral_num);
	}
	/**
	 * 获取 积分值
	 */
	public String  getIntegralNum(){
		return getString(INTEGRAL_NUM);
	}
	
	/**
	 * 设置 结束金额提示
	 */
	public void setEndMoneyTips(String end_money_tips){
		set(END_MONEY_TIPS,end_money_tips);
	}
	/**
	 * 获取 结束金额提示
	 */
	public String  getEndMoneyTips(){
		return getString(END_MONEY_TIPS);
	}

}
