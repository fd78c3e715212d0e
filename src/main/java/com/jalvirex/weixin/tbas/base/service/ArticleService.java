/*
 * Builds and runs read queries over articles joined with their catalog rows. queryArticleList adds
 * one clause for each non-empty filter, keeping the placeholders in the SQL and the values in the
 * parameter list in the same order. It then runs either a row-limited or an unlimited query.
 * queryArticleContent fetches one article together with its body text.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ArticleService extends WeixinTBASService {
    private Logger logger = Logger.getLogger(ArticleService.class);

    /**
     * 查询文章列表
     * @param catalogId 栏目ID，多个以|分隔
     * @param articleId 文章ID
     * @param num 查询条数，大于0时限制返回条数
     * @param isPublish 是否只查询发布的文章，不为空表示只查询状态为3的文章
     * @param orderHead 不为空时按头条优先排序
     */
    public List queryArticleList(String catalogId, String articleId,int num, String isPublish, String isHead, String orderHead) {
        // The LEFT JOIN keeps articles that have no catalog row; for those, the catalog image and
        // number columns come back null. The "1=1" lets every optional filter start with AND.
        StringBuffer sql = new StringBuffer("SELECT C.SMALL_IMAGE,C.LARGE_IMAGE, " +
            "T.ARTICLE_ID,T.TITLE,T.PUBLISH_DATE,T.CREATE_DATE,T.PICTURE_URL," +
            "T.BRIEF,T.CATALOG_ID,C.CATALOG_NO,T.TYPE,T.LINK_URL FROM T_ARTICLE T " +
            "LEFT JOIN T_CATALOG C ON T.CATALOG_ID=C.CATALOG_ID WHERE 1=1 ");
        List param = new ArrayList();
        if(StringHelper.isNotEmpty(catalogId)){
            sql.append(" AND T.CATALOG_ID IN ( ");
            // The pipe is escaped because split takes a regex. For example, "12|15" gives two ids,
            // so the clause becomes IN ( ?,? ) and both ids are added as parameters.
            String[] ids = catalogId.split("\\|");
            int n = ids.length;
            for(int i = 0; i < n; i++) {
                sql.append("?");
                if(i < n-1) {
                    sql.append(",");
                }
                param.add(ids[i]);
            }
            sql.append(" ) ");
        }
        if(StringHelper.isNotEmpty(articleId)) {
            sql.append(" AND T.ARTICLE_ID = ? ");
            param.add(articleId);
        }

        // Any non-empty value turns this filter on; the value itself is not bound.
        if(StringHelper.isNotEmpty(isPublish)) {
            sql.append(" AND T.STATE = 3 ");
        }
        if(StringHelper.isNotEmpty(isHead)) {
            sql.append(" AND T.IS_HEAD = ? ");
            param.add(isHead);
        }

        sql.append(" ORDER BY ");
        // When requested, the head flag sorts ahead of the dates. ARTICLE_ID is the last key, so
        // rows with equal dates still come back in a fixed order.
        if(StringHelper.isNotEmpty(orderHead)) {
            sql.append(" T.IS_HEAD DESC, ");
        }
        sql.append(" T.PUBLISH_DATE DESC,T.CREATE_DATE DESC,T.ARTICLE_ID DESC ");

        // Uses the overload that takes num only when num is positive; zero or negative runs the
        // query without a limit.
        if(num > 0) {
            return weixinJdbcTemplate.query(sql.toString(),param.toArray(), num);
        } else {
            return weixinJdbcTemplate.query(sql.toString(),param.toArray());
        }
    }


    public DataRow queryArticleContent(String articleId){
        String sql = "SELECT T.*,T2.CONTENT FROM T_ARTICLE T LEFT JOIN T_ARTICLE_CONTENT T2 ON T2.ARTICLE_ID = T.ARTICLE_ID WHERE T.ARTICLE_ID = ?";
        return weixinJdbcTemplate.queryMap(sql,new Object[]{articleId});
    }
}
