// Stand-in for the missing framework class com.jalvirex.base.jdbc.session.SessionFactory.
package com.jalvirex.base.jdbc.session;

import java.sql.SQLException;

import com.jalvirex.base.jdbc.JdbcTemplate;

public class SessionFactory {

    /** A session on its own connection to the data source dbId. */
    public static Session getSession(String dbId) {
        try {
            return new Session(JdbcTemplate.getDataSource(dbId).getConnection());
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A session on the default data source. */
    public static Session getSession() {
        return getSession(JdbcTemplate.DEFAULT_DB);
    }
}
