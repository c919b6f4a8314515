/*
 * Builds the controller's Spring context from one classpath XML file and publishes it through
 * SpringContextHolder, so code outside Spring can look beans up; start must finish before anything
 * reads the holder.
 */
package com.jaltatia.omada.start;

import com.jaltatia.omada.common.spring.SpringContextHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * Startup task: creates the controller's application context from spring/application-context.xml,
 * once the database answers, and hands it to SpringContextHolder for the code's bean lookups.
 */
public class ApplicationContextLoader {

    private static final Logger logger = LoggerFactory.getLogger(ApplicationContextLoader.class);

    private static final String CONFIG_LOCATION = "classpath:spring/application-context.xml";

    public void start() {
        XmlWebApplicationContext context = new XmlWebApplicationContext();
        context.setConfigLocation(CONFIG_LOCATION);
        // refresh creates every singleton bean; if it throws, the holder is never set and the log
        // line is not reached.
        context.refresh();
        // The hook closes the context when the JVM shuts down.
        context.registerShutdownHook();
        SpringContextHolder.setContext(context);
        logger.info("Application context refreshed with {} beans", context.getBeanDefinitionCount());
    }
}
