// Stand-in for the missing framework class com.jalvirex.base.mybatis.MyBatisTemplate: runs a caller's SQL
// on the data source dbConfigId (the default one when empty), its ? marks bound in order to the values of
// the named parameters.
package com.jalvirex.base.mybatis;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.jdbc.session.Session;
import com.jalvirex.base.jdbc.session.SessionFactory;
import com.jalvirex.base.mybatis.model.SqlInfo;
import com.jalvirex.base.util.ConvertHelper;
import com.jalvirex.base.util.StringHelper;

public class MyBatisTemplate {
    private final String dbConfigId;

    public MyBatisTemplate(String dbConfigId) {
        this.dbConfigId = StringHelper.isEmpty(dbConfigId) ? JdbcTemplate.DEFAULT_DB : dbConfigId;
    }

    /**
     * SELECT_LIST gives every row, SELECT_MAP the first, SELECT_PAGE the page curPage of numPerPage rows
     * (1 and 15 by default); any other type (INSERT, UPDATE, ...) changes rows. resultType is not used:
     * rows come back as DataRows.
     */
    public DBResult getResult(SqlInfo sql, Map params, String resultType) {
        DBResult result = new DBResult();
        String sqlType = sql.getSqlType().toUpperCase();
        result.setSqlType(sqlType);
        List<Object> args = new ArrayList<Object>();
        for (String name : sql.getParamNameList()) {
            args.add(params.get(name));
        }
        Session session = SessionFactory.getSession(dbConfigId);
        try {
            if ("SELECT_PAGE".equals(sqlType)) {
                int page = ConvertHelper.strToInt((String) params.get("curPage"));
                int pageSize = ConvertHelper.strToInt((String) params.get("numPerPage"));
                result.setPageData(session.queryPage(sql.getSql(), args.toArray(), Math.max(page, 1),
                        pageSize > 0 ? pageSize : 15));
            } else if ("SELECT_LIST".equals(sqlType) || "SELECT_MAP".equals(sqlType)) {
                result.setResults(session.query(sql.getSql(), args.toArray(), "SELECT_MAP".equals(sqlType) ? 1 : 0));
            } else {
                session.update(sql.getSql(), args.toArray());
            }
        } catch (RuntimeException e) {
            result.setError(-1, e.getMessage());
        } finally {
            session.close();
        }
        return result;
    }
}
