// Stand-in for the missing framework class com.jalvirex.weixin.base.WeiXinConfig: the WeChat module's
// settings, kept in the same settings file as Configuration.
package com.jalvirex.weixin.base;

import com.jalvirex.base.config.Configuration;

public class WeiXinConfig {

    public static String getString(String key) {
        return Configuration.getString(key);
    }

    public static String getString(String key, String defaultValue) {
        return Configuration.getString(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return Configuration.getInt(key, defaultValue);
    }
}
