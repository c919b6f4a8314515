/*
 * Keeps the embedded MongoDB log within size limits when mongo.external is not set. Each cycle
 * reads two MB settings from omada.properties. It first asks mongod to rotate its log when the
 * active mongod.log is larger than the rolling size. It then deletes rotated log files, oldest
 * name first, until their total size is back within the limit. Rotation runs before deletion, so a
 * file produced by this cycle's rotation already counts toward the limit.
 */
package com.jaltatia.omada.service.global.task;

import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoDatabase;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.omadac.config.ConfigLoader;
import com.jaltatia.omada.common.omadac.config.PropertyConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import org.apache.shiro.util.CollectionUtils;

class DbLogSizeTask extends ScheduledTask{
    @Override
    protected boolean processCycle() {
        try {
            // Every failure, including a missing or bad property, is caught here and logged.
            checkDbLogFile();
        } catch (Exception e) {
            DbLogRollTask.logger.warn("Failed to run checkDbLogFile: " + e.getMessage(), e);
        }
        // The cycle always reports success, so a failure here never changes how the task is
        // scheduled.
        return true;
    }

    private static void checkDbLogFile() {
        PropertyConfig props = ConfigLoader.getConfig("omada.properties");

        // An external MongoDB is not managed here, so neither rotation nor deletion runs.
        if (props.getBoolean("mongo.external")) {
            return;
        }

        // Both values are in MB. A missing or non-numeric value throws here, and processCycle logs it.
        long sizeLimit = Long.parseLong(props.getProperty("eap.mongod.log.size.limit"));
        long rollSize = Long.parseLong(props.getProperty("eap.mongod.log.rolling.size"));

        // MB are converted to bytes. For example, a rolling size of 100 gives 104,857,600 bytes.
        rotateIfOversized(rollSize * 1048576L);
        deleteOldLogs(sizeLimit * 1048576L);
    }

    private static void rotateIfOversized(long rollSizeBytes) {
        String path = System.getProperty("eap.home", ".") + File.separator + "logs" + File.separator + "mongod.log";
        File activeLogFile = new File(path);

        // File.length returns 0 for a missing file, so a missing mongod.log never triggers
        // rotation.
        if (activeLogFile.length() <= rollSizeBytes) {
            return;
        }

        DbLogRollTask.logger.info("Rotates mongodb log file.");

        String host = "127.0.0.1";
        PropertyConfig props = ConfigLoader.getConfig("omada.properties");
        // The port is parsed outside the try, so a missing or non-numeric eap.mongod.port
        // propagates up to processCycle.
        int port = Integer.parseInt(props.getProperty("eap.mongod.port"));
        MongoClient mongoClient = null;

        try {
            mongoClient = new MongoClient(host, port);
            MongoDatabase adminDB = mongoClient.getDatabase("admin");
            BasicDBObject commandArguments = new BasicDBObject();
            commandArguments.append("logRotate", 1);
            // Runs logRotate against the admin database of the local mongod. mongod then renames
            // its current log into a timestamped file that LOG_FILE_PATTERN can match.
            adminDB.runCommand(commandArguments);
        } catch (Exception e) {
            DbLogRollTask.logger.error(e.getMessage(), e);
        } finally {
            if (mongoClient != null) {
                // The client is closed in every case, whether or not the command failed.
                mongoClient.close();
            }
        }
    }

    /**
     * 删除指定大小的DB日志文件，从最旧的开始.<br/>
     * 如果已经删除文件后数据库日志的总大小还大于限制，则执行下一次删除
     */
    private static void deleteOldLogs(long sizeLimit) {
        Path logsPath = Paths.get(System.getProperty("eap.home", ".") + File.separator + "logs");
        List<Path> logFilesInside = null;

        try {
            // Files.walk also descends into subdirectories of logs, so matching rotated files
            // there are counted and deleted as well.
            logFilesInside = Files.walk(logsPath).filter(p -> {
                if (!Files.isRegularFile(p)) {
                    return false;
                }

                File file = p.toFile();
                Matcher matcher = DbLogRollTask.LOG_FILE_PATTERN.matcher(file.getName());
                boolean result = matcher.matches();
                DbLogRollTask.logger.debug("Match result of file({}) is {}.", file.getName(), result);
                return result;
            }).collect(Collectors.toList());
        } catch (IOException e) {
            DbLogRollTask.logger.warn(e.getMessage(), e);
        }

        // This check covers both an empty match list and the null list left behind when the walk
        // throws an IOException.
        if (CollectionUtils.isEmpty(logFilesInside)) {
            DbLogRollTask.logger.debug("There is no matched database log rolling file.");
            return;
        }

        List<File> files = toFiles(logFilesInside);

        long totalSize = 0;
        for (File f : files) {
            totalSize += f.length();
        }

        // goalSize is the number of bytes that must be freed. For example, files of 40, 30 and 50
        // MB (120 MB in total) against a 100 MB limit give a goal of 20 MB.
        long goalSize = totalSize - sizeLimit;
        if (goalSize <= 0) {
            DbLogRollTask.logger.debug("Size limit of db log files is not exceeded.");
            return;
        }

        // Timestamp names with fixed-width fields sort by name in time order, so the oldest files
        // are deleted first.
        files.sort(new FileNameComparator());

        for (File f : files) {
            // The size is read before the delete, because after deletion length returns 0.
            long fileSize = f.length();

            if (!f.delete()) {
                // A file that cannot be deleted is skipped, and its size is not subtracted from
                // the goal.
                continue;
            }

            DbLogRollTask.logger.info("Db log file({}) is deleted successfully.", f.getName());

            goalSize -= fileSize;
            if (goalSize <= 0) {
                // In the example, deleting the 40 MB oldest file takes the goal to -20 MB, so the
                // loop stops after one deletion.
                break;
            }
        }
    }

    private static List<File> toFiles(List<Path> paths) {
        List<File> files = new ArrayList<>();

        for (Path path : paths) {
            files.add(path.toFile());
        }

        return files;
    }
}
