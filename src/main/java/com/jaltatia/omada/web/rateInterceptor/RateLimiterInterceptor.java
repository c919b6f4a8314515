/*
 * Rejects incoming web requests, only when OmadacType reports hardware, once either of two limits
 * is exhausted: a per-second permit rate shared by all requests, then the five-minute request
 * budget in RateLimitCounters. A rejected request gets the rate-limit error response and goes no
 * further.
 */
package com.jaltatia.omada.web.rateInterceptor;

import com.google.common.util.concurrent.RateLimiter;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.web.response.ResponseHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.session.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

@KeepClassNameAndSetter
public class RateLimiterInterceptor extends HandlerInterceptorAdapter {

    private static final Logger logger = LoggerFactory.getLogger(RateLimiterInterceptor.class);

    /**
     * Shared by every request and thread: about 30 permits per second in total, not per session.
     */
    private final static RateLimiter rateLimiter = RateLimiter.create(30);

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

        // In any other deployment type every request passes unchecked.
        if(!OmadacType.isHardware())
            return true;

        // The session id is used only in the log lines below.
        final Session session = SecurityUtils.getSubject().getSession();

        logger.debug("Request is {}", request.getRequestURI());

        // tryAcquire() takes a permit only if one is free right now, without waiting. When none
        // is free the request is rejected at once.
        if (!rateLimiter.tryAcquire()) {
            logger.warn("Failed to handle {} request for {} as reached rate limit", request.getRequestURI(), (String) session.getId());
            ResponseHelper.sendRateLimitError(response);
            return false;
        }

        // Checked only after a permit was taken, so a request refused by the per-second limiter
        // does not use up the five-minute budget.
        if (!RateLimitCounters.consumeRateLimit()) {
            logger.warn("Failed to handle {} request for {} as reached rate limit", request.getRequestURI(), (String) session.getId());
            ResponseHelper.sendRateLimitError(response);
            return false;
        }
        return true;
    }


}
