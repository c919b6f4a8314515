/*
 * Answers two kinds of question from static state: the controller's deployment mode, fixed by
 * OmadacType, and who sent the current request. The request answers are read from thread-bound
 * Spring request attributes, Shiro and CurrentUserHolder. Every request-based answer goes through
 * currentRequest, so on threads that serve no HTTP request, such as the bus's site-event thread,
 * these methods fall back to the session or return null.
 */
package com.jaltatia.omada.manager.util;

import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.manager.cache.session.SessionCache;
import com.jaltatia.omada.manager.support.CurrentUserHolder;

import java.util.Collections;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.session.Session;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The mode the controller runs in, and the operator (name, role, address, access type) of the
 * request handled by the current thread.
 */
public class ControllerMode {

    public static final String MODE_CLOUD = "cloud";
    public static final String MODE_LOCAL = "local";

    private static final String REQUEST_SOURCE_HEADER = "Omada-Request-Source";

    private ControllerMode() {
    }

    /**
     * Cloud mode is the cloud-based controller; every other type runs in local mode.
     */
    public static boolean isCloudMode() {
        return OmadacType.isCloudBase();
    }

    public static boolean isLocalMode() {
        return !isCloudMode();
    }

    public static Set<String> getModes() {
        // Immutable set with exactly one element; trying to add to it throws.
        return Collections.singleton(isCloudMode() ? MODE_CLOUD : MODE_LOCAL);
    }

    /**
     * The web port can be edited only on a local controller.
     */
    public static boolean isWebPortEditable() {
        return isLocalMode();
    }

    /**
     * Controller-wide (global) settings exist only in cloud mode.
     */
    public static boolean isGlobalSettingSupported() {
        return isCloudMode();
    }

    /**
     * How the current request reached the controller. Requests forwarded by the cloud carry a
     * session in SessionCache; local requests name their source in a header (none means web).
     */
    public static ControlType getMode() {
        HttpServletRequest request = currentRequest();
        if (request == null) {
            // For example, a thread with no request and no session id gets LOCAL_WEB.
            return SessionCache.getSessionId() != null ? ControlType.REMOTE_PROXY_WEB : ControlType.LOCAL_WEB;
        }
        String source = request.getHeader(REQUEST_SOURCE_HEADER);
        // An empty header counts as missing, so "" gives LOCAL_WEB rather than being passed to
        // resolve.
        if (source == null || source.isEmpty()) {
            return ControlType.LOCAL_WEB;
        }
        // Any other header value is left to ControlType.resolve; getOperatorSource below copes
        // with a null result from it.
        return ControlType.resolve(source);
    }

    public static String getOperatorSource() {
        ControlType mode = getMode();
        // A null mode gives a null source rather than an exception.
        return mode == null ? null : mode.getStrValue();
    }

    /**
     * The name set for this thread, otherwise the cloud account or the Shiro principal.
     */
    public static String getCurrentUserName() {
        // A name set on the thread wins over the login principal, so code that sets one replaces
        // the login identity in every caller of this method.
        String name = CurrentUserHolder.getThreadUsername();
        if (name != null) {
            return name;
        }
        return CurrentUserHolder.getCurrentPrincipal();
    }

    public static String getOperator() {
        return getCurrentUserName();
    }

    public static String getUserId() {
        // Reads the principal directly and skips the thread name, so it can differ from
        // getCurrentUserName when a thread name is set.
        return CurrentUserHolder.getCurrentPrincipal();
    }

    /**
     * The admin who authorizes a client by hand.
     */
    public static String currentAdmin() {
        return getCurrentUserName();
    }

    public static String getOperatorRole() {
        return CurrentUserHolder.resolveUsername();
    }

    /**
     * Remote address of the current HTTP request, otherwise the host of the Shiro session.
     */
    public static String getCurrentUserIp() {
        HttpServletRequest request = currentRequest();
        if (request != null) {
            // getRemoteAddr is the address of the immediate peer, so behind a proxy it is the
            // proxy's address.
            return request.getRemoteAddr();
        }
        try {
            // getSession(false) never creates a session. With no Shiro security manager bound,
            // getSubject throws, and that case gives null.
            Session session = SecurityUtils.getSubject().getSession(false);
            return session == null ? null : session.getHost();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Address of the manager (the operator's own host).
     */
    public static String getManagerIp() {
        // Same value as getCurrentUserIp.
        return getCurrentUserIp();
    }

    public static String getManagerPort() {
        HttpServletRequest request = currentRequest();
        // getLocalPort is the port the request arrived on, returned as a string; the result is
        // null on a thread without a request.
        return request == null ? null : String.valueOf(request.getLocalPort());
    }

    public static String getManagerProtocol() {
        HttpServletRequest request = currentRequest();
        // Scheme of the current request, for example http or https.
        return request == null ? null : request.getScheme();
    }

    /**
     * Drops the cached session of a user who logged out.
     */
    public static void onLogout(String userName, String sessionId) {
        CurrentUserHolder.evictUserCache(userName, sessionId);
    }

    private static HttpServletRequest currentRequest() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // Only servlet-backed attributes hold a request. Null attributes, meaning no request is
        // bound to this thread, also give null.
        if (attributes instanceof ServletRequestAttributes) {
            return ((ServletRequestAttributes) attributes).getRequest();
        }
        return null;
    }
}
