/*
 * On web app start it puts the already built controller context under the servlet root-context
 * attribute and starts the rate limiter's counters; on shutdown it only removes the attribute.
 */
package com.jaltatia.omada.web.context;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.web.rateInterceptor.RateLimitCounters;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.web.context.WebApplicationContext;

/**
 * Starts the web side: the controller's application context (made by the startup task before the
 * web server) becomes the web app's root context, so the dispatcher's own context has it as its
 * parent, and the request counters of the rate limiter start.
 */
public class RootContextListener implements ServletContextListener {

    @Override
    public void contextInitialized(ServletContextEvent event) {
        // Listeners run before servlets are initialised, so the attribute is in place when the
        // dispatcher servlet builds its context with this parent; SpringContextHolder must already
        // hold the context.
        event.getServletContext().setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE,
                SpringContextHolder.getContext());
        RateLimitCounters.initCounters();
    }

    @Override
    public void contextDestroyed(ServletContextEvent event) {
        // The application context is the controller's: it is closed by its own shutdown hook.
        event.getServletContext().removeAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
    }
}
