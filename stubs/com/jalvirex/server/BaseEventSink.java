// Stand-in for the missing framework class com.jalvirex.server.BaseEventSink: the host's Spring context,
// loaded from beans.xml on the classpath.
package com.jalvirex.server;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class BaseEventSink {
    private static ApplicationContext context;

    public static synchronized ApplicationContext getContext() {
        if (context == null) {
            context = new ClassPathXmlApplicationContext("beans.xml");
        }
        return context;
    }
}
