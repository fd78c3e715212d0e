/*
 * Searches FAQ entries and lists FAQ catalogs, building each query by appending one condition and
 * one bound parameter per non-empty filter. Entries are joined to their catalog so they can be
 * filtered by the account that owns it.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.util.ArrayList;
import java.util.List;

public class FaqService extends WeixinTBASService {
	
	/**
     * @describe：检索FAQ信息 
     * @param keyword 关键字
     * @return
     */
	public List findFaqList(String keyword,String weixinpk,String catalog_id){
		StringBuffer sql = new StringBuffer("SELECT T.* FROM T_WEIXIN_FAQ_INFO T LEFT JOIN T_WEIXIN_FAQ_CATALOG C ON T.CATALOG_ID=C.CATALOG_ID WHERE 1=1 ");
		List param=new ArrayList();
		if(StringHelper.isNotEmpty(keyword)){
			// Wrapping both the stored keywords and the search term in spaces makes INSTR match
			// whole space-separated words only: KEYWORD "loan rate" matches "rate" but not "rat".
			sql.append(" AND INSTR(' '||T.KEYWORD||' ',' '||?||' ') > 0 ");
			param.add(keyword);
		}
		if(StringHelper.isNotEmpty(weixinpk)){
			// weixinpk is bound twice, once against the catalog's WEIXINPK and once against
			// T.CATALOG_ID; the LEFT JOIN keeps entries with no matching catalog, and those can
			// pass only through the second test.
			sql.append(" AND (C.WEIXINPK=? OR T.CATALOG_ID=? ) ");
			param.add(weixinpk);
			param.add(weixinpk);
		}
		if(StringHelper.isNotEmpty(catalog_id)){
			sql.append(" AND T.CATALOG_ID = ? ");
			param.add(catalog_id);
		}
		sql.append(" ORDER BY T.INFO_ID ");
		return this.weixinJdbcTemplate.query(sql.toString(), param.toArray());
	}
	
	/**
     * @describe：查询公众号下的FAQ目录
     * @param weixinpk 公众号pk
     * @return
     */
    public List<DataRow> findFaqCatalogList(String pid,String weixinpk) {
    	StringBuffer sql = new StringBuffer("SELECT T.* FROM T_WEIXIN_FAQ_CATALOG T WHERE T.WEIXINPK = ? ");
    	List param=new ArrayList();
 		// weixinpk is always bound, even when empty, unlike the optional pid filter.
 		param.add(weixinpk);
 		if(StringHelper.isNotEmpty(pid)){
 			sql.append(" AND T.PARENT_ID = ? ");
 			param.add(pid);
 		}
 		sql.append(" ORDER BY T.ORDERLINE,T.CATALOG_ID,T.CREATE_DATE ");
        return this.weixinJdbcTemplate.query(sql.toString(), param.toArray());
    }
}
