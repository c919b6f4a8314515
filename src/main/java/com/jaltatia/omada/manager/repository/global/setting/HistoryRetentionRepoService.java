/*
 * Contract for reading, saving and deleting the single history retention setting record.
 */
package com.jaltatia.omada.manager.repository.global.setting;

import com.jaltatia.omada.domain.entity.omada.global.setting.HistoryRetentionDO;

public interface HistoryRetentionRepoService {

    void deleteHistoryRetention();

    HistoryRetentionDO saveHistoryRetention(HistoryRetentionDO hdo);

    HistoryRetentionDO getHistoryRetention();

}
