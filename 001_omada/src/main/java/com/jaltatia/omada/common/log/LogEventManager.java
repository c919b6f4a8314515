package com.jaltatia.omada.common.log;

import com.jaltatia.omada.common.log.omadalog.OmadaLog;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.thread.executor.ServerThreads;

import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * listenerMap must be set before any publish, since notifyListeners reads it without a null check.
 */
@KeepClassNameAndSetter
public class LogEventManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(LogEventManager.class);

    private Map<LogEnum, Set<EventListener>> listenerMap;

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
     * ServerThreads.execute as its own task.
     */
    private void notifyListeners(LogEvent logEvent){
        Set<EventListener> listeners = listenerMap.get(logEvent.getLogEnum());
        if (CollectionUtils.isEmpty(listeners)) {
            return;
        }

        for (EventListener listener : listeners) {
            ServerThreads.execute(() -> listener.onEvent(logEvent));
        }
    }

    public void setListenerMap(Map<LogEnum, Set<EventListener>> listenerMap) {
        this.listenerMap = listenerMap;
    }

    /**
     * Registers this instance with OmadaLog so static logging can publish without a bean lookup.
     */
    @PostConstruct
    public void init() {
        OmadaLog.setEventManager(this);
    }

}
