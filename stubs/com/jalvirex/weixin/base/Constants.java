// Stand-in for the missing framework class com.jalvirex.weixin.base.Constants.
package com.jalvirex.weixin.base;

public class Constants {
    /** Data source id of the weixin database. */
    public static final String WEIXIN_DB = "weixin";
    /** Bus gateways. */
    public static final String WEIXIN_THINKBUS_NAME = "thinkbus";
    public static final String WEIXIN_TRADE_THINKBUS_NAME = "tradebus";
    public static final String WEIXIN_TSERVERBUS_NAME = "TServer";
}
