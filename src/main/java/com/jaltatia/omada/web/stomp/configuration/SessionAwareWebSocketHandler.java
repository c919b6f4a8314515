/*
 * Records each newly opened WebSocket connection against the HTTP session it came from, then hands
 * the connection to Spring's normal STOMP sub-protocol handling. The HTTP session id is read from
 * the "TPSESSIONID" handshake attribute, which SessionHandshakeInterceptor fills in, and is passed
 * to WebSocketSessionCache together with the WebSocket session.
 */
package com.jaltatia.omada.web.stomp.configuration;

import com.jaltatia.omada.manager.cache.session.WebSocketSessionCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.messaging.MessageChannel;
import org.springframework.messaging.SubscribableChannel;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.messaging.SubProtocolWebSocketHandler;

class SessionAwareWebSocketHandler extends SubProtocolWebSocketHandler {

    private static final Logger logger = LoggerFactory.getLogger(SessionAwareWebSocketHandler.class);

    /**
     * Create a new SubProtocolWebSocketHandler.
     *
     * @param clientInboundChannel  the inbound message channel
     * @param clientOutboundChannel the outbound message channel
     */
    SessionAwareWebSocketHandler(MessageChannel clientInboundChannel, SubscribableChannel clientOutboundChannel) {
        super(clientInboundChannel, clientOutboundChannel);
    }

    @Override
    public void afterConnectionEstablished(WebSocketSession session) throws Exception {
        // The attribute is null when the handshake skipped the interceptor's servlet branch, and
        // that null is passed on to the cache.
        String httpSessionId = (String) session.getAttributes().get("TPSESSIONID");

        logger.debug("Established new WebSocket connection, WS session ID is: {}, HTTP session ID is: {}",
                session.getId(), httpSessionId);

        // Registering before super puts the mapping in place before STOMP handling of this session
        // starts; MessageOutboundInterceptor drops MESSAGE frames for sessions it cannot map to an
        // HTTP session.
        WebSocketSessionCache.addSession(httpSessionId, session);
        super.afterConnectionEstablished(session);
    }
}
