/*
 * Stores menu entries in T_WEIXIN_ORDER as a tree linked by parent_id, for one public account
 * each. Every method opens a fresh JdbcTemplate on the weixin database. Ids come from a sequence
 * when a row is added. getRoute rebuilds an entry's ancestor path by calling findParent once per
 * level. findOrderTreeByWeixinPk returns one level of the tree with a parent flag for each row. It
 * picks Oracle or MySQL SQL from the isOracle flag.
 */
package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.service.BaseService;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.base.Constants;

import java.util.List;

public class OrderService extends BaseService {
	private final String QUERY_MENU_ID_SQL = "SELECT * FROM T_WEIXIN_ORDER WHERE 1=1 AND ID=? ";
	private final String UPDATE_PARENT_CHILDRENNUMS_SQL = "UPDATE T_WEIXIN_ORDER SET CHILDRENNUM =? WHERE ID=?";

	private JdbcTemplate getWeixinJdbcTemplate(){
		return new JdbcTemplate(Constants.WEIXIN_DB);
	}

	/**
	 * 
	* @Title: addOrder 
	* @Description: 菜单新增
	* @param data 菜单对象
	* @return void    返回类型
	 */
	public void addOrder(DataRow data) throws Exception {
		// The sequence value becomes the primary key. It also becomes the default order_key, so an
		// entry added without a key sorts by creation order.
		String id = this.getSeqValue(Constants.WEIXIN_DB, "T_WEIXIN_ORDER");
		data.set("id", id);
		if(StringHelper.isEmpty(data.getString("order_key"))){
			data.set("order_key", id);
		}
		this.getWeixinJdbcTemplate().insert("T_WEIXIN_ORDER", data);
	}
	
	/**
	 * 修改父菜单中的子菜单个数
	* @Title: updateParentChildrenNums 
	* @return void    返回类型
	 */
	public void updateParentChildrenNums(int currentNums ,int id){
		// The stored count is replaced by currentNums, not incremented. The caller must pass the
		// final total.
		this.getWeixinJdbcTemplate().update(UPDATE_PARENT_CHILDRENNUMS_SQL, new Object[]{currentNums,id});
	}
	
	/**
	 * 
	* @Title: findMenuById 
	* @Description: 根据ID查找对应的菜单
	* @param id
	* @return DataRow    返回类型
	 */
	public DataRow findMenuById(int id){
		return this.getWeixinJdbcTemplate().queryMap(QUERY_MENU_ID_SQL, new Object[]{id});
	}
	public DataRow findOrderByWeixinPk(String wexinPk){
		// Only rows whose parent_id is 1 are searched. queryMap returns a single row.
		String sql = "select * from T_WEIXIN_ORDER t where t.parent_id=1 and t.weixin_pk=?";
		return this
				.getWeixinJdbcTemplate().queryMap(sql, new Object[]{wexinPk});
	}
	
	public String getRoute(String orderId){
		// A non-numeric orderId makes parseInt throw NumberFormatException. Zero or a negative id
		// gives an empty route.
		if(Integer.parseInt(orderId)<=0){
			return "";
		}
		String route = String.valueOf(orderId);
		DataRow data =null;
		// Each pass prepends the parent id, and the walk stops when findParent returns null.
		// Example: id 7 has parent 3, row 3 has parent 0, and no row has id 0. The route grows
		// from "7" to "3|7" to "0|3|7".
		while((data = findParent(orderId))!=null){
			orderId = data.getString("parent_id");
			route = String.valueOf(orderId)+"|"+route;
		}
		
		return route;
	}
	
	public DataRow findParent(String orderId){
		String sql = "select parent_id from t_weixin_order t where t.id=?";
		return this
				.getWeixinJdbcTemplate().queryMap(sql, new Object[]{orderId});
	}

	/**
	 * 修改微信菜单
	 * @param dataRow
	 */
	public void updateWeixinOrder(DataRow dataRow){
		// The row is matched by its own "id" value, so the DataRow must carry it.
		this.getWeixinJdbcTemplate().update("T_WEIXIN_ORDER", dataRow, "id", dataRow.getString("id"));
	}

	public DataRow findWeixinOrderById(String id){
		String sql = "select * from T_WEIXIN_ORDER where id = ?";
		DataRow dataRow = this.getWeixinJdbcTemplate().queryMap(sql,new Object[]{id});
		return dataRow;
	}

	public boolean hasChildren(String id){
		List childrenList = findChildrenById(id);
		// True when findChildrenById returns at least one row. A null list counts as no children.
		return childrenList !=null && childrenList.size() > 0;
	}

	public List<DataRow> findChildrenById(String parentId){
		// The join with the accounts table keeps only children whose account exists. The results
		// are sorted by order_key.
		String sql= "select a.* from T_WEIXIN_ORDER a,t_weixin_public_account b where a.weixin_pk=b.weixin_pk and  a.parent_id = ? order by a.order_key ";
		return this.getWeixinJdbcTemplate().query(sql,new String[]{parentId});
	}

	/**
	 * 删除
	 * @param dataRow
	 */
	public void deleteWeixinOrder(DataRow dataRow){
		this.getWeixinJdbcTemplate().delete("T_WEIXIN_ORDER", "id", dataRow.getString("id"));
	}
	
	public List<DataRow> queryAccountList(){
		// Each account comes out as a node with PID '0' and its WEIXIN_PK as ID. The column names
		// match the menu tree rows.
		return this.getWeixinJdbcTemplate().query("SELECT '0' AS PID ,WEIXIN_PK AS ID,ACCOUNT_NAME AS NAME,WEIXIN_PK  FROM T_WEIXIN_PUBLIC_ACCOUNT ");
	}

	/**
	 * 得到菜单树形结构的所有信息
	 */
	public List<DataRow> findOrderTreeByWeixinPk(String weixinpk) {
		if(isOracle){
		// The WHERE clause keeps only the direct children of weixinpk. CONNECT_BY_ISLEAF, decoded
		// to 'false' for leaves, sets ISPARENT. weixinpk is bound twice, once for each '?'.
		String sql = "SELECT DISTINCT O.ID ,O.PARENT_ID AS PID,O.NAME AS NAME,DECODE(CONNECT_BY_ISLEAF,1,'false','true') ISPARENT,O.WEIXIN_PK,O.ORDER_KEY FROM T_WEIXIN_ORDER O WHERE O.PARENT_ID = ? ";
				sql += " CONNECT BY PRIOR O.ID=O.PARENT_ID START WITH O.PARENT_ID=? ORDER BY O.ORDER_KEY,O.ID ";
		return this.getWeixinJdbcTemplate().query(
				sql,new Object[]{weixinpk,weixinpk});
		}else{
			// MySQL: the same rows, the direct children of weixinpk; ISPARENT from counting their children.
			String sql = "SELECT DISTINCT O.ID ,O.PARENT_ID AS PID,O.NAME AS NAME,CASE WHEN (SELECT COUNT(*) FROM T_WEIXIN_ORDER T1 WHERE T1.PARENT_ID = O.ID) > 0 THEN 'true' ELSE 'false' END AS ISPARENT,O.WEIXIN_PK,O.ORDER_KEY FROM T_WEIXIN_ORDER O WHERE O.PARENT_ID = ? ORDER BY O.ORDER_KEY,O.ID ";
			return this.getWeixinJdbcTemplate().query(sql,new Object[]{weixinpk});
		}
	}
	
}
