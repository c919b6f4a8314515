/*
 * Routes log events to the listeners registered for each log type. The listener map is injected
 * through setListenerMap. After construction, init registers this instance with OmadaLog so that
 * its static logging calls publish here. Each publish overload wraps its arguments in a LogEvent
 * and hands it to every listener for that event's type.
 */
package com.jaltatia.omada.common.log;

import com.jaltatia.omada.common.log.omadalog.OmadaLog;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.concurrent.ThreadPools;

import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class LogEventManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(LogEventManager.class);

    /**
     * Must be set before anything is published, because notifyListeners calls get on it directly.
     */
    private Map<LogEnum, Set<LogListener>> listenerMap;

    public void publish(LogEvent logEvent) {
        notifyListeners(logEvent);
    }

    public void publish(LogEnum logEnum, String site, String... nameArray) {
        publish(new LogEvent(logEnum, site, nameArray));
    }

    public void publish(LogEnum logEnum, String site, long time, String... nameArray) {
        publish(new LogEvent(logEnum, site, time, nameArray));
    }

    /**
     * A log type with no listeners, or an empty set, is skipped; each listener is handed to
     * ThreadPools.tryExecute as its own task.
     */
    private void notifyListeners(LogEvent logEvent){
        Set<LogListener> listeners = listenerMap.get(logEvent.getLogEnum());
        if (CollectionUtils.isEmpty(listeners)) {
            return;
        }

        for (LogListener listener : listeners) {
            ThreadPools.tryExecute(() -> listener.onLogEvent(logEvent));
        }
    }

    public void setListenerMap(Map<LogEnum, Set<LogListener>> listenerMap) {
        this.listenerMap = listenerMap;
    }

    /**
     * Runs after Spring has built the bean and makes it the manager OmadaLog publishes through.
     * OmadaLog also looks the bean up itself if this registration has not happened yet.
     */
    @PostConstruct
    public void init() {
        OmadaLog.setEventManager(this);
    }

}
