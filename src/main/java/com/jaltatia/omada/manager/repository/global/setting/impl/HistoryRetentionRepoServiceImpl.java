/*
 * Keeps the history retention setting in the global setting repository under the id "history",
 * mirrored by a static map keyed by the same id. Each operation runs inside a map compute call, so
 * the repository call and the cache change for that key happen together. Reads fill the cache
 * once, creating and saving a default when no record exists.
 */
package com.jaltatia.omada.manager.repository.global.setting.impl;

import com.jaltatia.omada.domain.entity.omada.global.setting.HistoryRetentionDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.GlobalSettingRepository;
import com.jaltatia.omada.manager.repository.global.setting.HistoryRetentionRepoService;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class HistoryRetentionRepoServiceImpl implements HistoryRetentionRepoService {

    private static final Logger log = LoggerFactory.getLogger(HistoryRetentionRepoServiceImpl.class);

    @Autowired
    private GlobalSettingRepository globalSettingRepository;

    /**
     * Static, so every instance of this class shares one cache.
     */
    private static Map<String, HistoryRetentionDO> historyRetentionCache = new ConcurrentHashMap<>(4);

    @Override
    public void deleteHistoryRetention() {
        // Returning null from compute removes the cached entry once the record is deleted.
        historyRetentionCache.compute("history", (s, hrdo) -> {
            globalSettingRepository.deleteById("history");
            return null;
        });
    }

    @Override
    public HistoryRetentionDO saveHistoryRetention(HistoryRetentionDO hrdo) {
        if (hrdo == null) {
            return null;
        }
        return historyRetentionCache.compute("history", (s, cached) -> {
            // The id is forced to "history", so any object saved here replaces the one record. The
            // repository's saved result becomes the cached value.
            hrdo.setId("history");
            return globalSettingRepository.save(hrdo);
        });
    }

    @Override
    public HistoryRetentionDO getHistoryRetention() {
        return historyRetentionCache.computeIfAbsent("history",
                s -> Optional.ofNullable(globalSettingRepository.findByIdAndEntryClass("history", HistoryRetentionDO.class))
                        .orElseGet(() -> {
                            log.warn("History data retention data is missing, create a default one.");
                            return globalSettingRepository.save(HistoryRetentionDO.defaultHistoryRetention());
                        })
        );
    }
}
