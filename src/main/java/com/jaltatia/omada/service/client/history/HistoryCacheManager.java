package com.jaltatia.omada.service.client.history;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.domain.repository.data.ClientHistoryRepository;

/**
 * Looks the repository up by bean name in init, so historyRepository is null until that
 * runs.
 */
public class HistoryCacheManager extends CompatibleBase {
    ClientHistoryRepository historyRepository;

    public HistoryCacheManager(CompatibilityContext context) {
        super(context);
    }

    @Override
    protected void init() {
        // The name must match the registered bean, and the cast fails at runtime if that bean is
        // another type.
        historyRepository = (ClientHistoryRepository) SpringContextHolder.getBean("clientHistoryRepository");
    }

    ////////////////////
    // PUBLIC METHODS //
    ////////////////////
    @Override
    public void upgrade() {
        // Deletes every history record, not only one site's.
        historyRepository.deleteAll();
    }
}
