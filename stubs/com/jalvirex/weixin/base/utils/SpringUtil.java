// Stand-in for the missing framework class com.jalvirex.weixin.base.utils.SpringUtil.
package com.jalvirex.weixin.base.utils;

import com.jalvirex.server.BaseEventSink;

public class SpringUtil {

    public static Object getBean(String id) {
        return BaseEventSink.getContext().getBean(id);
    }
}
