/*
 * Screens STOMP frames arriving from clients. A frame is dropped when it has no STOMP headers, no
 * user, or no command. SUBSCRIBE frames also need a destination for which StompDestination.resolve
 * returns non-null. DISCONNECT frames remove the session from WebSocketSessionCache and then
 * continue down the channel.
 */
package com.jaltatia.omada.web.stomp.interceptor.inbound;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.stomp.StompDestination;
import com.jaltatia.omada.manager.cache.session.WebSocketSessionCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageChannel;
import org.springframework.messaging.simp.stomp.StompHeaderAccessor;
import org.springframework.messaging.support.ChannelInterceptor;
import org.springframework.messaging.support.MessageHeaderAccessor;

@KeepClassNameAndSetter
public class MessageInboundInterceptor implements ChannelInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(MessageInboundInterceptor.class);

    @Override
    public Message<?> preSend(Message<?> message, MessageChannel channel) {
        StompHeaderAccessor headerAccessor = MessageHeaderAccessor.getAccessor(message, StompHeaderAccessor.class);

        if (headerAccessor == null) {
            // Returning null from preSend stops the send, so the frame is discarded without any
            // reply to the client.
            return null;
        }
        if (headerAccessor.getUser() == null) {
            // A frame with no user principal is dropped after its payload is logged.
            logger.warn("STOMP Message from unknown user. payload: {}", message.getPayload());
            return null;
        }
        if (headerAccessor.getCommand() == null) {
            return null;
        }

        // Commands not listed here, such as SEND, CONNECT or UNSUBSCRIBE, fall through and pass
        // unchanged.
        switch (headerAccessor.getCommand()) {
            case SUBSCRIBE:
                if (StompDestination.resolve(headerAccessor.getDestination()) == null) {
                    return null;
                }
                break;
            case DISCONNECT:
                // The frame is still forwarded after the cache entry is removed, so the
                // framework's own disconnect handling still runs.
                WebSocketSessionCache.removeSession(headerAccessor.getSessionId(), false);
                break;
        }

        return message;
    }

}
