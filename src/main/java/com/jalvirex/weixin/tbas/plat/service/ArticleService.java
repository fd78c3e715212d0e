/*
 * Loads articles, with their body content and catalog images, for a comma-separated id string;
 * each id is bound as its own query parameter.
 */
package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.service.BaseService;
import com.jalvirex.weixin.base.Constants;

import java.util.List;

public class ArticleService extends BaseService {
	private JdbcTemplate jdbcTemplate = new JdbcTemplate(Constants.WEIXIN_DB);

	public JdbcTemplate getJDBC() {
		return getJdbcTemplate(Constants.WEIXIN_DB);
	}

	public List<DataRow> findArticleList(String ids) {
		String[] idArray = ids.split(",");
		StringBuffer placeholders = new StringBuffer();
		Object[] args = new Object[idArray.length];
		for (int i = 0; i < idArray.length; i++) {
			if (i > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
			String id = idArray[i].trim();
			// Ids are trimmed and one pair of surrounding single quotes is stripped. For example,
			// " '12', 13" binds "12" and "13" against IN (?,?).
			if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
				id = id.substring(1, id.length() - 1);
			}
			args[i] = id;
		}
		// The left joins keep articles that have no content row or catalog row. Results are sorted
		// by creation date, newest first, then by publish date.
		String sql = "SELECT T.ARTICLE_ID,T.TITLE,T.BRIEF,T.PICTURE_URL, T2.CONTENT,T3.SMALL_IMAGE,T3.LARGE_IMAGE FROM T_ARTICLE T LEFT JOIN T_ARTICLE_CONTENT T2 ON T.ARTICLE_ID = T2.ARTICLE_ID  LEFT JOIN T_CATALOG T3 ON T.CATALOG_ID=T3.CATALOG_ID WHERE 1 = 1 AND T.ARTICLE_ID IN ("
				+ placeholders.toString() + ")  ORDER BY T.CREATE_DATE DESC,T.PUBLISH_DATE DESC";
		return jdbcTemplate.query(sql, args);
	}
}
