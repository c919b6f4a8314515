/*
 * Static entry point that looks up the two DDNS init beans by name in the Spring context and runs
 * them. The inform handler is registered first, and the event listeners after it.
 */
package com.jaltatia.omada.ddns.monitor;

import com.jaltatia.omada.common.spring.SpringContextHolder;

/**
 * Starter for ddns monitor
 */
public class DDnsMonitorStarter {

    private DDnsMonitorStarter() {
    }

    public static void initDDnsMonitor() {
        // The bean names must match the names the context uses, or getBean finds nothing for them.
        DDnsInformHandlerInit ddnsInformHandlerInit = (DDnsInformHandlerInit) SpringContextHolder.getBean("dDnsInformHandlerInit");
        ddnsInformHandlerInit.register();

        EventListenerInit eventListenerInit = (EventListenerInit) SpringContextHolder.getBean("eventListenerInit");
        eventListenerInit.registerListeners();
    }
}
