/*
 * When the web app's context sets this bean up, it registers the injected messaging template as a
 * singleton named brokerMessagingTemplate in the parent context's bean factory, so lookups through
 * the parent find it.
 */
package com.jaltatia.omada.web.context;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.messaging.simp.SimpMessagingTemplate;

/**
 * The STOMP broker's messaging template is made in the web app's context, while the code sends its
 * messages through the application context (StompMessageSender looks the template up in
 * SpringContextHolder). This hands the template to the parent context as a singleton.
 */
@KeepClassNameAndSetter
public class MessagingTemplateExporter implements ApplicationContextAware {

    private static final String TEMPLATE_BEAN_NAME = "brokerMessagingTemplate";

    private SimpMessagingTemplate messagingTemplate;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Spring calls this after the setters, so messagingTemplate is already set. The context
        // needs a ConfigurableApplicationContext parent, and registerSingleton throws
        // IllegalStateException if the name is already taken.
        ConfigurableApplicationContext parent = (ConfigurableApplicationContext) applicationContext.getParent();
        parent.getBeanFactory().registerSingleton(TEMPLATE_BEAN_NAME, messagingTemplate);
    }

    public void setMessagingTemplate(SimpMessagingTemplate messagingTemplate) {
        this.messagingTemplate = messagingTemplate;
    }
}
