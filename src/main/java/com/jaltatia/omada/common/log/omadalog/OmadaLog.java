/*
 * Acts as a static entry point that turns a log type and its parameters into a stored log record
 * and then an event. doLog builds an OmadaLogDTO and writes it through a LogWriter. Only after a
 * successful write does it publish a LogEvent through LogEventManager. Both collaborators live in
 * static fields that are set by the setters or, while still null, fetched from the Spring context
 * on use. Any exception in this flow is caught and logged rather than thrown to the caller.
 */
package com.jaltatia.omada.common.log.omadalog;

import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.LogEvent;
import com.jaltatia.omada.common.log.LogEventManager;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class OmadaLog {

    private static final Logger LOGGER  = LoggerFactory.getLogger(OmadaLog.class);

    /**
     * Shared by all callers. Until a LogWriter bean is found, each log call repeats the lookup.
     */
    private static LogWriter logWriter;

    private static LogEventManager eventManager;

    public static void log(LogEnum logEnum, String... params) {
        doLog(null, null, null, logEnum, params);
    }

    public static void log(@Nonnull String site, LogEnum logEnum, String... params) {
        doLog(site, null, null, logEnum, params);
    }

    public static void log(@Nonnull String site, @Nonnull Long time, @Nonnull String content, LogEnum logEnum) {
        // Splits on every ':' and ']' and drops blank pieces. For "User:alice]logged in", the
        // params become "User", "alice" and "logged in".
        String[] contentPieces = content.split(":|]");
        List<String> contentList = new ArrayList<>();
        for (String value : contentPieces) {
            if (StringUtil.isNotBlank(value)) {
                contentList.add(value);
            }
        }
        // Passing content makes doLog store it verbatim instead of formatting it from logEnum.
        doLog(site, time, content, logEnum, contentList.toArray(new String[contentList.size()]));
    }

    private static void doLog(String site, Long time, String content, LogEnum logEnum, String... params) {
        try {
            // Filling the time here gives the DTO and the LogEvent the same timestamp.
            if (time == null) {
                time = System.currentTimeMillis();
            }
            // Empty or null content falls back to logEnum.format(params). The key, level and
            // module all come from logEnum.
            OmadaLogDTO omadaLogDTO = buildDto(logEnum.key(),
                            StringUtil.isEmpty(content)? logEnum.format(params) : content,
                            logEnum.level(), logEnum.module(), time, site, params);

            // When no writer is available, the event is not published at all.
            boolean isSuccess = writeLog(omadaLogDTO);
            if (!isSuccess) {
                LOGGER.warn("Failed to write log: {}.", omadaLogDTO.getContent());
                return;
            }

            // publish log event
            LogEvent logEvent = new LogEvent(logEnum, omadaLogDTO.getContent(), site, time, params);
            // A publish failure is only logged, because the record has already been written.
            isSuccess = publishEvent(logEvent);
            if (!isSuccess) {
                LOGGER.warn("Failed to handle log event: {}", omadaLogDTO.getContent());
            }
        } catch (Exception e) {
            LOGGER.error("Failed to add log: {}.", logEnum, e);
        }
    }

    private static boolean publishEvent(LogEvent logEvent) {

        // The lazy lookup covers calls made before LogEventManager.init has registered the bean.
        if (eventManager == null) {
            LOGGER.debug("LogEventManager isn't ready to handle log: {}, trying to find bean.", logEvent.getLogEnum());
            setEventManager(SpringContextHolder.getBean(LogEventManager.class));

            if (eventManager == null) {
                LOGGER.warn("Failed to find available LogEventManager.");
                return false;
            }
        }

        eventManager.publish(logEvent);
        return true;
    }

    private static boolean writeLog(OmadaLogDTO omadaLogDTO) {

        // Returns false instead of throwing when no LogWriter bean can be found.
        if (logWriter == null) {
            LOGGER.debug("LogService isn't ready to log: {}, trying to find bean.", omadaLogDTO.getContent());
            setLogWriter(SpringContextHolder.getBean(LogWriter.class));
            if (logWriter == null) {
                LOGGER.warn("Failed to find available LogWriter.");
                return false;
            }

            LOGGER.debug("Find LogService success.");
        }

        logWriter.write(omadaLogDTO);
        return true;
    }

    private static OmadaLogDTO buildDto(String logKey, String content, String level,
                                        String module, Long time, String site, String... nameLists) {

        OmadaLogDTO omadaLogDTO = new OmadaLogDTO();
        omadaLogDTO.setKey(logKey);
        omadaLogDTO.setContent(content);
        omadaLogDTO.setLevel(level);
        omadaLogDTO.setModule(module);
        // A null time defaults to the current time, although doLog has already filled it.
        omadaLogDTO.setTime(time == null ? System.currentTimeMillis() : time);
        omadaLogDTO.setSite(site);

        List<String> nameList = new ArrayList<>();
        // Blank parameters are dropped. searchNames is left unset when none remain, rather than
        // set to an empty list.
        for (String value : nameLists) {
            if (StringUtil.isNotBlank(value)) {
                nameList.add(value);
            }
        }
        if (!CollectionUtils.isEmpty(nameList)) {
            omadaLogDTO.setSearchNames(nameList);
        }

        return omadaLogDTO;
    }

    public static void setLogWriter(LogWriter writer) {
        OmadaLog.logWriter = writer;
    }

    public static void setEventManager(LogEventManager eventManager) {
        OmadaLog.eventManager = eventManager;
    }
}
