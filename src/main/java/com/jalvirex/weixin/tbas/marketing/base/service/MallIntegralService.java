package com.jalvirex.weixin.tbas.marketing.base.service;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;

/**
 * 商城积分服务
 * 
 */
public interface MallIntegralService {
	
	/**
	 * 查询用户积分
	 * @param customId 哪个服务插件
	 * @param type 唯一标识(如微信weixin、客户号custom、用户名username，根据配置文件中的配置)
	 * @param id 用户ugid(唯一编号)
	 * @return
	 */
	public DataRow queryUserIntegral(String customId, String type, String id);

	/**
	 * 增加用户积分
	 * @param customId 哪个服务插件
	 * @param account 唯一标识(如微信weixin、客户号custom、用户名username，根据配置文件中的配置)
	 * @param sourceid 积分id
	 * @return
	 */
	public DataRow addIntegral(String customId, String account, String sourceid);

	/**
	 * 用户积分减少
	 * @param customId 哪个服务插件
	 * @param account 唯一标识(如微信weixin、客户号custom、用户名username，根据配置文件中的配置)
	 * @param num 积分数
	 * @return
	 */
	public DataRow reduceIntegral(String customId, String account, String num);

	/**
	 * 查询积分历史
	 * @param customId 哪个服务插件
	 * @param account 唯一标识(如微信weixin、客户号custom、用户名username，根据配置文件中的配置)
	 * @param id 用户编号 
	 * @param start
	 * @param number
	 * @return
	 */
	public DBPage getIntegralHistory(String customId, String account, String id, int start, int number);
	
}
