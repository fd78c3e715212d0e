// Stand-in for the missing framework class com.jalvirex.base.jdbc.session.Session: one JDBC connection,
// with begin/commit/rollback, on which the statements run (JdbcTemplate opens one per statement).
package com.jalvirex.base.jdbc.session;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;

public class Session {
    private final Connection connection;
    private String generatedKeys;

    public Session(Connection connection) {
        this.connection = connection;
    }

    public Connection connection() {
        return connection;
    }

    public void beginTrans() throws SQLException {
        connection.setAutoCommit(false);
    }

    /** Commits the open transaction; without one (no beginTrans) there is nothing to do. */
    public void commitTrans() throws SQLException {
        if (!connection.getAutoCommit()) {
            connection.commit();
            connection.setAutoCommit(true);
        }
    }

    public void rollbackTrans() {
        try {
            if (!connection.getAutoCommit()) {
                connection.rollback();
                connection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Generated key of this session's last insert. */
    public String getGeneratedKeys() {
        return generatedKeys;
    }

    /** At most maxRows rows when maxRows > 0. */
    public List<DataRow> query(String sql, Object[] args, int maxRows) {
        try (PreparedStatement ps = prepare(sql, args, false)) {
            ps.setMaxRows(Math.max(maxRows, 0));
            try (ResultSet rs = ps.executeQuery()) {
                List<DataRow> rows = new ArrayList<DataRow>();
                ResultSetMetaData meta = rs.getMetaData();
                while (rs.next()) {
                    DataRow row = new DataRow();
                    for (int i = 1; i <= meta.getColumnCount(); i++) {
                        row.set(meta.getColumnLabel(i).toLowerCase(), value(rs.getObject(i)));
                    }
                    rows.add(row);
                }
                return rows;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage() + " [" + sql + "]", e);
        }
    }

    /** The first row, or null. */
    public DataRow queryMap(String sql, Object[] args) {
        List<DataRow> rows = query(sql, args, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** page is 1-based; the total comes from a COUNT over the same statement. */
    public DBPage queryPage(String sql, Object[] args, int page, int pageSize) {
        page = Math.max(page, 1);
        DBPage dbPage = new DBPage(page, pageSize);
        dbPage.setTotalRows(Integer.parseInt(queryString("SELECT COUNT(*) FROM (" + sql + ") T_PAGE", args)));
        dbPage.setData(query(sql + " LIMIT " + (long) (page - 1) * pageSize + "," + pageSize, args, 0));
        return dbPage;
    }

    /** First column of every row. */
    public String[] queryStringArray(String sql, Object[] args) {
        List<String> values = new ArrayList<String>();
        for (DataRow row : query(sql, args, 0)) {
            Object value = row.values().iterator().next();
            values.add(value == null ? null : String.valueOf(value));
        }
        return values.toArray(new String[0]);
    }

    /** First column of the first row; "" for NULL or no row. */
    public String queryString(String sql, Object[] args) {
        String[] values = queryStringArray(sql, args);
        return values.length == 0 || values[0] == null ? "" : values[0];
    }

    public int update(String sql, Object[] args) {
        try (PreparedStatement ps = prepare(sql, args, false)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage() + " [" + sql + "]", e);
        }
    }

    /** Inserts every key of the row as a column; returns the insert count. */
    public int insert(String table, DataRow row) {
        List<String> columns = new ArrayList<String>(row.keySet());
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(table).append(" (");
        StringBuilder marks = new StringBuilder();
        for (String column : columns) {
            sql.append(marks.length() == 0 ? "" : ",").append('`').append(column).append('`');
            marks.append(marks.length() == 0 ? "?" : ",?");
        }
        sql.append(") VALUES (").append(marks).append(')');
        try (PreparedStatement ps = prepare(sql.toString(), valuesOf(row, columns), true)) {
            int count = ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                generatedKeys = keys.next() ? keys.getString(1) : null;
            }
            return count;
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage() + " [" + sql + "]", e);
        }
    }

    public int update(String table, DataRow row, String keyCol, Object keyVal) {
        return update(table, row, new String[] {keyCol}, new Object[] {keyVal});
    }

    /** Writes every key of the row WHERE each keyCols[i] = keyVals[i]. */
    public int update(String table, DataRow row, String[] keyCols, Object[] keyVals) {
        List<String> columns = new ArrayList<String>(row.keySet());
        List<Object> args = new ArrayList<Object>(java.util.Arrays.asList(valuesOf(row, columns)));
        StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "`" : ",`").append(columns.get(i)).append("`=?");
        }
        for (int i = 0; i < keyCols.length; i++) {
            sql.append(i == 0 ? " WHERE `" : " AND `").append(keyCols[i]).append("`=?");
            args.add(keyVals[i]);
        }
        return update(sql.toString(), args.toArray());
    }

    public int delete(String table, String keyCol, String keyVal) {
        return update("DELETE FROM " + table + " WHERE `" + keyCol + "`=?", new Object[] {keyVal});
    }

    /** Runs the statement once for each inner array of arguments. */
    public int[] batchUpdate(String sql, Object[][] args) {
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (Object[] batch : args) {
                bind(ps, batch);
                ps.addBatch();
            }
            return ps.executeBatch();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage() + " [" + sql + "]", e);
        }
    }

    private PreparedStatement prepare(String sql, Object[] args, boolean keys) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(sql,
                keys ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS);
        bind(ps, args);
        return ps;
    }

    private static void bind(PreparedStatement ps, Object[] args) throws SQLException {
        for (int i = 0; args != null && i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof java.util.Date && !(arg instanceof java.sql.Timestamp)) {
                arg = new java.sql.Timestamp(((java.util.Date) arg).getTime());
            } else if (arg != null && !(arg instanceof String || arg instanceof Number || arg instanceof Boolean
                    || arg instanceof java.sql.Timestamp)) {
                arg = arg.toString();
            }
            ps.setObject(i + 1, arg);
        }
    }

    private static Object[] valuesOf(DataRow row, List<String> columns) {
        Object[] values = new Object[columns.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = row.get(columns.get(i));
        }
        return values;
    }

    /** Dates and times are read as the 'yyyy-MM-dd HH:mm:ss' / 'yyyy-MM-dd' text that the code writes. */
    public static Object value(Object value) {
        if (value instanceof java.time.LocalDateTime) {
            value = java.sql.Timestamp.valueOf((java.time.LocalDateTime) value);
        } else if (value instanceof java.time.LocalDate) {
            value = java.sql.Date.valueOf((java.time.LocalDate) value);
        }
        if (value instanceof java.sql.Timestamp) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value);
        }
        if (value instanceof java.sql.Date) {
            return value.toString();
        }
        return value;
    }
}
