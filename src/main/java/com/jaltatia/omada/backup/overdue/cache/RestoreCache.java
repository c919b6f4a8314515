/*
 * Keeps one restore snapshot under a fixed key and removes it either at once or through a task run
 * an hour later on ClearScheduler's executor. The snapshot is an immutable copy, so later changes
 * to the caller's map do not reach it. Callers store data, cancel any pending clear, then schedule
 * a new one. clearRestoreData also deletes the repository files listed under mapFileId, while
 * clearExceptMapPictures only drops the cache entry.
 */
package com.jaltatia.omada.backup.overdue.cache;

import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.common.cache.CacheMap;
import com.jaltatia.omada.common.cache.CacheFactory;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.manager.repository.common.FileRepoService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public final class RestoreCache {
    private static final Logger log = LoggerFactory.getLogger(RestoreCache.class);
    /**
     * Holds only the most recent scheduled clear; scheduling again overwrites this reference, so
     * cancelPendingClear reaches only the newest task.
     */
    private static volatile ScheduledFuture clearTask;
    private static final CacheMap<String, ImmutableMap<String, Object>> cache = CacheFactory.createMap(2);
    private static final String cacheKey = "restoreV310";

    public static void storeRestoreData(CacheMap<String, Object> restoreData) {
        cache.put(cacheKey, ImmutableMap.copyOf(restoreData));
    }

    public static Boolean cancelPendingClear() {
        // Returns false when nothing was scheduled or the task has already run or been cancelled;
        // cancel(false) lets a clear that has already started run to the end.
        if (clearTask != null && !Boolean.TRUE.equals(clearTask.isDone())) {
            clearTask.cancel(false);
            log.info("restore v310 remove previous cache cancelTask.");
            return clearTask.isCancelled();
        }
        return false;
    }

    public static void scheduleClear() {
        // 3600 seconds is one hour.
        clearTask = ClearScheduler.getExecutor().schedule(RestoreCache::clearRestoreData, 3600, TimeUnit.SECONDS);
        log.info("restore v310 loadFile start cancelTask.");
    }

    private RestoreCache() {
    }

    @SuppressWarnings("unchecked")
    public static ImmutableMap<String, Object> getRestoreData() {
        return cache.get(cacheKey);
    }

    @SuppressWarnings("unchecked")
    public static void clearRestoreData() {
        FileRepoService service = (FileRepoService) SpringContextHolder.getBean("fileRepoService");
        if (service != null) {
            ImmutableMap<String, Object> data = RestoreCache.getRestoreData();
            if (!CollectionUtils.isEmpty(data)) {
                // Only the values of mapFileId are used as file IDs: for {a=f1, b=f2}, deleteFile
                // runs for f1 and then f2; an exception from deleteFile propagates and skips the
                // cache clear below.
                Map<String, String> mapFiles = (Map<String, String>) data.get("mapFileId");
                if (!CollectionUtils.isEmpty(mapFiles)) {
                    List<String> fileIds = mapFiles.values().stream().collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(fileIds)) {
                        fileIds.forEach(service::deleteFile);
                    }
                }
            }
            log.info("restore cache clear map data.");
        }
        cache.clear();
        log.info("restore cache clear other data.");
    }

    public static void clearTempPictures() {
        FileRepoService service = (FileRepoService) SpringContextHolder.getBean("fileRepoService");
        if (service != null) {
            service.removeTempMaps();
        }
    }

    public static void clearExceptMapPictures() {
        cache.clear();
        log.info("restore cache clearButMapPicture.");
    }
}
