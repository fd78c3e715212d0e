package com.jalvirex.weixin.tbas.marketing.base.service.bean;

import com.jalvirex.weixin.base.dbvo.DataBaseVo;
import com.jalvirex.weixin.base.dbvo.DbType;

/**
 * A customer's draw record in one activity, stored in T_WEIXIN_MARKETING_ACTI_USER. Every field
 * goes in and comes out as a String keyed by the column constants above, so codes such as is_join
 * are text, not numbers.
 */
public class MarketingActiUser extends DataBaseVo {
	/**
	 * 主键ID
	 */
	public static final String ID = "id";
	/**
	 * 客户号
	 */
	public static final String CUSTOM_ID = "custom_id";
	/**
	 * 奖品ID
	 */
	public static final String AWARD_ID = "award_id";
	/**
	 * 是否中奖1中奖 2没中奖
	 */
	public static final String IS_JOIN = "is_join";
	/**
	 * 中奖时间
	 */
	public static final String CREATE_TIME = "create_time";
	/**
	 * 活动ID
	 */
	public static final String ACTIVITY_ID = "activity_id";
	/**
	 * 备注
	 */
	public static final String REMARK = "remark";
	/**
	 * 奖品状态
	 */
	public static final String AWARD_STATUS = "award_status";
	/**
	 * 处理状态
	 */
	public static final String PROCESS_STATUS = "process_status";
	/**
	 * 处理时间
	 */
	public static final String PROCESS_TIME = "process_time";
	/**
	 * 联系方式
	 */
	public static final String PHONE = "phone";
	/*****************************  表结构 end ************************************/

	public MarketingActiUser() {
		// Binds the bean to its table and the MySQL dialect. The constants above must match that
		// table's column names exactly, because set and getString key on them.
		super("T_WEIXIN_MARKETING_ACTI_USER",DbType.mysql);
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
	 * 设置 客户号
	 */
	public void setCustomId(String custom_id){
		set(CUSTOM_ID,custom_id);
	}
	/**
	 * 获取 客户号
	 */
	public String  getCustomId(){
		return getString(CUSTOM_ID);
	}
	/**
	 * 设置 奖品ID
	 */
	public void setAwardId(String award_id){
		set(AWARD_ID,award_id);
	}
	/**
	 * 获取 奖品ID
	 */
	public String  getAwardId(){
		return getString(AWARD_ID);
	}
	/**
	 * 设置 是否中奖1中奖 2没中奖
	 */
	public void setIsJoin(String is_join){
		set(IS_JOIN,is_join);
	}
	/**
	 * 获取 是否中奖1中奖 2没中奖
	 */
	public String  getIsJoin(){
		// Holds the draw result as text, "1" won and "2" not won. Compare with
		// "1".equals(getIsJoin()) rather than parsing.
		return getString(IS_JOIN);
	}
	/**
	 * 设置 中奖时间
	 */
	public void setCreateTime(String create_time){
		set(CREATE_TIME,create_time);
	}
	/**
	 * 获取 中奖时间
	 */
	public String  getCreateTime(){
		// Documented as the time of winning. It comes back in whatever text form it was stored.
		return getString(CREATE_TIME);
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
	 * 设置 备注
	 */
	public void setRemark(String remark){
		set(REMARK,remark);
	}
	/**
	 * 获取 备注
	 */
	public String  getRemark(){
		return getString(REMARK);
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
		return getString(AWARD_STATUS);
	}
	/**
	 * 设置 处理状态
	 */
	public void setProcessStatus(String process_status){
		set(PROCESS_STATUS,process_status);
	}
	/**
	 * 获取 处理状态
	 */
	public String  getProcessStatus(){
		return getString(PROCESS_STATUS);
	}
	/**
	 * 设置 处理时间
	 */
	public void setProcessTime(String process_time){
		set(PROCESS_TIME,process_time);
	}
	/**
	 * 获取 处理时间
	 */
	public String  getProcessTime(){
		return getString(PROCESS_TIME);
	}
	/**
	 * 设置 联系方式
	 */
	public void setPhone(String phone){
		set(PHONE,phone);
	}
	/**
	 * 获取 联系方式
	 */
	public String  getPhone(){
		return getString(PHONE);
	}

}
