package com.jaltatia.omada.ddns.monitor;

import com.jaltatia.omada.common.spring.SpringBeanLocator;

/**
 * Starter for ddns monitor
 */
public class DDnsMonitorStarter {

    private DDnsMonitorStarter() {
    }

    public static void initDDnsMonitor() {
        DDnsInformHandlerInit ddnsInformHandlerInit = (DDnsInformHandlerInit) SpringBeanLocator.getBean("dDnsInformHandlerInit");
        ddnsInformHandlerInit.register();

        EventListenerInit eventListenerInit = (EventListenerInit) SpringBeanLocator.getBean("eventListenerInit");
        eventListenerInit.registerListeners();
    }
}
