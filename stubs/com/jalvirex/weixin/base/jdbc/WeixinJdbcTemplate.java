// Stand-in for the missing framework class com.jalvirex.weixin.base.jdbc.WeixinJdbcTemplate: the
// template of the weixin database.
package com.jalvirex.weixin.base.jdbc;

import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.weixin.base.Constants;

public class WeixinJdbcTemplate extends JdbcTemplate {

    public WeixinJdbcTemplate() {
        super(Constants.WEIXIN_DB);
    }
}
