/*
 * Starts routing monitoring in two steps: it fetches the handler-init bean by name from the Spring
 * context and registers the inform handlers, then fetches the listener-init bean and registers the
 * event listeners.
 */
package com.jaltatia.omada.routing.monitor;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.spring.SpringContextHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class RoutingInit {

    private static final Logger logger = LoggerFactory.getLogger(RoutingInit.class);

    private RoutingInit() {
    }

    public static void init() {
        // The Spring context must already hold these beans under these exact names, and the cast
        // throws ClassCastException if a bean has another type.
        RoutingHandlerInit routingHandlerInit = (RoutingHandlerInit) SpringContextHolder.getBean("routingHandlerInit");
        routingHandlerInit.registerHandlers();

        RoutingEventListenerInit routingEventListenerInit = (RoutingEventListenerInit) SpringContextHolder.getBean("routingEventListenerInit");
        routingEventListenerInit.registerListeners();
    }
}
