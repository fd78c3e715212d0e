// Stand-in for the missing framework class com.jalvirex.base.service.BaseService.
package com.jalvirex.base.service;

import com.jalvirex.base.config.Configuration;
import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.jdbc.session.Session;
import com.jalvirex.base.jdbc.session.SessionFactory;
import com.jalvirex.weixin.base.Constants;

public class BaseService {
    /** True when the database is Oracle (setting db.type); the SQL then takes its Oracle form. */
    protected boolean isOracle = "oracle".equalsIgnoreCase(Configuration.getString("db.type"));

    public JdbcTemplate getJdbcTemplate(String dbId) {
        return new JdbcTemplate(dbId);
    }

    public String getSeqValue(String seqOrTable) {
        return getSeqValue(Constants.WEIXIN_DB, seqOrTable);
    }

    public String getSeqValue(String dbId, String seqOrTable) {
        return SequenceGenerator.getInstance().getNextSequence(dbId, seqOrTable);
    }

    public Session getSession(String dbId) {
        return SessionFactory.getSession(dbId);
    }
}
