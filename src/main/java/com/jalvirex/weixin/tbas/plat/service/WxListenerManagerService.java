/*
 * Builds and runs SQL against the database named by Constants.WEIXIN_DB to list the customers of
 * public accounts, page through their text messages, and maintain customer groups and their
 * membership. The paged finders share one pattern: a fixed base join plus an argument list, then
 * an optional filter for each non-empty parameter, then a newest-first sort, all handed to
 * queryPage with the page number and size. The "ByUser" variants also join
 * t_weixin_account_manager, so only accounts linked to the given user appear. The plain list
 * methods take a public account, group or branch and return the matching customer rows for sending
 * messages.
 */
package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.service.BaseService;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.base.Constants;

import java.util.ArrayList;
import java.util.List;

public class WxListenerManagerService extends BaseService {
	/**
	 * 数据库操作
	 * @return
	 */
	private JdbcTemplate getJdbcTemplate() {
		// Every query in this class goes to the same database; the methods that call
		// getJdbcTemplate(Constants.WEIXIN_DB) directly reach the same one this helper returns.
		return getJdbcTemplate(Constants.WEIXIN_DB);
	}

	/**
	 * 分页查询
	 * @param curPage 当前页
	 * @param rowOfPage 页面大小
	 * @param weixinPk 公众账号PK
	 * @param endDate 结束时间
	 * @param startDate 开始时间
	 * @param assetAccount 绑定客户号
	 * @param branchNo 营业部编号
	 * @param state 状态
	 * @return
	 */
	public DBPage findPage(int curPage,int rowOfPage,String weixinPk,String endDate,String startDate, String assetAccount, String branchNo, String state, String isBinding){
		
		// The SQL text and argList grow in step: each appended "?" is followed by adding its
		// value, so positions line up when queryPage binds the array. Adding a placeholder without
		// its value, or the other way round, shifts every later binding.
		StringBuffer sqlBuffer = new StringBuffer();
		List argList = new ArrayList();

		// The join keeps only customers whose public_weixin_pk matches a row in
		// t_weixin_public_account, and adds three account columns to each customer row.
		sqlBuffer.append("select a.*,b.public_account,b.account_vesting,b.account_name from t_weixin_customer a,t_weixin_public_account b where a.public_weixin_pk=b.weixin_pk ");
		
		if (StringHelper.isNotEmpty(startDate)) {
			sqlBuffer.append(" and a.join_date >= ?");
			// The day string gets a start-of-day time, so a start of D becomes "D 00:00:00" and
			// customers who joined at any time on D are included.
			argList.add(startDate+" 00:00:00");
		}
		
		if (StringHelper.isNotEmpty(endDate)) {
			sqlBuffer.append(" and a.join_date <= ?");
			// The end-of-day suffix makes the bound inclusive of the whole end day: an end of D
			// becomes "D 23:59:59".
			argList.add(endDate+" 23:59:59");
		}
		if (StringHelper.isNotEmpty(weixinPk)) {
			sqlBuffer.append(" and b.weixin_pk = ?");
			argList.add(weixinPk);
		}
		
		if(StringHelper.isNotEmpty(assetAccount)){
			sqlBuffer.append(" and a.zj_account = ?");
			argList.add(assetAccount);
		}
		
		if(StringHelper.isNotEmpty(branchNo)){
			sqlBuffer.append(" and a.branchno = ?");
			argList.add(branchNo);
		}
		
		if(StringHelper.isNotEmpty(state)){
			sqlBuffer.append(" and a.state = ?");
			argList.add(state);
		}  
		
		if(StringHelper.isNotEmpty(isBinding)){
			// "0" keeps customers with a zj_account (bound), and any other non-empty value keeps
			// those without one. For example, "1" or "x" both give "zj_account is null". Empty or
			// null adds no condition.
			if("0".equals(isBinding)){
				sqlBuffer.append(" and a.zj_account is not null");
			}else{
				sqlBuffer.append(" and a.zj_account is null");
			}
		}
		
		// Newest joiners come first. This clause must stay last because every filter above is
		// appended after the base WHERE.
		sqlBuffer.append(" order by a.join_date desc");
		
		// queryPage receives the finished SQL, the arguments in placeholder order, and the page
		// number and size. It returns one page as a DBPage.
		return getJdbcTemplate().queryPage(sqlBuffer.toString(), argList.toArray(),
				curPage, rowOfPage);
		
	}
	/**
	 * 分页查询 根据分组查找
	 * @param curPage 当前页
	 * @param rowOfPage 页面大小
	 * @param weixinPk 公众账号PK
	 * @param endDate 结束时间
	 * @param startDate 开始时间
	 * @param assetAccount 绑定客户号
	 * @param branchNo 营业部编号
	 * @param state 状态
	 * @return
	 */
	public DBPage findGroupPage(int curPage,int rowOfPage,String weixinPk,String endDate
			,String startDate, String groupId, String assetAccount, String branchNo, String state, String isBinding){
		
		StringBuffer sqlBuffer = new StringBuffer();
		List argList = new ArrayList();

		sqlBuffer.append("select a.*,b.public_account,b.account_vesting,b.account_name from t_weixin_customer a,t_weixin_public_account b ,t_weixin_customer_group_user c where a.public_weixin_pk=b.weixin_pk and a.id=c.customer_id and c.group_id=?");
		// The group placeholder sits in the base SQL ahead of every optional filter, so its value
		// must be the first argument. It is bound even when empty, unlike the optional filters.
		argList.add(groupId);
		if (StringHelper.isNotEmpty(startDate)) {
			sqlBuffer.append(" and a.join_date >= ?");
			argList.add(startDate+" 00:00:00");
		}
		
		if (StringHelper.isNotEmpty(endDate)) {
			sqlBuffer.append(" and a.join_date <= ?");
			argList.add(endDate+" 23:59:59");
		}
		if (StringHelper.isNotEmpty(weixinPk)) {
			sqlBuffer.append(" and b.weixin_pk = ?");
			argList.add(weixinPk);
		}
		
		if(StringHelper.isNotEmpty(assetAccount)){
			sqlBuffer.append(" and a.zj_account = ?");
			argList.add(assetAccount);
		}
		
		if(StringHelper.isNotEmpty(branchNo)){
			sqlBuffer.append(" and a.branchno = ?");
			argList.add(branchNo);
		}
		
		if(StringHelper.isNotEmpty(state)){
			sqlBuffer.append(" and a.state = ?");
			argList.add(state);
		}  
		
		if(StringHelper.isNotEmpty(isBinding)){
			if("0".equals(isBinding)){
				sqlBuffer.append(" and a.zj_account is not null");
			}else{
				sqlBuffer.append(" and a.zj_account is null");
			}
		} 
		
		sqlBuffer.append(" order by a.join_date desc");
		
		return getJdbcTemplate().queryPage(sqlBuffer.toString(), argList.toArray(),
				curPage, rowOfPage);
		
	}
	
	/**
	 * 分页查询 <br/> 针对关联用户
	 * @param curPage 当前页
	 * @param rowOfPage 页面大小
	 * @param weixinPk 公众账号PK
	 * @param endDate 结束时间
	 * @param startDate 开始时间
	 * @param userId 管理用户编号
	 * @param assetAccount 绑定客户号 
	 * @param branchNo 营业部编号
	 * @param state 状态
	 * @return
	 */
	public DBPage findPageByUser(int curPage,int rowOfPage,String weixinPk,String endDate,String startDate,String userId, String assetAccount
			, String branchNo, String state, String isBinding){
		
		StringBuffer sqlBuffer = new StringBuffer();
		List argList = new ArrayList();

		sqlBuffer.append("select a.*,b.public_account,b.account_vesting,b.account_name from t_weixin_customer a,t_weixin_public_account b,t_weixin_account_manager c where a.public_weixin_pk=b.weixin_pk and b.weixin_pk = c.weixin_pk and c.user_id=? ");
		// userId fills the c.user_id placeholder in the base SQL, so it goes in first. The join
		// through t_weixin_account_manager limits rows to public accounts linked to that user.
		argList.add(userId);
		if (StringHelper.isNotEmpty(startDate)) {
			sqlBuffer.append(" and a.join_date >= ?");
			argList.add(startDate+" 00:00:00");
		}
		
		if (StringHelper.isNotEmpty(endDate)) {
			sqlBuffer.append(" and a.join_date <= ?");
			argList.add(endDate+" 23:59:59");
		}
		if (StringHelper.isNotEmpty(weixinPk)) {
			sqlBuffer.append(" and b.weixin_pk = ?");
			argList.add(weixinPk);
		}
		
		if(StringHelper.isNotEmpty(assetAccount)){
			sqlBuffer.append(" and a.zj_account = ?");
			argList.add(assetAccount);
		}
		
		if(StringHelper.isNotEmpty(branchNo)){
			sqlBuffer.append(" and a.branchno = ?");
			argList.add(branchNo);
		}
		
		if(StringHelper.isNotEmpty(state)){
			sqlBuffer.append(" and a.state = ?");
			argList.add(state);
		}  
		if(StringHelper.isNotEmpty(isBinding)){
			if("0".equals(isBinding)){
				sqlBuffer.append(" and a.zj_account is not null");
			}else{
				sqlBuffer.append(" and a.zj_account is null");
			}
		}
		
		sqlBuffer.append(" order by a.join_date desc");
		
		//如果是关联用户，根据管理用户和公众账号查询列表
		return getJdbcTemplate().queryPage(sqlBuffer.toString(), argList.toArray(),
				curPage, rowOfPage);
		
	}
	
	/**
	 * 根据客户分组分页查询 <br/> 针对关联用户
	 * @param curPage
	 * @param rowOfPage
	 * @param weixinPk
	 * @param endDate
	 * @param startDate
	 * @param userId
	 * @param groupId
	 * @param assetAccount
	 * @param branchNo
	 * @param state
	 * @return
	 */
	public DBPage findGroupPageByUser(int curPage,int rowOfPage,String weixinPk,String endDate,String startDate
			,String userId, String groupId, String assetAccount, String branchNo, String state, String isBinding){
		
		StringBuffer sqlBuffer = new StringBuffer();
		List argList = new ArrayList();

		sqlBuffer.append("select a.*,b.public_account,b.account_vesting,b.account_name from t_weixin_customer a,t_weixin_public_account b"
				+ ",t_weixin_account_manager c ,t_weixin_customer_group_user d where a.public_weixin_pk=b.weixin_pk and b.weixin_pk = c.weixin_pk and c.user_id=? "
				+ " and a.id=d.customer_id and d.group_id=? ");
		// The base SQL has two placeholders, user then group, so these two adds must stay in this
		// order ahead of the optional filters.
		argList.add(userId);
		argList.add(groupId);
		if (StringHelper.isNotEmpty(startDate)) {
			sqlBuffer.append(" and a.join_date >= ?");
			argList.add(startDate+" 00:00:00");
		}
		
		if (StringHelper.isNotEmpty(endDate)) {
			sqlBuffer.append(" and a.join_date <= ?");
			argList.add(endDate+" 23:59:59");
		}
		if (StringHelper.isNotEmpty(weixinPk)) {
			sqlBuffer.append(" and b.weixin_pk = ?");
			argList.add(weixinPk);
		}
		
		if(StringHelper.isNotEmpty(assetAccount)){
			sqlBuffer.append(" and a.zj_account = ?");
			argList.add(assetAccount);
		}
		
		if(StringHelper.isNotEmpty(branchNo)){
			sqlBuffer.append(" and a.branchno = ?");
			argList.add(branchNo);
		}
		
		if(StringHelper.isNotEmpty(state)){
			sqlBuffer.append(" and a.state = ?");
			argList.add(state);
		}  
		if(StringHelper.isNotEmpty(isBinding)){
			if("0".equals(isBinding)){
				sqlBuffer.append(" and a.zj_account is not null");
			}else{
				sqlBuffer.append(" and a.zj_account is null");
			}
		} 
		
		sqlBuffer.append(" order by a.join_date desc");
		
		//如果是关联用户，根据管理用户和公众账号查询列表
		return getJdbcTemplate().queryPage(sqlBuffer.toString(), argList.toArray(),
				curPage, rowOfPage);
		
	}
	
	
	public DBPage findRelevancePage(int curPage,int rowOfPage,String weixinPk,String endDate,String startDate,String nickname){
		
		StringBuffer sqlBuffer = new StringBuffer();
		List argList = new ArrayList();

		// Unlike findPage, this listing keeps only customers with a fakeid. Its filters are dates,
		// nickname and account only: no state, branch or binding.
		sqlBuffer.append("select a.*,b.public_account,b.account_vesting,b.account_name from t_weixin_customer a,t_weixin_public_account b where a.public_weixin_pk=b.weixin_pk and a.fakeid is not null");
		
		if (StringHelper.isNotEmpty(startDate)) {
			sqlBuffer.append(" and a.join_date >= ?");
			argList.add(startDate+" 00:00:00");
		}
		
		if (StringHelper.isNotEmpty(endDate)) {
			sqlBuffer.append(" and a.join_date <= ?");
			argList.add(endDate+" 23:59:59");
		}
		
		if (StringHelper.isNotEmpty(nickname)) {
			sqlBuffer.append(" and a.nickname like ?");
			// The nickname is wrapped in % on both sides, so "ab" matches any nickname that
			// contains "ab".
			argList.add("%"+nickname+"%");
		}
		
		if (StringHelper.isNotEmpty(weixinPk)) {
			// This filters on a.public_weixin_pk rather than b.weixin_pk. The join makes the two
			// equal, so the result is the same.
			sqlBuffer.append(" and a.public_weixin_pk = ?");
			argList.add(weixinPk);
		}
		
		sqlBuffer.append(" order by a.join_date desc");
		
		return getJdbcTemplate(Constants.WEIXIN_DB).queryPage(sqlBuffer.toString(), argList.toArray(),
				curPage, rowOfPage);
		
	}
	
	public DBPage findRelevancePageByUser(int curPage,int rowOfPage,String weixinPk,String endDate,String startDate,String userId,String nickname){
		
		StringBuffer sqlBuffer = new StringBuffer();
		List argList = new ArrayList();

		// Combines the manager join of findPageByUser with the fakeid restriction of
		// findRelevancePage. userId is the first argument because its placeholder is in the base
		// SQL.
		sqlBuffer.append("select a.*,b.public_account,b.account_vesting,b.account_name from t_weixin_customer a,t_weixin_public_account b,t_weixin_account_manager c where a.public_weixin_pk=b.weixin_pk and b.weixin_pk = c.weixin_pk and c.user_id=? and a.fakeid is not null");
		argList.add(userId);
		if (StringHelper.isNotEmpty(startDate)) {
			sqlBuffer.append(" and a.join_date >= ?");
			argList.add(startDate+" 00:00:00");
		}
		
		if (StringHelper.isNotEmpty(endDate)) {
			sqlBuffer.append(" and a.join_date <= ?");
			argList.add(endDate+" 23:59:59");
		}
		
		
		if (StringHelper.isNotEmpty(nickname)) {
			sqlBuffer.append(" and a.nickname like ?");
			argList.add("%"+nickname+"%");
		}
		if (StringHelper.isNotEmpty(weixinPk)) {
			sqlBuffer.append(" and a.public_weixin_pk = ?");
			argList.add(weixinPk);
		}
		
		sqlBuffer.append(" order by a.join_date desc");
		
		//如果是关联用户，根据管理用户和公众账号查询列表
		return getJdbcTemplate(Constants.WEIXIN_DB).queryPage(sqlBuffer.toString(), argList.toArray(),
				curPage, rowOfPage);
		
	}
	
	/**
	 * 历史消息分页
	 * @param curPage
	 * @param numPerPage
	 * @param weixinPk
	 * @param openId
	 * @param keyword
	 * @return
	 */
	public DBPage findHistMessage(int curPage, int numPerPage,
			String weixinPk, String openId, String keyword) {
		StringBuffer strBuf = new StringBuffer();

		// Messages are matched to their customer by both public account and open id, so a customer
		// row from another account with the same open id is not joined in. Only rows with msg_type
		// 0 are listed.
		strBuf.append("select a.*,b.fakeid,b.nickname from T_WEIXIN_MESSAGE a,t_weixin_customer b where a.public_weixin_pk=b.public_weixin_pk and a.open_id=b.openid and a.msg_type=0");
		List sqlParams = new ArrayList();
		
		if (StringHelper.isNotEmpty(weixinPk)) {
			strBuf.append(" and a.public_weixin_pk = ?");
			sqlParams.add(weixinPk);
		}
		
		if (StringHelper.isNotEmpty(openId)){
			strBuf.append(" and a.open_id = ?");
			sqlParams.add(openId);
		}

		// The keyword uses isNotBlank while the other filters use isNotEmpty, so a keyword of only
		// spaces adds no LIKE filter.
		if (StringHelper.isNotBlank(keyword)) {
			strBuf.append(" and a.message like ?");
			sqlParams.add("%" + keyword + "%");
		}
		
		// No ORDER BY is appended here, so the order of messages within and across pages is left
		// to the database.
		return getJdbcTemplate().queryPage(strBuf.toString(), sqlParams.toArray(),
				curPage, numPerPage);
	}
	
	/**
	 * 获取客户基本信息
	 * @param id
	 * @return
	 */
	public DataRow findCustomer(String id) {
		String sql = "select * from t_weixin_customer t where t.id=?";

		// Returns the single customer row with this id as a DataRow.
		return this.getJdbcTemplate().queryMap(sql, new Object[] { id });
	}
	
	/**
	 * 修改客户基本信息
	 * @param data
	 */
	public void updateCustomer(DataRow data) {
		// The row to update is chosen by the "id" value inside the same DataRow, so callers must
		// put the customer id in data before calling.
		this.getJdbcTemplate(Constants.WEIXIN_DB).update("t_weixin_customer",
				data, "id", data.getString("id"));
	}
	
	/**
	 * 获取用户分组
	 * @param weixinPk
	 * @return
	 */
	public List findCustomerGroup(String weixinPk){
		
		String sql = "select * from t_weixin_customer_group t where t.weixin_pk =?"
				+ " order by t.create_date";
		
		return this.getJdbcTemplate(Constants.WEIXIN_DB).query(sql,new Object[]{weixinPk});
	}
	
	/**
	 * 检查组名是否存在
	 * @param name
	 * @param weixinPk
	 * @return
	 */
	public boolean isGroupExist(String name,String weixinPk){
		String sql = "select * from t_weixin_customer_group t where t.name=?"
				+ " and t.weixin_pk=?";
		// Any row with this name under the same public account counts as existing. The same name
		// under another account does not.
		DataRow tmp = this.getJdbcTemplate(Constants.WEIXIN_DB).queryMap(sql,new Object[]{name,weixinPk});
		
		// A null row from queryMap is taken to mean no group with this name.
		if(tmp != null){
			return true;
		}
		return false;
	}
	
	/**
	 * 增加分组
	 * @param data
	 * @return
	 */
	public String addGroup(DataRow data){
		// The new key comes from the sequence for t_weixin_customer_group and is written into data
		// as group_id before the insert, so callers can use the returned id for later membership
		// rows.
		String id = this.getSeqValue(Constants.WEIXIN_DB, "t_weixin_customer_group");
		data.set("group_id", id);
		this.getJdbcTemplate(Constants.WEIXIN_DB).insert("t_weixin_customer_group",data);
		return id;
	}
	
	/**
	 * 修改分组
	 * @param data
	 */
	public void editGroup(DataRow data){
		this.getJdbcTemplate(Constants.WEIXIN_DB).update("t_weixin_customer_group", data, "group_id", data.getString("group_id"));
	}
	
	/**
	 * 根据id删除分组
	 * @param id
	 */
	public void deleteGroup(String id){
		// The group row is removed first, then every membership row that points at it. The two
		// statements run one after the other here, with no transaction started in this method.
		this.getJdbcTemplate(Constants.WEIXIN_DB).delete("t_weixin_customer_group", "group_id", id);
		
		String sql = "delete from t_weixin_customer_group_user where group_id = ?";
		this.getJdbcTemplate(Constants.WEIXIN_DB).update(sql,new Object[]{id});
	}
	
	/**
	 * 根据id查询分组
	 * @param id
	 * @return
	 */
	public DataRow findGroupById(String id){
		String sql = "select * from t_weixin_customer_group t where t.group_id=?";
		return this.getJdbcTemplate(Constants.WEIXIN_DB).queryMap(sql,new Object[]{id});
	}
	
	/**
	 * 查询分组会员
	 * @param groupId
	 * @return
	 */
	public List findGroupUser(String groupId){
		String sql = "select * from t_weixin_customer_group_user t where t.group_id=?";
		return this.getJdbcTemplate(Constants.WEIXIN_DB).query(sql,new Object[]{groupId});
	}
	
	/**
	 * 新增分组会员
	 * @param data
	 */
	public void addGroupUser(DataRow data){
		// Membership rows get their own sequence id. The caller supplies group_id and customer_id
		// in data.
		String id = this.getSeqValue(Constants.WEIXIN_DB, "t_weixin_customer_group_user");
		data.set("id",id);
		this.getJdbcTemplate(Constants.WEIXIN_DB).insert("t_weixin_customer_group_user", data);
	}
	
	/**
	 * 删除某分组的会员
	 * @param id 客户id
	 * @param groupId 分组id
	 */
	public void deleteGroupUser(String id,String groupId){
		String sql = "DELETE T FROM T_WEIXIN_CUSTOMER_GROUP_USER T WHERE T.GROUP_ID=? AND T.CUSTOMER_ID=?";
		// The arguments are passed group first, then customer, to match the placeholder order in
		// the SQL, which is the reverse of the parameter order.
		this.getJdbcTemplate(Constants.WEIXIN_DB).update(sql, new Object[]{groupId,id});
	}
	
	//发送信息
	/**
	 * 根据营业部分组
	 * @param weixinPk
	 * @return
	 */
	public List findBranchGroup(String weixinPk){
		// The inner query groups customers of this account with state 0 and a branch number,
		// giving each such branch once. Joined to T_WEIXIN_BRANCH, it returns the branches that
		// have at least one such customer, sorted by ORDERNUM.
		String sql = "SELECT A.* FROM T_WEIXIN_BRANCH A,(SELECT T.BRANCHNO FROM T_WEIXIN_CUSTOMER "
				+ "T WHERE T.BRANCHNO IS NOT NULL AND T.STATE=0 AND T.PUBLIC_WEIXIN_PK=? GROUP BY T.BRANCHNO)B WHERE A.BRANCHNO=B.BRANCHNO ORDER BY A.ORDERNUM ";
		return this.getJdbcTemplate(Constants.WEIXIN_DB).query(sql, new Object[]{weixinPk});
	}
	
	/**
	 * 查询营业部分组会员
	 * @param weixinPk
	 * @param barnchno
	 * @return
	 */
	public List fundBranchGroupUser(String weixinPk,String barnchno){
		// Customers of one branch under this account with state 0 and a fakeid.
		// fundBranchGroupUserVerify below drops the fakeid condition.
		String sql = "SELECT * FROM T_WEIXIN_CUSTOMER T WHERE T.PUBLIC_WEIXIN_PK=? AND T.BRANCHNO=? AND T.STATE=0 AND T.FAKEID IS NOT NULL";
		return this.getJdbcTemplate(Constants.WEIXIN_DB).query(sql, new Object[]{weixinPk,barnchno});
	}
	
	/**
	 * 查询营业部分组会员
	 * @param weixinPk
	 * @param barnchno
	 * @return
	 */
	public List fundBranchGroupUserVerify(String weixinPk,String barnchno){
		// Same as fundBranchGroupUser but without the fakeid condition, so customers with no
		// fakeid are returned too.
		String sql = "select * from t_weixin_customer t where t.public_weixin_pk=? and t.branchno=? and t.state =0";
		return this.getJdbcTemplate(Constants.WEIXIN_DB).query(sql, new Object[]{weixinPk,barnchno});
	}
	
	/**
	 * 查询分组
	 * @param groupId
	 * @return
	 */
	public List findGroupCustomer(String groupId){
		// Members of the group with state 0 and a fakeid. Because of the join, each row carries
		// both customer and membership columns.
		String sql = "select * from t_weixin_customer a ,t_weixin_customer_group_user b where a.id=b.customer_id and b.group_id=? and a.state=0 and a.fakeid is not null";
		return this.getJdbcTemplate(Constants.WEIXIN_DB).query(sql,new Object[]{groupId});
	}

	/**
	 * 查询某分组中的用户
	 * @param groupId
	 * @return
	 */
	
	public List findGroupCustomerVerify(String groupId){
		// Same as findGroupCustomer but keeps members without a fakeid.
		String sql = "select * from t_weixin_customer a ,t_weixin_customer_group_user b where a.id=b.customer_id and b.group_id=? and a.state=0 ";
		return this.getJdbcTemplate(Constants.WEIXIN_DB).query(sql,new Object[]{groupId});
	}

	//全部好友
	/**
	 * 查询全部好友
	 * @param weixinPk
	 * @return
	 */
	public List findAllCustomer(String weixinPk){
		// All customers of the account with state 0 and a fakeid.
		String sql = "select * from T_WEIXIN_CUSTOMER t where t.public_weixin_pk=? and t.fakeid is not null and t.state=0";
		return this.getJdbcTemplate(Constants.WEIXIN_DB).query(sql, new Object[]{weixinPk});
	}
}
