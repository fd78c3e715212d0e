package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;

import java.util.List;

/**
 * 微信客服服务接口
 */
public interface WXCustomerService {

	/**
	 * 功能描述<br>
	 * 说明： 此方法描述的是：添加自动回复消息规则
	 * 
	 * @param name
	 * @param content
	 * @param groupId
	 */
	public boolean addRule(String name, String content, String groupId) ;

	/**
	 * 功能描述<br>
	 * 说明： 此方法描述的是：修改自动回复消息规则
	 * 
	 * @param id
	 * @param name
	 * @param content
	 */
	public boolean updateRule(String id, String name, String content);

    /**
     * 功能描述<br>
     * 说明： 此方法描述的是：删除关注者分组
     *
     * @param groupId
     */
    public boolean deleteAGroup(String groupId);

    /**
     * 功能描述<br>
     * 说明： 此方法描述的是：根据weixinpk获取微信号
     *
     * @param weixinPk
     */
    public String getWeixinAccount(String weixinPk);

	/**
	 * 功能描述<br> 
	 * 说明：
	 *   此方法描述的是：查询微信接待客服 
	 * @return
	 */
	public List<DataRow> getCustomerservices();
	/**
	 * 功能描述<br> 
	 * 说明：
	 *   此方法描述的是：添加微信接待客服
	 * @param name 
	 * @param account
	 * @param password
	 * @param nickname
	 * @param weixinPk
	 * @param state
	 * @return
	 */
	public int addCustomer(String name,String account,String password,String nickname, String weixinPk, String state);
	/**
	 * 功能描述<br> 
	 * 说明：
	 *   此方法描述的是：添加关注者分组
	 * @param sortNo
	 * @param groupName
	 * @return
	 */
	public boolean addGroup(int sortNo,String groupName);

    /**
     * 功能描述<br>
     * 说明：
     * 此方法描述的是：修改微信接待客服获取数据（回显）
     *
     * @param id
     * @return
     */
	public DataRow getACustomerservice(String id);
	/**
	 * 功能描述<br> 
	 * 说明：
	 *   此方法描述的是：修改微信接待客服
	 * @param id 
	 * @param name
	 * @param account
	 * @param nickname 
	 * @param state
	 * @return
	 */
	public boolean updateCustomer(String id, String name, String account, String nickname,String state);
	/**
	 * 功能描述<br> 
	 * 说明：
	 *   此方法描述的是：删除关注者分组
	 * @param id
	 */
	public boolean deleteGroup(String id);
	/**
	 * 功能描述<br> 
	 * 说明：
	 *   此方法描述的是：获取客服密码
	 * @param id
	 * @return
	 */
	public String getPasswordById(String id);
	/**
	 * 功能描述<br> 
	 * 说明：
	 *   此方法描述的是：修改客服密码
	 * @param id 
	 * @param password
	 * @return
	 */
	public boolean updatePassword(String id, String password);
	// ------------------------------deDkfCustomerRule----|
	/**
	 * 功能描述<br> 
	 * 说明：
	 *   此方法描述的是：查询所有自动回复消息规则
	 * @return
	 */
	public List<DataRow> getCustomerRule();
	/**
	 * 功能描述<br> 
	 * 说明：
	 *   此方法描述的是：添加自动回复消息规则
	 * @param name
	 * @param keyword
	 * @param reply
	 * @param weixinPk
	 */
	public boolean addDkfRule(String name, String keyword, String reply, String weixinPk);
	/**
	 * 功能描述<br> 
	 * 说明：
	 *   此方法描述的是：根据id查询自动回复消息规则
	 * @param id
	 * @return
	 */
	public DataRow getCustomerRule(String id);
	/**
	 * 功能描述<br> 
	 * 说明：
	 *   此方法描述的是：修改自动回复消息规则
	 * @param id
	 * @param name
	 * @param keyword
	 * @param reply
	 */
	public boolean updateDkfRule(String id, String name, String keyword, String reply);
	/**
	 * 功能描述<br> 
	 * 说明：
	 *   此方法描述的是：微信客户管理按条件查询客户列表
	 * @param name
	 * @param account
	 * @param state
	 * @param groupId
	 * @param weixinPk 
	 * @param begin
	 * @param count
	 * @return
	 */
	public DBPage getCustomerConut(String name, String account, String state,
			String groupId, String weixinPk, int begin, int count);
	/**
	 * 功能描述<br> 
	 * 说明：
	 *   此方法描述的是：删除微信接待客服
	 * @param id
	 * @return
	 */
	public boolean deleteACustomerservice(String id);

	/**
	 * 启用或禁用微信接待客服
	 * @param id
	 * @return
	 */
	public boolean updateState(String id);
}
