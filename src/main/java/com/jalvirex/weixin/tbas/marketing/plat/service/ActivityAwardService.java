package com.jalvirex.weixin.tbas.marketing.plat.service;

import com.jalvirex.base.jdbc.DataRow;

import java.util.List;

/**
 * 活动奖品配置服务
 */
public interface ActivityAwardService {

	/**
	 * 修改活动奖品
	 */
	public int updateActivityAward(String id, String activity_id, String name, String totle_win_num, String win_rate,
			String description, String win_value, String award_desc, String limit_win_num, String orderline,
			String win_freq, String pic_url);

	/**
	 * 新增活动奖品
	 */
	public int setActivityAward(String activity_id, String name, String totle_win_num, String win_rate,
			String description, String win_value, String award_desc, String limit_win_num, String orderline,
			String win_freq, String pic_url);

	/**
	 * 按名称查询活动奖品
	 */
	public DataRow findActivityAwardByName(String name);

	/**
	 * 查询一条分享记录（含分享人、被分享人昵称和活动名称）
	 */
	public DataRow getActiveShareInfo(String id);

	/**
	 * 查询分享人某红包状态的分享记录
	 */
	public List getRedBagByOpenid(String sopenid, int redBagState);

	/**
	 * 修改分享记录的红包状态
	 */
	public int UpdateCustomerRedBagState(String id, int state);
}
