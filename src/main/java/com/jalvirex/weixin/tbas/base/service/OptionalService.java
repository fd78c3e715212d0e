/*
 * Stores and looks up a user's watch-list stocks in T_WEIXIN_OPTIONAL_STOCK, keyed by account,
 * openid, market and stock code. findOptionalStock and remove bind all four keys as given, while
 * queryOptionalStock filters only on those that are non-empty. None of these methods catch
 * exceptions, so database errors reach the caller.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.base.Constants;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.util.ArrayList;
import java.util.List;

public class OptionalService extends WeixinTBASService {
	
	/**
	 * 查询自选股
	 * @param weixinpk
	 * @param openid
	 * @param market
	 * @param stockcode
	 * @return
	 */
	public DataRow findOptionalStock(String weixinpk, String openid, String market,String stockcode){
		// All four keys are bound as given. An empty string matches only rows holding that exact
		// value, and under SQL equality a null argument matches no row. queryMap yields a single
		// row.
		String sql = "SELECT * FROM T_WEIXIN_OPTIONAL_STOCK T WHERE T.WEIXIN_PK=? AND " +
				" T.OPENID=? AND T.MARKET=? AND T.STOCKCODE=?";
		return weixinJdbcTemplate.queryMap(sql, new Object[]{weixinpk, openid, market,stockcode});
	}
	
	/**
	 * 添加自选股
	 * @param data
	 */
	public void addOptionalStock(DataRow data){
		// seri_num is drawn from the t_weixin_optional_stock sequence in Constants.WEIXIN_DB
		// before insert.
		String seriNum = getSeqValue(Constants.WEIXIN_DB, "t_weixin_optional_stock");
		data.set("seri_num", seriNum);
		weixinJdbcTemplate.insert("t_weixin_optional_stock", data);
	}
	
	/**
	 * 查询自选股
	 * @param weixinpk
	 * @param openid
	 * @param market
	 * @param stockcode
	 * @return
	 */
	public List queryOptionalStock(String weixinpk, String openid, String market,String stockcode){
		StringBuffer sql = new StringBuffer("SELECT * FROM T_WEIXIN_OPTIONAL_STOCK T " +
				"WHERE 1=1 ");
		List list = new ArrayList();
		if(StringHelper.isNotEmpty(weixinpk)){
			sql.append(" AND T.WEIXIN_PK=? ");
			list.add(weixinpk);
		}
		if(StringHelper.isNotEmpty(openid)){
			sql.append(" AND T.OPENID=? ");
			list.add(openid);
		}
		if(StringHelper.isNotEmpty(market)){
			sql.append(" AND T.MARKET=? ");
			list.add(market);
		}
		// Any subset of the four filters can be empty; if all are empty, every stored stock is
		// returned.
		if(StringHelper.isNotEmpty(stockcode)){
			sql.append(" AND T.STOCKCODE=? ");
			list.add(stockcode);
		}
		// The oldest entry comes first, by CREATE_DATE.
		sql.append(" ORDER BY T.CREATE_DATE ASC ");
		return weixinJdbcTemplate.query(sql.toString(), list.toArray());
	}
	
	/**
	 * 移除自选股
	 * @param weixinpk
	 * @param openid
	 * @param market
	 * @param stockcode
	 */
	public void remove(String weixinpk, String openid, String market,String stockcode){
		String sql = "DELETE T FROM T_WEIXIN_OPTIONAL_STOCK T WHERE T.WEIXIN_PK=? AND " +
				" T.OPENID=? AND T.MARKET=? AND T.STOCKCODE=? ";
		weixinJdbcTemplate.update(sql, new Object[]{weixinpk, openid, market,stockcode});
	}

}
