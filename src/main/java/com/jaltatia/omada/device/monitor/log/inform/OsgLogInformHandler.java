/*
 * Passes each OSG inform system log entry that has a known key to OmadaLogger.logWithSearchNames,
 * together with the site id and the entry's own time and content.
 */
package com.jaltatia.omada.device.monitor.log.inform;

import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.osg.OsgInformBody;
import com.jaltatia.omada.device.message.manage.inform.osg.OsgSysLog;
import com.jaltatia.omada.device.message.manage.inform.osg.OsgSysLogEntry;
import com.jaltatia.omada.device.monitor.device.inform.handler.PrioritizedInformHandler;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OsgLogInformHandler extends PrioritizedInformHandler<OsgInformBody> {
    private static final Logger LOG = LoggerFactory.getLogger(OsgLogInformHandler.class);

    @Override
    public boolean handle(String messageId, String siteId, String deviceMac, OsgInformBody body, long timestamp) {
        // Returns true early when the inform carries no system log or the entry list is empty.
        OsgSysLog sysLog = body.getSystemLog();
        if (sysLog == null) {
            return true;
        }

        List<OsgSysLogEntry> logs = sysLog.getLogs();
        if (CollectionUtils.isEmpty(logs)) {
            return true;
        }

        for (OsgSysLogEntry log : logs) {
            // An entry whose key LogEnum.resolve cannot map comes back null; it is logged at warn
            // level and skipped, and the loop goes on.
            LogEnum type = LogEnum.resolve(log.getKey());
            if (type == null) {
                LOG.warn("Unknown log type: {}, content: {}, device: {}", log.getKey(), log.getContent(), deviceMac);
                continue;
            }
            // Each entry's own time is logged, not the inform timestamp.
            OmadaLogger.logWithSearchNames(siteId, log.getTime(), log.getContent(), type);
        }
        return true;
    }
}
