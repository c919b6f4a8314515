/*
 * Lets a WebSocket handshake through only if it belongs to a known HTTP session. For servlet
 * requests it looks up the request's HTTP session id in SessionCache and refuses the handshake
 * when nothing is found. When the id is found, it stores the id under "TPSESSIONID" in the
 * handshake attributes, where SessionAwareWebSocketHandler later reads it.
 */
package com.jaltatia.omada.web.stomp.configuration;

import com.jaltatia.omada.manager.cache.session.SessionCache;

import java.util.Map;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.server.HandshakeInterceptor;

class SessionHandshakeInterceptor implements HandshakeInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(SessionHandshakeInterceptor.class);

    @Override
    public boolean beforeHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler wsHandler, Map<String, Object> attributes) throws Exception {
        if (request instanceof ServletServerHttpRequest) {
            ServletServerHttpRequest servletServerHttpRequest = (ServletServerHttpRequest) request;
            // getSession() with no argument creates an HTTP session if none exists, so an id is
            // always available; a newly created id passes only if SessionCache already holds it.
            HttpSession session = servletServerHttpRequest.getServletRequest().getSession();
            String sessionId = session.getId();
            if (SessionCache.getSession(sessionId) == null) {
                logger.debug("Refuse unknown WebSocket connection.");
                // Returning false aborts the handshake, so no WebSocket session is opened.
                return false;
            }
            attributes.put("TPSESSIONID", sessionId);
            return true;
        }

        // Non-servlet requests pass without the check and without the attribute, which leaves the
        // handler's HTTP session id null.
        return true;
    }

    /**
     * Nothing happens after the handshake, and any handshake exception passed in is ignored here.
     */
    @Override
    public void afterHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler wsHandler, Exception exception) { }

}
