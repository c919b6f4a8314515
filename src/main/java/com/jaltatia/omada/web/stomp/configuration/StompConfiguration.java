/*
 * Sets up STOMP messaging over WebSocket. It registers one SockJS endpoint guarded by
 * SessionHandshakeInterceptor and an in-memory broker for "/topic" and "/user". It attaches the
 * injected interceptor lists to the client inbound and outbound channels and builds message
 * converters, including a Jackson converter that uses the injected mapper.
 * SessionAwareWebSocketHandler replaces the framework's sub-protocol handler. The mapper and both
 * interceptor lists arrive through setters and must be set before Spring calls the configure
 * methods, because those methods read the fields directly.
 */
package com.jaltatia.omada.web.stomp.configuration;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.web.jackson.CustomObjectMapper;

import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.messaging.converter.ByteArrayMessageConverter;
import org.springframework.messaging.converter.DefaultContentTypeResolver;
import org.springframework.messaging.converter.MappingJackson2MessageConverter;
import org.springframework.messaging.converter.MessageConverter;
import org.springframework.messaging.converter.StringMessageConverter;
import org.springframework.messaging.handler.invocation.HandlerMethodArgumentResolver;
import org.springframework.messaging.handler.invocation.HandlerMethodReturnValueHandler;
import org.springframework.messaging.simp.config.ChannelRegistration;
import org.springframework.messaging.simp.config.MessageBrokerRegistry;
import org.springframework.messaging.support.AbstractSubscribableChannel;
import org.springframework.messaging.support.ChannelInterceptor;
import org.springframework.util.CollectionUtils;
import org.springframework.util.MimeTypeUtils;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.config.annotation.EnableWebSocketMessageBroker;
import org.springframework.web.socket.config.annotation.StompEndpointRegistry;
import org.springframework.web.socket.config.annotation.WebSocketMessageBrokerConfigurationSupport;
import org.springframework.web.socket.config.annotation.WebSocketMessageBrokerConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketTransportRegistration;

@Configuration
@EnableWebSocketMessageBroker
@KeepClassNameAndSetter
public class StompConfiguration extends WebSocketMessageBrokerConfigurationSupport implements WebSocketMessageBrokerConfigurer {

    private static final String SESSION_ID_ATTRIBUTE = "TPSESSIONID";

    /**
     * Read only in createJacksonConverter, so it must be set before the message converters are
     * configured.
     */
    private CustomObjectMapper objectMapper;
    private List<ChannelInterceptor> inboundInterceptors;
    private List<ChannelInterceptor> outboundInterceptors;

    @Override
    public void configureClientInboundChannel(ChannelRegistration registration) {
        // The list is copied into an array in list order, and the interceptors run on each inbound
        // frame in that order; an empty list registers none, and a null list fails here with a
        // NullPointerException.
        registration.interceptors(inboundInterceptors.toArray(new ChannelInterceptor[0]));
    }

    @Override
    public void configureClientOutboundChannel(ChannelRegistration registration) {
        // Follows the same ordering and null rules as the inbound list, but applies to every frame
        // sent to a client.
        registration.interceptors(outboundInterceptors.toArray(new ChannelInterceptor[0]));
    }

    @Override
    public void configureMessageBroker(MessageBrokerRegistry registry) {
        // Client sends to "/app/..." are routed to annotated handler methods, while "/topic" and
        // "/user" destinations are served by the in-memory simple broker.
        super.configureMessageBroker(registry);

        // Set the topic/broadcast prefix
        registry.enableSimpleBroker("/topic", "/user");
        // Set the app destination prefix
        registry.setApplicationDestinationPrefixes("/app");
        registry.setUserDestinationPrefix("/user");
    }

    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers) {
        super.addArgumentResolvers(argumentResolvers);
    }

    @Override
    public void addReturnValueHandlers(List<HandlerMethodReturnValueHandler> returnValueHandlers) {
        super.addReturnValueHandlers(returnValueHandlers);
    }

    @Override
    public boolean configureMessageConverters(List<MessageConverter> messageConverters) {
        // Converters are added only when the list passed in is empty, and returning false keeps
        // Spring from adding its defaults. The list then holds exactly String, byte array and
        // Jackson converters, tried in that order.
        if (CollectionUtils.isEmpty(messageConverters)) {
            messageConverters.add(new StringMessageConverter());
            messageConverters.add(new ByteArrayMessageConverter());
            messageConverters.add(createJacksonConverter());
        }
        return false;
    }

    /**
     * Declared as a bean so it replaces the framework's handler, and every connection therefore
     * passes through SessionAwareWebSocketHandler's session registration.
     */
    @Bean
    @Override
    public WebSocketHandler subProtocolWebSocketHandler(AbstractSubscribableChannel clientInboundChannel, AbstractSubscribableChannel clientOutboundChannel) {
        return new SessionAwareWebSocketHandler(clientInboundChannel, clientOutboundChannel);
    }

    @Override
    public void configureWebSocketTransport(WebSocketTransportRegistration registry) {
        // implement no method to use the default settings
    }

    /**
     * Clients connect at "/ws/status" through SockJS, which can fall back to non-WebSocket
     * transports; the interceptor refuses handshake requests from HTTP sessions it does not know.
     */
    @Override
    public void registerStompEndpoints(StompEndpointRegistry registry) {
        // Set the stomp/websocket
        registry
                .addEndpoint("/ws/status")
                .addInterceptors(new SessionHandshakeInterceptor())
                // Use the sockJS options
                .withSockJS();
    }

    /**
     * The resolver treats messages without a content-type header as JSON, so the Jackson converter
     * handles them instead of skipping them. The method is protected, so subclasses can supply a
     * different converter.
     */
    protected MappingJackson2MessageConverter createJacksonConverter() {
        // Use the JacksonMessageConverter to deal with the message
        DefaultContentTypeResolver contentTypeResolver = new DefaultContentTypeResolver();

        // Set the default type
        contentTypeResolver.setDefaultMimeType(MimeTypeUtils.APPLICATION_JSON);

        MappingJackson2MessageConverter consumerConverter = new MappingJackson2MessageConverter();

        consumerConverter.setContentTypeResolver(contentTypeResolver);

        // Set the customize the object mapper
        consumerConverter.setObjectMapper(objectMapper);

        return consumerConverter;
    }

    /**
     * Setter injection is used for all three fields, so each must be called during bean setup,
     * before the broker configuration callbacks run.
     */
    public void setObjectMapper(CustomObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    public void setOutboundInterceptors(List<ChannelInterceptor> outboundInterceptors) {
        this.outboundInterceptors = outboundInterceptors;
    }

    public void setInboundInterceptors(List<ChannelInterceptor> inboundInterceptors) {
        this.inboundInterceptors = inboundInterceptors;
    }

}
