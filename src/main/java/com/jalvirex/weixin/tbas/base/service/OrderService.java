/*
 * Reads command configuration. queryOrder filters T_WEIXIN_ORDER on any non-empty mix of its five
 * fields. queryCmdMenu_PublicPK lists the distinct accounts that have rows with a given is_order.
 * queryGlobalCmd reads account-wide commands from T_WEIXIN_GLOB_ORDER. Each method appends
 * placeholder and value together, so the n-th placeholder binds the n-th added value.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class OrderService extends WeixinTBASService {
	private Logger logger = Logger.getLogger(OrderService.class);

	/**
	 * 根据自定义命令关键字查询所有配置
	 * 
	 * @param is_order
	 * @return
	 */
	public List queryOrder(String is_order, String weixin_pk,
			String parent_id, String order_level, String material_id) {
		StringBuffer sql = new StringBuffer(
				"SELECT * FROM T_WEIXIN_ORDER T WHERE 1=1 ");
		List param = new ArrayList();
		// Each empty argument drops its condition; when all five are empty, every row is returned.
		if (StringHelper.isNotEmpty(is_order)) {
			sql.append(" AND T.IS_ORDER = ? ");
			param.add(is_order);
		}
		if(StringHelper.isNotEmpty(weixin_pk)){
			sql.append(" AND T.WEIXIN_PK = ? ");
			param.add(weixin_pk);
		}
		if(StringHelper.isNotEmpty(parent_id)){
			sql.append(" AND T.PARENT_ID = ? ");
			param.add(parent_id);
		}
		if(StringHelper.isNotEmpty(order_level)){
			sql.append(" AND T.ORDER_LEVEL = ? ");
			param.add(order_level);
		}
		if (StringHelper.isNotEmpty(material_id)) {
			sql.append(" AND T.MATERIAL_ID = ? ");
			param.add(material_id);
		}
		// Ordering by ORDER_KEY and then ID gives a stable order when keys repeat.
		sql.append(" ORDER BY T.ORDER_KEY,T.ID ");
		return weixinJdbcTemplate.query(sql.toString(), param.toArray());
	}

	
	/**
	 * 查询配置了命令的公众帐号
	 * 
	 * @return
	 */
	public List<DataRow> queryCmdMenu_PublicPK(String is_order) {
		// GROUP BY weixin_pk yields one row per account, however many matching commands it has.
		String sql = "select t.weixin_pk from t_weixin_order t  where is_order = ? group by t.weixin_pk";
		return weixinJdbcTemplate.query(sql, new Object[] { is_order });
	}
	
	/**
	 * 查询全局配置信息
	 * @param px_weixin 
	 * @param material_id
	 * @param is_hide
	 * @return
	 */
	public List<DataRow> queryGlobalCmd(String px_weixin,String material_id,String is_hide){
		StringBuffer sql = new StringBuffer("SELECT * FROM T_WEIXIN_GLOB_ORDER T WHERE 1=1 ");
		List param = new ArrayList();
		if (StringHelper.isNotEmpty(px_weixin)) {
			sql.append(" AND T.WEIXIN_PK = ? ");
			param.add(px_weixin);
		}
		if (StringHelper.isNotEmpty(material_id)) {
			sql.append(" AND T.MATERIAL_ID = ? ");
			param.add(material_id);
		}
		if (StringHelper.isNotEmpty(is_hide)) {
			sql.append(" AND T.IS_HIDE = ? ");
			param.add(is_hide);
		}	
		// Rows come back in ascending SORT order.
		sql.append(" ORDER BY T.SORT ASC ");
		return weixinJdbcTemplate.query(sql.toString(), param.toArray());
	}
}
