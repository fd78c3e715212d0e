/*
 * Integer codes 1 to 9 naming kinds of user operation, such as binding, sharing, prize redemption
 * and likes, with OTHER as 9.
 */
package com.jalvirex.weixin.tbas.marketing.base.service.bean;

public class UserOperateType {
	/** 用户绑定 */
	public static final int BINDING = 1;
	
	/** 分享 */
	public static final int SHARE = 2;
	
	/** 学习 */
	public static final int LEARNING = 3;
	
	/** 注册 */
	public static final int REGISTER = 4;
	
	/** 奖品兑换 */
	public static final int PRIZE = 5;
	
	/** 视频 */
	public static final int VIDEO = 6;
	
	/** 问卷 */
	public static final int SUBJECT = 7;
	
	/** 点赞 */
	public static final int LOVE = 8;
	
	/** 其他  */
	public static final int OTHER = 9;
}
