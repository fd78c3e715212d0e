/*
 * Reads material records and their image-message items through queries that add each filter only
 * when its argument is non-empty.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MaterialService extends WeixinTBASService {
	
	private Logger logger = Logger.getLogger(MaterialService.class);
	
	public List queryMaterial(String materialId) {
		StringBuffer sql = new StringBuffer("SELECT * FROM T_WEIXIN_MATERIAL T WHERE 1=1 ");
		List param=new ArrayList();
		// An empty materialId adds no condition, so every material row is returned.
		if(StringHelper.isNotEmpty(materialId)){
			sql.append(" AND T.ID = ? ");
			param.add(materialId);
		}
		return this.weixinJdbcTemplate.query(sql.toString(), param.toArray());
	}
	
	public List findImgMsgList(String materialId) {
		StringBuffer sql = new StringBuffer("SELECT T.MATERIAL_ID,T.TITLE,T.DESCRIPTION,T.PICURL,T.URL,T.ORDERLINE,T.SHOW_COVER_PIC,T.ID FROM T_WEIXIN_MATERIAL_IMG_MSG T WHERE 1=1 ");
		List param=new ArrayList();
		if(StringHelper.isNotEmpty(materialId)){
			sql.append(" AND T.MATERIAL_ID = ? ");
			param.add(materialId);
		}
		// Items come sorted by ORDERLINE; without a materialId, items of all materials are mixed
		// in that single order.
		sql.append(" ORDER BY ORDERLINE ");
		return this.weixinJdbcTemplate.query(sql.toString(), param.toArray());
	}
	
	public DataRow findImgMsg(String id) {
		StringBuffer sql = new StringBuffer("SELECT T.* FROM T_WEIXIN_MATERIAL_IMG_MSG T WHERE ID = ? ");
		List param=new ArrayList();
		param.add(id);
		// queryMap yields one row for the id, unlike the list queries above.
		return this.weixinJdbcTemplate.queryMap(sql.toString(), param.toArray());
	}


}
