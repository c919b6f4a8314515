/*
 * Hands the log handlers to their event sources. The four inform handlers, filled in through the
 * setters, are passed to FirstInformDispatcher by device family. The mail-log and syslog listeners
 * are then looked up from the Spring context and subscribed to their event bus channels.
 * registerHandlers must run after every setter, because it reads the fields as they are at that
 * moment.
 */
package com.jaltatia.omada.device.monitor.log;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.monitor.device.inform.FirstInformDispatcher;
import com.jaltatia.omada.device.monitor.log.inform.EapClientFailLogHandler;
import com.jaltatia.omada.device.monitor.log.inform.EapLogInformHandler;
import com.jaltatia.omada.device.monitor.log.inform.OsgLogInformHandler;
import com.jaltatia.omada.device.monitor.log.inform.OswLogInformHandler;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventChannel;
import com.jaltatia.omada.manager.event.EventHandler;
import com.jaltatia.omada.manager.log.mail.MailLogEventListener;
import com.jaltatia.omada.manager.log.syslog.SyslogEventListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class LogInit {
    private static final Logger LOG = LoggerFactory.getLogger(LogInit.class);
    /**
     * Set only through the matching setter below, and null until that setter runs;
     * registerHandlers passes whatever each field holds when it is called.
     */
    private EapLogInformHandler eapLogInformHandler;
    private OswLogInformHandler oswLogInformHandler;
    private OsgLogInformHandler osgLogInformHandler;
    private EapClientFailLogHandler eapClientFailLogHandler;

    public void registerHandlers() {
        // The dispatcher calls come first and do not depend on the bean lookups below, so a
        // missing bean stops only the two subscriptions. Both the EAP log handler and the EAP
        // client-fail handler go through dispatchEapFirstInform.
        FirstInformDispatcher.dispatchEapFirstInform(false, null, this.eapLogInformHandler);
        FirstInformDispatcher.dispatchOsgFirstInform(false, null, this.osgLogInformHandler);
        FirstInformDispatcher.dispatchOswFirstInform(false, null, this.oswLogInformHandler);
        FirstInformDispatcher.dispatchEapFirstInform(false, null, this.eapClientFailLogHandler);
        EventBusService eventService = (EventBusService) SpringContextHolder.getBean("eventBusService");
        MailLogEventListener mailLogEventListener = (MailLogEventListener) SpringContextHolder.getBean("mailLogEventListener");
        SyslogEventListener syslogEventListener = (SyslogEventListener) SpringContextHolder.getBean("syslogEventListener");
        // Any one missing bean aborts both subscriptions with a warning, so neither channel is
        // ever subscribed on its own.
        if (eventService == null || mailLogEventListener == null || syslogEventListener == null) {
            LOG.warn("Failed to register OmadaLog handlers.");
            return;
        }
        eventService.subscribe(EventChannel.MAIL_LOG, (EventHandler) mailLogEventListener);
        eventService.subscribe(EventChannel.SYSLOG, (EventHandler) syslogEventListener);
    }

    public void setEapLogInformHandler(EapLogInformHandler eapLogInformHandler) {
        this.eapLogInformHandler = eapLogInformHandler;
    }

    public void setOswLogInformHandler(OswLogInformHandler oswLogInformHandler) {
        this.oswLogInformHandler = oswLogInformHandler;
    }

    public void setOsgLogInformHandler(OsgLogInformHandler osgLogInformHandler) {
        this.osgLogInformHandler = osgLogInformHandler;
    }

    public void setEapClientFailLogHandler(EapClientFailLogHandler eapClientFailLogHandler) {
        this.eapClientFailLogHandler = eapClientFailLogHandler;
    }
}
