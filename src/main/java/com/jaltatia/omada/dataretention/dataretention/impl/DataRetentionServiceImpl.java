/*
 * Deletes expired history data and old log and dump files. purgeHistory sends each registered unit
 * either a clear or a purge with a cutoff in epoch seconds. deleteExpiredFiles runs three file
 * cleanups, each taking a file's age from its name or modification time and judging it with
 * isExpired against a millisecond timestamp. Both methods return SUCCESS whatever happens to
 * single units or files.
 */
package com.jaltatia.omada.dataretention.dataretention.impl;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.LogFileUtil;
import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.dataretention.RetentionUnit;
import com.jaltatia.omada.dataretention.dataretention.DataRetentionService;
import com.jaltatia.omada.dataretention.registry.UnitRegistry;
import com.jaltatia.omada.dataretention.types.DataType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class DataRetentionServiceImpl implements DataRetentionService {
    private static final Logger log = LoggerFactory.getLogger(DataRetentionServiceImpl.class);

    @Override
    public OperationResponse deleteExpiredFiles(long currentTime, int retention) {
        // A retention of zero keeps every file, so no directory is scanned.
        if (retention == 0) return OperationResponse.SUCCESS;

        // 1. delete server logs
        try {
            // Each cleanup has its own try, so an IOException that ends one cleanup's loop still
            // lets the next cleanup run.
            deleteServerLogs(currentTime, retention);
        } catch (IOException e) {
            log.warn("Failed to delete log file.");
        }

        // 2. delete mongod logs
        try {
            deleteMongodLogs(currentTime, retention);
        } catch (IOException e) {
            log.warn("Failed to delete log file.");
        }

        // 3. delete java heap dump
        try {
            deleteHeapDump(currentTime, retention);
        } catch (IOException e) {
            log.warn("Failed to delete dump file.");
        }
        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse purgeHistory(int retention, boolean clientsDataEnable) {
        for (DataType dataType : DataType.values()) {
            RetentionUnit retentionUnit = UnitRegistry.get(dataType);
            // DataTypes with no registered unit are skipped; the rest are handled in enum
            // declaration order.
            if (retentionUnit == null) {
                log.debug("empty retention unit, function key: {}", dataType);
                continue;
            }
            // At zero retention clearAll runs on every registered unit, only when clients data is
            // disabled.
            if (retention == 0) {
                if (!clientsDataEnable)
                    retentionUnit.clearAll();
                continue;
            } else {
                // The long literal keeps the product from overflowing int; with retention 30 the
                // cutoff is now minus 2,592,000 seconds, and setExpireTime gets it before
                // purgeExpired.
                long expiry = TimeUtil.currentSeconds() - retention * 86400L;
                retentionUnit.setExpireTime(expiry);
                retentionUnit.purgeExpired(expiry, clientsDataEnable);
            }
        }
        return OperationResponse.SUCCESS;
    }

    private void deleteServerLogs(long currentTime, int retention) throws IOException {
        File logsDir = LogFileUtil.getLogDir();
        // listFiles returns null when the directory is missing or unreadable, and then nothing is
        // deleted.
        File[] files = logsDir.listFiles();
        if (null == files)
            return;

        for (File file : files) {
            if (!file.getName().startsWith("server_") && !file.getName().startsWith("server.log.")) {
                continue;
            }
            String strDate;
            SimpleDateFormat sdf;
            if (file.getName().startsWith("server_")) {
                strDate = file.getName().replace("server_", "");
                // For server_ names the date is the text before the next underscore, so
                // server_yyyy-MM-dd_n keeps yyyy-MM-dd; an index of 0 keeps the whole string,
                // which then fails to parse.
                int index = strDate.indexOf('_');
                if (index > 0)
                    strDate = strDate.substring(0, index);
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                sdf.setLenient(false);
            } else {
                strDate = file.getName().replace("server.log.", "");
                sdf = new SimpleDateFormat("MM-dd-yyyy");
                sdf.setLenient(false);
            }

            try {
                // parse reads from the start and ignores trailing text, so a suffix such as .log
                // still parses; these dates use the JVM default time zone.
                Date date = sdf.parse(strDate);
                if (isExpired(currentTime, date.getTime(), retention))
                    Files.delete(file.toPath());
            } catch (ParseException e) {
                log.warn("Failed to delete, Not a valid log file.");
            }
        }
    }

    private void deleteMongodLogs(long currentTime, int retention) throws IOException {
        // Mongod logs are read from the logs folder under the eap.home system property, or under
        // the working directory when it is unset.
        String mongodLogPath = System.getProperty("eap.home", ".") + File.separator + "logs" + File.separator;
        File[] files = new File(mongodLogPath).listFiles();
        if (null == files)
            return;

        for (File file : files) {
            if (!file.getName().startsWith("mongod.log.")) {
                continue;
            }
            String strDate = file.getName().replace("mongod.log.", "");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ss");
            sdf.setLenient(false);
            // Timestamps in mongod file names are read as UTC, unlike the server log dates.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = sdf.parse(strDate);
                if (isExpired(currentTime, date.getTime(), retention))
                    Files.delete(file.toPath());
            } catch (ParseException e) {
                log.warn("Failed to delete, Not a valid database log file.");
            }
        }
    }

    private void deleteHeapDump(long currentTime, int retention) throws IOException {
        String dumpPath = System.getProperty("eap.home", ".") + File.separator + "logs" + File.separator + "java_heapdump.hprof";
        File file = new File(dumpPath);
        if (!file.exists())
            return;
        try {
            // The dump name carries no date, so its age comes from the last modification time.
            long lastModified = file.lastModified();
            if (isExpired(currentTime, new Date(lastModified).getTime(), retention))
                Files.delete(file.toPath());
        } catch (Exception e) {
            log.warn("Failed to delete the Dump File. {}", e);
        }
    }

    /**
     * Whole days of age, truncated, minus one, must exceed retention: with retention 7 a file 9.5
     * days old gives 9 - 1 = 8 > 7 and is deleted, while one 8.9 days old gives 7 and is kept.
     */
    private boolean isExpired(long currentTime, long createTime, int retention) {
        long diff = currentTime - createTime;
        return (diff / (1000 * 60 * 60 * 24) - 1) > retention;
    }
}
