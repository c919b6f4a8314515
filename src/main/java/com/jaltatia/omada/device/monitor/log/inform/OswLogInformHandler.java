/*
 * Passes each OSW inform system log entry that has a known key to OmadaLogger.logWithSearchNames,
 * together with the site id and the entry's own time and content.
 */
package com.jaltatia.omada.device.monitor.log.inform;

import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.osw.OswInformBody;
import com.jaltatia.omada.device.message.manage.inform.osw.OswSysLog;
import com.jaltatia.omada.device.message.manage.inform.osw.OswSysLogEntry;
import com.jaltatia.omada.device.monitor.device.inform.handler.PrioritizedInformHandler;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OswLogInformHandler extends PrioritizedInformHandler<OswInformBody> {
    private static final Logger LOG = LoggerFactory.getLogger(OswLogInformHandler.class);

    @Override
    public boolean handle(String messageId, String siteId, String deviceMac, OswInformBody body, long timestamp) {
        // Returns true early when there is no system log or when its entry list is empty.
        OswSysLog sysLog = body.getSystemLog();
        if (sysLog == null) {
            return true;
        }

        List<OswSysLogEntry> logs = sysLog.getLogs();
        if (CollectionUtils.isEmpty(logs)) {
            return true;
        }

        for (OswSysLogEntry log : logs) {
            // An unresolvable key gives null; that entry is logged at warn level and skipped, and
            // the remaining entries are still processed.
            LogEnum type = LogEnum.resolve(log.getKey());
            if (type == null) {
                LOG.warn("Unknown log type: {}, content: {}, device: {}", log.getKey(), log.getContent(), deviceMac);
                continue;
            }
            // The time comes from the entry itself, not from the inform timestamp.
            OmadaLogger.logWithSearchNames(siteId, log.getTime(), log.getContent(), type);
        }
        return true;
    }
}
