/*
 * Filters and rewrites the messages that the broker pushes to clients. For each MESSAGE frame it
 * maps the STOMP session id to an HTTP session through WebSocketSessionCache, then reads that
 * session's role, permission keys and site keys from SessionCache. It parses the byte payload as a
 * StompMessage and delivers it only if the session meets the message's role and permission
 * requirements and, for site status topics, can view the site. Delivered messages are
 * re-serialized with the requirement fields cleared, while other frame types pass through. The
 * mapper comes from the setter and must be set before messages flow.
 */
package com.jaltatia.omada.web.stomp.interceptor.outbound;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.stomp.StompMessage;
import com.jaltatia.omada.manager.cache.session.SessionCache;
import com.jaltatia.omada.manager.cache.session.WebSocketSessionCache;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageChannel;
import org.springframework.messaging.simp.SimpMessageHeaderAccessor;
import org.springframework.messaging.support.ChannelInterceptor;
import org.springframework.messaging.support.GenericMessage;
import org.springframework.messaging.support.MessageHeaderAccessor;
import org.springframework.util.CollectionUtils;
import org.springframework.web.util.UriTemplate;

@KeepClassNameAndSetter
public class MessageOutboundInterceptor implements ChannelInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(MessageOutboundInterceptor.class);
    /**
     * Matches destinations such as "/topic/ws/sites/s1/status" and captures "s1" as siteKey;
     * destinations that do not match skip the site check.
     */
    private static final UriTemplate siteStatusTemplate = new UriTemplate("/topic/ws/sites/{siteKey}/status");
    private ObjectMapper objectMapper;

    @Override
    public Message<?> preSend(Message<?> message, MessageChannel channel) {
        SimpMessageHeaderAccessor headerAccessor = MessageHeaderAccessor.getAccessor(message, SimpMessageHeaderAccessor.class);
        if (headerAccessor == null) {
            // Messages without Simp headers are forwarded unchanged.
            return message;
        }

        logger.debug("STOMP: preSend destination is {}", headerAccessor.getDestination());

        if (headerAccessor.getMessageType() == null) {
            return null;
        }
        switch (headerAccessor.getMessageType()) {
            case MESSAGE:
                String sessionId = WebSocketSessionCache.getHttpSessionId(headerAccessor.getSessionId());
                // A STOMP session with no HTTP session mapping in WebSocketSessionCache receives
                // no broker messages.
                if (sessionId == null) {
                    return null;
                }
                Set<String> permissionKeys = SessionCache.getPermissionKeys(sessionId);
                String role = SessionCache.getRole(sessionId);
                // The payload must be a byte array; an IOException while parsing yields null, and
                // the frame is then dropped below.
                StompMessage<?> stompMessageModel = parseStompModel(message);
                String destination = headerAccessor.getDestination();
                if ( destination== null || stompMessageModel == null ) {
                    // no destination, or the payload is not a STOMP message model
                    return null;
                }
                Set<String> requestedPermissionKeys  = stompMessageModel.getRequires();
                Set<String> requestedRole = stompMessageModel.getRoleNames();
                // Example: if a message requires {"a","b"} with no role names and the session
                // holds {"a","b","c"}, it is delivered; a session holding only {"a"} gets nothing.
                // If roleNames is {"admin"}, only sessions whose role is "admin" receive it.
                if (allowsValue(requestedRole, role) && isSubsetOf(requestedPermissionKeys, permissionKeys)) {
                    if (siteStatusTemplate.matches(destination)) {
                        Map<String, String> variables = siteStatusTemplate.match(destination);
                        String siteKey = variables.get("siteKey");
                        Set<String> viewableSiteKeys = SessionCache.getSiteKeys(sessionId);
                        // Example: "/topic/ws/sites/s1/status" reaches a session only if "s1" is
                        // among that session's site keys.
                        if (!viewableSiteKeys.contains(siteKey)) {
                            logger.debug("Sending not match any site, return null.");
                            return null;
                        }
                        logger.debug("Sending matched site {} , continue sending.", siteKey);
                    }
                    return serializeMessage(stompMessageModel, message);
                } else {
                    logger.debug("WS user does not meet requirement [permission: {}, role: {}], return null.", requestedPermissionKeys, requestedRole);
                    return null;
                }
        }
        // Non-MESSAGE frames, such as connect acknowledgements or heartbeats, pass unchanged.
        return message;
    }

    /**
     * The requirement fields are nulled on a new StompMessage built from the parsed one, so the
     * JSON sent to the client carries no role or permission values. The original headers are
     * reused, and if writing fails, the original message is sent unchanged.
     */
    private Message<?> serializeMessage(StompMessage<?> stompMessageModel, Message<?> message) {
        StompMessage<?> copiedMessage = new StompMessage<>(stompMessageModel);
        copiedMessage.setRequires(null);
        copiedMessage.setRoleNames(null);
        try {
            return new GenericMessage<>(objectMapper.writeValueAsBytes(copiedMessage), message.getHeaders());
        } catch (IOException e) {
            return message;
        }
    }

    private StompMessage<?> parseStompModel(Message<?> message) {
        try {
            return objectMapper.readValue((byte[]) message.getPayload(), StompMessage.class);
        } catch (IOException e) {
            logger.debug("Failed to convert data to StompMessageModel", e);
        }
        return null;
    }

    /**
     * A null or empty set means no role restriction; otherwise the session's role must be a
     * member, and a null role matches only if the set contains null.
     */
    private boolean allowsValue(Set<String> inputValues, String value) {
        if (CollectionUtils.isEmpty(inputValues)) {
            return true;
        }
        return inputValues.contains(value);
    }

    /**
     * Returns true when every required key is held. An empty requirement always passes, while a
     * non-empty requirement against a null or empty held set fails.
     */
    private boolean isSubsetOf (Set<String> inputValues, Set<String> outputValues) {
        if (CollectionUtils.isEmpty(inputValues)) {
            return true;
        }

        if (CollectionUtils.isEmpty(outputValues)) {
            return false;
        }

        for (String inputValue: inputValues) {
            if (!outputValues.contains(inputValue)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Used both to parse incoming payloads and to write the cleaned message, so it must be set
     * before the first message is processed.
     */
    public void setObjectMapper(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

}
