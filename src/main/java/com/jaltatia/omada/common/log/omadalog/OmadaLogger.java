/*
 * Static entry point that turns a LogEnum plus parameters into an OmadaLogDTO, hands it to a
 * LogWriter, then publishes a matching LogEvent. doLog fills in the time and content, and buildDto
 * copies the non-blank parameters into searchNames. writeDto and dispatchEvent each resolve their
 * collaborator from the Spring context on first use and cache it in a static field. The event is
 * published only after a successful write. Exceptions raised while building, writing or publishing
 * are logged, not thrown.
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

public class OmadaLogger {

    private static final Logger logger = LoggerFactory.getLogger(OmadaLogger.class);

    /**
     * Null until setWriter runs or the first writeDto lookup finds a bean; a null lookup result
     * leaves it null so the next write retries.
     */
    private static LogWriter writer;

    private static LogEventManager eventManager;

    public static void log(LogEnum logEnum, String... replaceParams) {
        doLog(null, null, null, logEnum, replaceParams);
    }

    public static void log(@Nonnull String siteId, LogEnum logEnum, String... replaceParams) {
        doLog(siteId, null, null, logEnum, replaceParams);
    }

    /**
     * For already formatted content: the text is kept as is, and its pieces become the replace
     * parameters and so the searchNames.
     */
    public static void logWithSearchNames(@Nonnull String siteId, @Nonnull Long time, @Nonnull String content, LogEnum logEnum) {
        // Splits on ':' or ']'; for example "[a:b]c" yields "[a", "b", "c", and blank pieces such
        // as one after a trailing ']' are dropped below.
        String[] contentPieces = content.split(":|]");
        List<String> searchNames = new ArrayList<>();
        for (String piece : contentPieces) {
            if(StringUtil.isNotBlank(piece)) {
                searchNames.add(piece);
            }
        }
        doLog(siteId, time, content, logEnum, searchNames.toArray(new String[searchNames.size()]));
    }

    private static void doLog(String siteId, Long time, String content, LogEnum logEnum, String... replaceParams) {
        try {
            // Callers other than logWithSearchNames pass null, so their entries get the current
            // time.
            if (time == null) {
                time = System.currentTimeMillis();
            }

            // Given content wins; only null or blank content falls back to the enum's template
            // filled with replaceParams.
            content = StringUtil.isBlank(content) ? logEnum.format(replaceParams) : content;

            OmadaLogDTO dto = buildDto(logEnum.key(), content, logEnum.level(), logEnum.module(), time, siteId, replaceParams);
            // A failed write returns here, so no event is published for a record that was never
            // written.
            if (!writeDto(dto)) {
                logger.warn("Failed to write log: {}.", dto.getContent());
                return;
            }

            // The event carries the DTO's content, so listeners see the same text the writer
            // stored.
            if (!dispatchEvent(new LogEvent(logEnum, dto.getContent(), siteId, time, replaceParams))) {
                logger.warn("Failed to handle log event: {}", dto.getContent());
            }

        } catch (Exception e) {
            logger.error("Failed to add log: {}.", logEnum, e);
        }
    }

    private static boolean dispatchEvent(LogEvent event) {
        if (eventManager == null) {
            logger.debug("LogEventManager isn't ready to handle log: {}, trying to find bean.", event.getType());
            // Covers logging that happens before anything has injected the manager; a null result
            // keeps the field null so later calls retry.
            setEventManager(SpringContextHolder.getBeanByType(LogEventManager.class));
            if (eventManager == null) {
                logger.warn("Failed to find available LogEventManager.");
                return false;
            }
        }
        eventManager.publish(event);

        return true;
    }

    private static boolean writeDto(OmadaLogDTO log) {
        if (writer == null) {
            logger.debug("LogService isn't ready to log: {}, trying to find bean.", log.getContent());
            setWriter(SpringContextHolder.getBeanByType(LogWriter.class));
            if (writer == null) {
                logger.warn("Failed to find available LogWriter.");
                return false;
            }
            logger.debug("Find LogService success.");
        }

        writer.write(log);

        return true;
    }

    private static OmadaLogDTO buildDto(String key, String content, String level, String module, Long logTime, String siteId, String... replaceParams) {
        OmadaLogDTO dto = new OmadaLogDTO();

        dto.setKey(key);
        dto.setContent(content);
        dto.setLevel(level);
        dto.setModule(module);
        // doLog already fills the time, so this fallback only acts if buildDto is given null.
        dto.setTime(logTime == null ? System.currentTimeMillis() : logTime);
        dto.setSite(siteId);

        List<String> searchNames = new ArrayList<>();
        // Null or blank parameters are skipped, so searchNames stays unset when nothing remains.
        for (String replaceParam : replaceParams) {
            if (StringUtil.isNotBlank(replaceParam)) {
                searchNames.add(replaceParam);
            }
        }
        if (!CollectionUtils.isEmpty(searchNames)) {
            dto.setSearchNames(searchNames);
        }
        return dto;
    }

    /**
     * Lets wiring code inject the writer ahead of the lazy lookup; passing null forces a fresh
     * lookup on the next write.
     */
    public static void setWriter(LogWriter writer) {
        OmadaLogger.writer = writer;
    }

    public static void setEventManager(LogEventManager eventManager) {
        OmadaLogger.eventManager = eventManager;
    }
}
