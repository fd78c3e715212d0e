// Stand-in for the missing framework class com.jalvirex.weixin.base.function.WeixinBaseFunction.
package com.jalvirex.weixin.base.function;

import com.jalvirex.server.BaseEventSink;
import com.jalvirex.server.BaseFunction;
import com.jalvirex.weixin.base.Constants;
import com.jalvirex.weixin.base.tbas.WeixinBusClient;

public abstract class WeixinBaseFunction extends BaseFunction {
    protected WeixinBusClient busClient = new WeixinBusClient(Constants.WEIXIN_THINKBUS_NAME);

    /** The bean of the host's Spring context. */
    public <T> T getWeixinService(String beanId) {
        return (T) BaseEventSink.getContext().getBean(beanId);
    }

    /** The request's page number (field page, 1 by default). */
    public int getCurrPage() {
        return getIntParameter("page", 1);
    }

    /** The request's page size (field numPerPage, 15 by default). */
    public int getPageCount() {
        return getIntParameter("numPerPage", 15);
    }
}
