// Stand-in for the missing framework class com.jalvirex.base.jdbc.JdbcTemplate: plain SQL on one data
// source; each statement runs alone on its own connection.
package com.jalvirex.base.jdbc;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.sql.DataSource;

import org.apache.ibatis.datasource.pooled.PooledDataSource;

import com.jalvirex.base.config.Configuration;
import com.jalvirex.base.jdbc.session.Session;
import com.jalvirex.base.jdbc.session.SessionFactory;

public class JdbcTemplate {
    public static final String DEFAULT_DB = "default";
    private static final Map<String, DataSource> DATA_SOURCES = new ConcurrentHashMap<String, DataSource>();
    private final String dbId;

    public JdbcTemplate(String dbId) {
        this.dbId = dbId;
    }

    /** The data source dbId: its url is the setting jdbc.&lt;dbId&gt;.url, else jdbc.url. */
    public static DataSource getDataSource(String dbId) {
        String url = Configuration.getString("jdbc." + dbId + ".url", Configuration.getString("jdbc.url"));
        return DATA_SOURCES.computeIfAbsent(url, u -> new PooledDataSource("org.mariadb.jdbc.Driver", u,
                Configuration.getString("jdbc.user"), Configuration.getString("jdbc.password")));
    }

    private <T> T run(Function<Session, T> statement) {
        Session session = SessionFactory.getSession(dbId);
        try {
            return statement.apply(session);
        } finally {
            session.close();
        }
    }

    public List<DataRow> query(String sql) {
        return query(sql, null, 0);
    }

    public List<DataRow> query(String sql, Object[] args) {
        return query(sql, args, 0);
    }

    public List<DataRow> query(String sql, Object[] args, int maxRows) {
        return run(s -> s.query(sql, args, maxRows));
    }

    public DataRow queryMap(String sql, Object[] args) {
        return run(s -> s.queryMap(sql, args));
    }

    public String queryString(String sql) {
        return queryString(sql, null);
    }

    public String queryString(String sql, Object[] args) {
        return run(s -> s.queryString(sql, args));
    }

    public int queryInt(String sql) {
        return queryInt(sql, null);
    }

    public int queryInt(String sql, Object[] args) {
        String value = queryString(sql, args);
        return value.isEmpty() ? 0 : new java.math.BigDecimal(value).intValue();
    }

    public DBPage queryPage(String sql, int page, int pageSize) {
        return queryPage(sql, null, page, pageSize);
    }

    public DBPage queryPage(String sql, Object[] args, int page, int pageSize) {
        return run(s -> s.queryPage(sql, args, page, pageSize));
    }

    public int insert(String table, DataRow row) {
        return run(s -> s.insert(table, row));
    }

    public int update(String sql) {
        return update(sql, null);
    }

    public int update(String sql, Object[] args) {
        return run(s -> s.update(sql, args));
    }

    public int update(String table, DataRow row, String keyCol, Object keyVal) {
        return run(s -> s.update(table, row, keyCol, keyVal));
    }

    public int update(String table, DataRow row, String[] keyCols, Object[] keyVals) {
        return run(s -> s.update(table, row, keyCols, keyVals));
    }

    public int delete(String table, String keyCol, String keyVal) {
        return run(s -> s.delete(table, keyCol, keyVal));
    }
}
