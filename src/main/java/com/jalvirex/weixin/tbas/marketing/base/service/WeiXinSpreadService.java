package com.jalvirex.weixin.tbas.marketing.base.service;

import com.jalvirex.base.jdbc.DataRow;

/**
 * 推广关系Service
 * 
 */
public interface WeiXinSpreadService  {
	
	/**
	 * 添加推荐关系（根据openId）
	 * 
	 * @param openId 微信标识
	 * @param adviser 客户推荐码
	 * @param spread 推广码
	 * @return
	 */
	public boolean addRegistration(String openId, String adviser, String spread);
	
	/**
	 * 添加推荐关系（根据手机号）
	 * 
	 * @param phone 手机号
	 * @param adviser 客户推荐码
	 * @param spread 推广码
	 * @return
	 */
	public boolean addRegistrationByPhone(String phone, String adviser, String spread);

	/**
	 * 根据ID获取二维码
	 * @param sceneId 二维码标识
	 * @param customId 哪一家平台
	 * @return
	 */
	public DataRow getQrcodeById(String sceneId, String customId);
	
	/**
	 * 根据唯一推荐码查询管理人信息
	 * 
	 * @param code 唯一推荐码
	 * @param customId 哪一家平台
	 * @return
	 */
	public DataRow getManagerByCode(String code, String customId);
	
	/**
	 * 是否已经注册
	 * 
	 * @param openId 微信标识
	 * @param customId 哪一家平台
	 * @return
	 */
	public DataRow isRegistration(String openId,String customId);
	
	/**
	 * 根据openId记录开户客户当前所属管理人(查询T_WEIXIN_API_ACCOUNT_FLOW表数据)
	 * 
	 * @param customId 客户号
	 * @param openId 微信标识
	 * @return
	 */
	public boolean addCustomerInfo(String customId, String openId);
	
	/**
	 * 根据openId查询该用户是否已被推荐过
	 * @param openId 微信标识
	 * @return
	 */
	public DataRow isRecommended(String openId);
	
	/**
	 * 根据会议场次二维码二维码scene_id，
	 * 关注者扫描获得openId，同TBAS换取用户基本信息
	 * 
	 * @param sceneId 会议场次二维码scene_id
	 * @return
	 */
	public DataRow getQrcodeBySceneId(String sceneId);
	
	/**
	 * 根据签到二维码二维码scene_id，以及openId
	 * 判断openId签到信息
	 * 
	 * @param sceneId 签到二维码scene_id
	 * @return
	 */
	public DataRow getSignQrcodeBySceneId(String sceneId);
	
	/**
	 * 根据tszj_id查询管理人信息
	 * 
	 * @param tszjId 客户推荐码
	 * @param customId 哪一家平台
	 * @return
	 */
	public DataRow getManagerByPhone(String tszjId, String customId);
	
	/**
	 * 查询会议参与信息
	 * 
	 * @param openId 微信用户标识
	 * @param meetingId 会议ID
	 * @param customId 哪一家平台
	 * @return
	 */
	public boolean isParticipateSign(String openId, String meetingId,String customId);
	
	/**
	 * 更新客户信息
	 * 
	 * @param customId 客户号（多应用场景）
	 * @param info 客户信息
	 * @return
	 */
	public boolean updateCustomerInfo(String customId, DataRow info);
	
	
	/**
	 * 记录用户、经纬度、日期
	 * @param info 用户openId、经纬度、当前系统时间(精确到毫秒)
	 */
	public boolean addLocation(DataRow info);
}
