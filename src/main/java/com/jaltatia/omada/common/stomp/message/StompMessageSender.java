/*
 * Takes a StompMessageBuilder and checks that it has a type, data, a destination from its type and
 * a messaging template bean. It then picks the topic by destination and sends the converted
 * message. Every failure path ends in a log line, never in an exception, so callers cannot tell
 * whether a message went out.
 */
package com.jaltatia.omada.common.stomp.message;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.stomp.StompDestination;
import com.jaltatia.omada.common.util.StringUtil;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.web.util.UriTemplate;

/**
 * Sends built STOMP messages to the topic of their type through Spring's SimpMessagingTemplate
 * bean. Site topics get the site id filled into their {siteKey} placeholder.
 */
public class StompMessageSender {

    private static final Logger logger = LoggerFactory.getLogger(StompMessageSender.class);

    private StompMessageSender() {
    }

    /**
     * A message with no type, no data or no destination, a site message without a site, or a send
     * before the web context is up is dropped with a log line. A failed send is only logged.
     */
    public static void send(StompMessageBuilder builder) {
        // Null data counts as nothing to send even when the type is set.
        if (builder == null || builder.getType() == null || builder.getData() == null) {
            logger.debug("STOMP message dropped, nothing to send: {}", builder);
            return;
        }
        StompDestination destination = builder.getType().getDestination();
        if (destination == null) {
            logger.debug("STOMP message dropped, no destination: {}", builder);
            return;
        }
        // Looked up on every send, not held in a field, so a send before the context is up drops
        // only that message.
        SimpMessagingTemplate template = SpringContextHolder.getBean(SimpMessagingTemplate.class);
        if (template == null) {
            logger.debug("STOMP message dropped, no messaging template: {}", builder);
            return;
        }
        try {
            // destination is known to be non-null here; a null would throw at this switch and end
            // up in the error log.
            switch (destination) {
                case GLOBAL_STATUS:
                    // Global messages go to the fixed destination string; a siteId, if set, still
                    // travels inside the message.
                    template.convertAndSend(destination.getDestination(), builder.toStompMessage());
                    break;
                case SITE_STATUS:
                    // A null or empty site gives a warning and nothing is sent.
                    if (StringUtil.isEmpty(builder.getSiteId())) {
                        logger.warn("STOMP message site is empty, type: {}, destination: {}", builder.getType(), destination);
                        break;
                    }
                    // The destination is treated as a URI template, and its siteKey variable takes
                    // the site id.
                    String topic = new UriTemplate(destination.getDestination())
                            .expand(Collections.singletonMap("siteKey", builder.getSiteId())).toASCIIString();
                    template.convertAndSend(topic, builder.toStompMessage());
                    break;
                default:
                    // Any destination other than the two handled above is logged and not sent.
                    logger.warn("Unsupported STOMP message destination: {}", destination);
                    break;
            }
        } catch (Exception ex) {
            // Catches everything, conversion and transport failures included, so send never throws
            // once the checks above have passed.
            logger.error("Failed to send STOMP message {}", builder, ex);
        }
    }
}
