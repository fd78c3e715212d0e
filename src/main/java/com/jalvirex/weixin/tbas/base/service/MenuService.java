/*
 * Records menu click rows and looks up menu configuration rows in T_WEIXIN_MENU through the
 * inherited weixinJdbcTemplate. findMenu adds each filter only when it is non-empty, appending the
 * placeholder and its parameter together so they stay in the same order.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MenuService extends WeixinTBASService {
	private Logger logger = Logger.getLogger(MenuService.class);
	/**
	 * 添加menu击点流水
	 * @param data
	 * @return
	 */
	public boolean addMenuClick(DataRow data){
		try {
			// The id is set from the sequence keyed by the stat table name before insert; a
			// failure here or on insert is logged and reported as false.
			data.set("id", getSeqValue("t_weixin_menu_stat"));
			weixinJdbcTemplate.insert("t_weixin_menu_stat", data);
			return true;
		} catch (Exception e) {
			logger.error("",e);
		}
		return false;
	}
	
	/**
	 * 查询所有menu配置
	 * @param menuid
	 * @return
	 */
	public List findMenu(String menuid,String menu_key,String weixin_pk){
		StringBuffer sql = new StringBuffer("SELECT * FROM T_WEIXIN_MENU T " +
				" WHERE 1=1 ");
		List param = new ArrayList();
		if(StringHelper.isNotEmpty(menuid)){
			sql.append(" AND T.ID=? ");
			param.add(menuid);
		}
		if(StringHelper.isNotEmpty(weixin_pk)){
			sql.append(" AND T.WEIXIN_PK = ? ");
			param.add(weixin_pk);
		}
		if(StringHelper.isNotEmpty(menu_key)){
			// The parenthesis is closed below, outside the try, so the clause stays balanced even
			// if parsing throws. For an OAuth authorize URL, the redirect_uri value between the
			// two markers is cut out and URL-decoded, and the row may match that too: for example,
			// redirect_uri=%2Fhome&response_type=code also matches /home. The extra placeholder is
			// added only after both steps succeed.
			sql.append(" AND (T.MENU_KEY = ? ");
			param.add(menu_key);
			try {
				if(menu_key.startsWith("https://open.weixin.qq.com/connect/oauth2/authorize?appid=")){
					 String start = "&redirect_uri=";
					 String end = "&response_type=code";
					 menu_key = menu_key.substring(menu_key.indexOf(start)+start.length(),menu_key.indexOf(end));
					 menu_key = URLDecoder.decode(menu_key,"UTF-8");
					 sql.append(" OR T.MENU_KEY = ? ");
					 param.add(menu_key);
				}
			} catch (Exception e) {
				logger.error("",e);
			}
			sql.append(" ) ");
		}
		sql.append(" ORDER BY T.ORDERLINE,T.ID ");
		return weixinJdbcTemplate.query(sql.toString(), param.toArray());
	}

}
