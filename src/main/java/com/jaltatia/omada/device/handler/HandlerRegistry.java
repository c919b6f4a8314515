/*
 * Caches one handler instance per handler class, created lazily through its no-argument
 * constructor on first request and returned on later calls.
 */
package com.jaltatia.omada.device.handler;

import java.util.HashMap;
import java.util.Map;

public class HandlerRegistry {

    private static Map<Class<? extends  AbstractEventHandler>, AbstractEventHandler> instances;
    static {
        instances = new HashMap<>();
    }

    /**
     * Synchronized so that concurrent first requests for one class cannot create two instances; if
     * newInstance throws, nothing is cached.
     */
    public static synchronized AbstractEventHandler getInstance(final Class<? extends AbstractEventHandler> handlerClass) throws InstantiationException, IllegalAccessException {
        if (instances.containsKey(handlerClass)) {
            return instances.get(handlerClass);
        } else {
            final AbstractEventHandler instance = handlerClass.newInstance();
            instances.put(handlerClass, instance);
            return instance;
        }
    }

}
