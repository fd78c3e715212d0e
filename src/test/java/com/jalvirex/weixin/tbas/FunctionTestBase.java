package com.jalvirex.weixin.tbas;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;

import com.jalvirex.base.config.Configuration;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.server.FunctionServer;
import com.jalvirex.server.ResultVo;

/**
 * Calls functions as the host does (funcNo and parameters in, ResultVo out) on the test database, into
 * which the schema is loaded once per run.
 */
public abstract class FunctionTestBase {
    private static boolean loaded;

    @BeforeClass
    public static synchronized void loadSchema() throws Exception {
        if (loaded) {
            return;
        }
        String url = Configuration.getString("jdbc.url");
        String database = url.replaceAll("^.*/([^/?]+)(\\?.*)?$", "$1");
        String schema = new String(FunctionTestBase.class.getResourceAsStream("/sql/weixin.sql").readAllBytes(),
                StandardCharsets.UTF_8);
        try (Connection connection = DriverManager.getConnection(url.replace("/" + database, "/"), "root", "");
                Statement statement = connection.createStatement()) {
            statement.execute("DROP DATABASE IF EXISTS " + database);
            statement.execute("CREATE DATABASE " + database + " DEFAULT CHARACTER SET utf8mb4");
            statement.execute("USE " + database);
            for (String sql : schema.split(";\\s*\\n")) {
                String trimmed = sql.replaceAll("(?m)^--.*$", "").trim();
                if (!trimmed.isEmpty() && !trimmed.matches("(?is)(CREATE DATABASE|USE)\\s.*")) {
                    statement.execute(trimmed);
                }
            }
        }
        loaded = true;
    }

    /** Calls the function funcNo with the fields and values given in pairs. */
    protected static ResultVo call(int funcNo, String... fieldsAndValues) {
        Map<String, String[]> params = new LinkedHashMap<String, String[]>();
        params.put("funcNo", new String[] {String.valueOf(funcNo)});
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            params.merge(fieldsAndValues[i], new String[] {fieldsAndValues[i + 1]}, (a, b) -> {
                String[] all = java.util.Arrays.copyOf(a, a.length + 1);
                all[a.length] = b[0];
                return all;
            });
        }
        return FunctionServer.invoke(params);
    }

    /** Calls the function and checks that it answered success. */
    protected static ResultVo ok(int funcNo, String... fieldsAndValues) {
        ResultVo resultVo = call(funcNo, fieldsAndValues);
        assertEquals(resultVo.getErrorMsg(), 0, resultVo.getErrorNo());
        return resultVo;
    }

    /** The named result set of the answer ("results" for the unnamed one). */
    protected static <T> T result(ResultVo resultVo, String name) {
        return (T) resultVo.getResults().get(name);
    }

    /** Rows of the test database. */
    protected static List<DataRow> rows(String sql, Object... args) {
        return new JdbcTemplate("weixin").query(sql, args);
    }

    /** The value of the first row's only column. */
    protected static String one(String sql, Object... args) {
        DataRow row = rows(sql, args).get(0);
        return row.getString(row.keySet().iterator().next());
    }

    /** The error number that the function answers. */
    protected static int err(int funcNo, String... fieldsAndValues) {
        return call(funcNo, fieldsAndValues).getErrorNo();
    }

    protected static int update(String sql, Object... args) {
        return new JdbcTemplate("weixin").update(sql, args);
    }
}
