// Stand-in for the missing framework class com.jalvirex.base.service.SequenceGenerator: sequences are rows
// of T_SYS_SEQUENCE (name upper-cased -> last value), incremented in the database.
package com.jalvirex.base.service;

import com.jalvirex.base.jdbc.session.Session;
import com.jalvirex.base.jdbc.session.SessionFactory;
import com.jalvirex.weixin.base.Constants;

public class SequenceGenerator {
    private static final SequenceGenerator INSTANCE = new SequenceGenerator();

    public static SequenceGenerator getInstance() {
        return INSTANCE;
    }

    /** Next value of the sequence named after the table, on the weixin database. */
    public String getNextSequence(String tableName) {
        return getNextSequence(Constants.WEIXIN_DB, tableName);
    }

    /** Next value of the sequence name on the data source dbId; the first value is 1. */
    public String getNextSequence(String dbId, String name) {
        Session session = SessionFactory.getSession(dbId);
        try {
            session.update("INSERT INTO T_SYS_SEQUENCE (SEQ_NAME, SEQ_VALUE) VALUES (?, LAST_INSERT_ID(1))"
                    + " ON DUPLICATE KEY UPDATE SEQ_VALUE = LAST_INSERT_ID(SEQ_VALUE + 1)",
                    new Object[] {name.toUpperCase()});
            return session.queryString("SELECT LAST_INSERT_ID()", null);
        } finally {
            session.close();
        }
    }
}
