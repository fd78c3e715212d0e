package com.jalvirex.weixin.tbas.marketing.base.service.bean;

import com.jalvirex.weixin.base.dbvo.DataBaseVo;
import com.jalvirex.weixin.base.dbvo.DbType;

/**
 * A meeting sign-in session in T_WEIXIN_MEETING_SIGN. Unlike the other beans, its getters are
 * static and return column names, not this meeting's values.
 */
public class Meeting extends DataBaseVo {
	/**
	 * 场次ID,sion_id
	 */
	public static final String ID = "id";
	/**
	 * 场次名称
	 */
	public static final String NAME = "name";
	/**
	 * 场次二维码scene_id
	 */
	public static final String SCENE_ID = "scene_id";
	/**
	 * 所属平台
	 */
	public static final String WEIXINPK = "weixinpk";
	/**
	 * 类型
	 */
	public static final String TYPE = "type";
	/**
	 * 物料材料
	 */
	public static final String MATERIAL = "material";
	/**
	 * 二维码路径
	 */
	public static final String CODE_URL = "code_url";
	/**
	 * 图片路径
	 */
	public static final String PIC_URL = "pic_url";
	/**
	 * 详情地址
	 */
	public static final String MEETING_URL = "meeting_url";
	/**
	 * 开始时间
	 */
	public static final String START_DATE = "start_date";
	/**
	 * 结束时间
	 */
	public static final String END_DATE = "end_date";
	/**
	 * 状态
	 */
	public static final String STATE = "state";
	/**
	 * 简介
	 */
	public static final String BRIEF = "brief";
	/**
	 * 创建时间
	 */
	public static final String CREATE_DATE = "create_date";
	public Meeting() {
		// Bound to Oracle, while the marketing beans are bound to MySQL.
		super("T_WEIXIN_MEETING_SIGN",DbType.oracle);
	}

	/**
	 * 设置 场次ID,sion_id
	 */
	public void setId(String id){
		set(ID,id);
	}
	/**
	 * 获取 场次ID字段名
	 */
	public static String  getId(){
		// Returns the constant "id" even when called on an instance. A meeting's actual id must be
		// read through the base class, keyed by this name.
		return ID;
	}
	/**
	 * 设置 场次名称
	 */
	public void setName(String name){
		set(NAME,name);
	}
	/**
	 * 获取 场次名称字段名
	 */
	public static String  getName(){
		return NAME;
	}
	/**
	 * 设置 场次二维码scene_id
	 */
	public void setSceneId(String scene_id){
		set(SCENE_ID,scene_id);
	}
	/**
	 * 获取 场次二维码scene_id字段名
	 */
	public static String  getSceneId(){
		return SCENE_ID;
	}
	/**
	 * 设置 所属平台
	 */
	public void setWeixinpk(String weixinpk){
		set(WEIXINPK,weixinpk);
	}
	/**
	 * 获取 所属平台字段名
	 */
	public static String  getWeixinpk(){
		return WEIXINPK;
	}
	/**
	 * 设置 类型
	 */
	public void setType(String type){
		set(TYPE,type);
	}
	/**
	 * 获取 类型字段名
	 */
	public static String  getType(){
		return TYPE;
	}
	/**
	 * 设置 物料材料
	 */
	public void setMaterial(String material){
		set(MATERIAL,material);
	}
	/**
	 * 获取 物料材料字段名
	 */
	public static String  getMaterial(){
		return MATERIAL;
	}
	/**
	 * 设置 二维码路径
	 */
	public void setCodeUrl(String code_url){
		set(CODE_URL,code_url);
	}
	/**
	 * 获取 二维码路径字段名
	 */
	public static String  getCodeUrl(){
		return CODE_URL;
	}
	/**
	 * 设置 图片路径
	 */
	public void setPicUrl(String pic_url){
		set(PIC_URL,pic_url);
	}
	/**
	 * 获取 图片路径字段名
	 */
	public static String  getPicUrl(){
		return PIC_URL;
	}
	/**
	 * 设置 详情地址
	 */
	public void setMeetingUrl(String meeting_url){
		set(MEETING_URL,meeting_url);
	}
	/**
	 * 获取 详情地址字段名
	 */
	public static String  getMeetingUrl(){
		return MEETING_URL;
	}
	/**
	 * 设置 开始时间
	 */
	public void setStartDate(String start_date){
		set(START_DATE,start_date);
	}
	/**
	 * 获取 开始时间字段名
	 */
	public static String  getStartDate(){
		// Column name only. Comparing a meeting's start with its end needs the stored values,
		// fetched by these names.
		return START_DATE;
	}
	/**
	 * 设置 结束时间
	 */
	public void setEndDate(String end_date){
		set(END_DATE,end_date);
	}
	/**
	 * 获取 结束时间字段名
	 */
	public static String  getEndDate(){
		return END_DATE;
	}
	/**
	 * 设置 状态
	 */
	public void setState(String state){
		set(STATE,state);
	}
	/**
	 * 获取 状态字段名
	 */
	public static String  getState(){
		return STATE;
	}
	/**
	 * 设置 简介
	 */
	public void setBrief(String brief){
		set(BRIEF,brief);
	}
	/**
	 * 获取 简介字段名
	 */
	public static String  getBrief(){
		return BRIEF;
	}
	/**
	 * 设置 创建时间
	 */
	public void setCreateDate(String create_date){
		set(CREATE_DATE,create_date);
	}
	/**
	 * 获取 创建时间字段名
	 */
	public static String  getCreateDate(){
		return CREATE_DATE;
	}

}
