// Stand-in for the missing framework class com.jalvirex.weixin.base.jdbc.WeixinMyBatisTemplate: MyBatis
// statements (mybatis-config.xml and its mapper files) and generic table writes on the weixin database.
package com.jalvirex.weixin.base.jdbc;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.builder.xml.XMLConfigBuilder;
import org.apache.ibatis.io.Resources;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.jdbc.session.Session;
import com.jalvirex.base.jdbc.session.SessionFactory;
import com.jalvirex.weixin.base.Constants;

public class WeixinMyBatisTemplate {
    private static SqlSessionFactory factory;

    private static synchronized SqlSessionFactory factory() {
        if (factory == null) {
            try (Reader reader = Resources.getResourceAsReader("mybatis-config.xml")) {
                Configuration configuration = new XMLConfigBuilder(reader).parse();
                configuration.setEnvironment(new Environment(Constants.WEIXIN_DB, new JdbcTransactionFactory(),
                        JdbcTemplate.getDataSource(Constants.WEIXIN_DB)));
                factory = new SqlSessionFactoryBuilder().build(configuration);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return factory;
    }

    public List<DataRow> query(String stmtId) {
        return query(DataRow.class, stmtId, null);
    }

    public List<DataRow> query(String stmtId, DataRow param) {
        return query(DataRow.class, stmtId, param);
    }

    /** The rows, each copied into a new type (a DataRow) under its lower-cased column names. */
    public <T> List<T> query(Class<T> type, String stmtId, DataRow param) {
        List<T> rows = new ArrayList<T>();
        try (SqlSession session = factory().openSession(true)) {
            for (Object result : session.selectList(stmtId, param)) {
                Map<String, Object> row = (Map<String, Object>) type.getDeclaredConstructor().newInstance();
                for (Map.Entry<String, Object> column : ((Map<String, Object>) result).entrySet()) {
                    row.put(column.getKey().toLowerCase(), Session.value(column.getValue()));
                }
                rows.add((T) row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    public DataRow queryMap(String stmtId, DataRow param) {
        return queryMap(DataRow.class, stmtId, param);
    }

    /** The first row, or null. */
    public <T> T queryMap(Class<T> type, String stmtId, DataRow param) {
        List<T> rows = query(type, stmtId, param);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int queryInt(String stmtId) {
        return queryInt(stmtId, null);
    }

    /** The statement's number; 0 when it gives none. */
    public int queryInt(String stmtId, DataRow param) {
        try (SqlSession session = factory().openSession(true)) {
            Number value = session.selectOne(stmtId, param);
            return value == null ? 0 : value.intValue();
        }
    }

    /** page is 1-based. */
    public DBPage queryPage(String stmtId, DataRow param, int page, int pageSize) {
        List<DataRow> rows = query(stmtId, param);
        DBPage dbPage = new DBPage(page, pageSize);
        dbPage.setTotalRows(rows.size());
        int from = Math.min(Math.max(page - 1, 0) * pageSize, rows.size());
        dbPage.setData(new ArrayList<DataRow>(rows.subList(from, Math.min(from + pageSize, rows.size()))));
        return dbPage;
    }

    public int update(String stmtId, DataRow param) {
        try (SqlSession session = factory().openSession(true)) {
            return session.update(stmtId, param);
        }
    }

    public int delete(String stmtId, DataRow param) {
        try (SqlSession session = factory().openSession(true)) {
            return session.delete(stmtId, param);
        }
    }

    /** Inserts the row; returns its generated key where the table makes one, else the insert count. */
    public int saveNew(String table, DataRow row) {
        Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
        try {
            int count = session.insert(table, row);
            String key = session.getGeneratedKeys();
            return key == null ? count : Integer.parseInt(key);
        } finally {
            session.close();
        }
    }

    public int saveUpdate(String table, DataRow row, String keyCol, String keyVal) {
        return new WeixinJdbcTemplate().update(table, row, keyCol, keyVal);
    }

    public int delete(String table, String keyCol, String keyVal) {
        return new WeixinJdbcTemplate().delete(table, keyCol, keyVal);
    }
}
