// Stand-in for the missing framework class com.jalvirex.weixin.base.service.WeixinBaseService.
package com.jalvirex.weixin.base.service;

import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.service.BaseService;
import com.jalvirex.weixin.base.jdbc.WeixinJdbcTemplate;
import com.jalvirex.weixin.base.jdbc.WeixinMyBatisTemplate;
import com.jalvirex.weixin.base.tbas.WeixinBusClient;

public class WeixinBaseService extends BaseService {

    /** Template for the default data source. */
    public JdbcTemplate getJdbcTemplate() {
        return getJdbcTemplate(JdbcTemplate.DEFAULT_DB);
    }

    public WeixinJdbcTemplate getWeixinJdbcTemplate() {
        return new WeixinJdbcTemplate();
    }

    public WeixinMyBatisTemplate getWeixinTemplate() {
        return new WeixinMyBatisTemplate();
    }

    public WeixinBusClient getWeixinBusClient(String gateway) {
        return new WeixinBusClient(gateway);
    }

    /** The MyBatis statement named after the calling method: "&lt;calling class&gt;.&lt;method&gt;". */
    public String getSqlMapper() {
        StackWalker.StackFrame caller = caller();
        return caller.getDeclaringClass().getSimpleName() + "." + caller.getMethodName();
    }

    /** The statement stmtName in the calling class's mapper namespace. */
    public String getSqlMapper(String stmtName) {
        return caller().getDeclaringClass().getSimpleName() + "." + stmtName;
    }

    private static StackWalker.StackFrame caller() {
        return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .walk(frames -> frames.skip(2).findFirst().get());
    }
}
