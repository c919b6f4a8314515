/*
 * Holds one static reference to the web application context so code outside Spring injection can
 * look up beans by name or by type. setContext must run before any lookup. Until then each getter
 * logs a warning and returns null, or an empty map for getBeansOfType. The field is a plain static
 * with no synchronization, so every thread shares whatever context was set last.
 */
package com.jaltatia.omada.common.spring;

import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.WebApplicationContext;

/**
 * @description: <br> spring上下文获取类<br>如果获取spring内容，通过该类进行操作
 */
public class SpringContextHolder {

    private static final Logger log = LoggerFactory.getLogger(SpringContextHolder.class);

    private static WebApplicationContext beanContext;

    public static void setContext(WebApplicationContext context) {
        beanContext = context;
    }

    public static WebApplicationContext getContext() {
        return beanContext;
    }

    public static Object getBean(String name) {

        if (beanContext == null) {
            log.warn("WebApplicationContext has not been initialed, failed to get bean {}", name);
            return null;
        }

        return beanContext.getBean(name);
    }

    public static <T> T getBean(Class<T> type) {

        if (beanContext == null) {
            log.warn("WebApplicationContext has not been initialed, failed to get bean {}", type);
            return null;
        }

        return beanContext.getBean(type);
    }

    public static <T> Map<String, T> getBeansOfType(Class<T> type) {
        if (beanContext == null) {
            log.warn("WebApplicationContext has not been initialed, failed to get beans {}", type);
            return Collections.emptyMap();
        }
        return beanContext.getBeansOfType(type);
    }

    public static <T> T getBeanByType(Class<T> type) {

        if (beanContext == null) {
            log.warn("WebApplicationContext has not been initialed, failed to get bean {}", type);
            return null;
        }

        // Does the same lookup as getBean(Class), so Spring throws instead of returning null when
        // no single bean of that type exists.
        return beanContext.getBean(type);
    }
}
