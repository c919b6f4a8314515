package com.jaltatia.omada.manager.repository.client.impl;

import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.domain.entity.data.ClientHistoryDO;
import com.jaltatia.omada.manager.repository.client.ClientHistoryRepoService;

import java.util.ArrayList;
import java.util.List;

class ClientHistoryRepoServiceImpl$SaveHistoryTask extends ScheduledTask {

        private ClientHistoryRepoService repoService;

        public ClientHistoryRepoServiceImpl$SaveHistoryTask(ClientHistoryRepoService repoService) {
            this.repoService = repoService;
        }

        /**
         * Called both by the scheduler and by enqueue on a full queue. drainTo hands each element
         * to only one caller. Always returns true.
         */
        @Override
        protected boolean processCycle() {
            // Skips saveAll on an empty queue, which also skips the trimming count queries.
            if (ClientHistoryRepoServiceImpl.historyQueue.isEmpty()) {
                return true;
            }
            if (ClientHistoryRepoServiceImpl.LOGGER.isDebugEnabled()) {
                ClientHistoryRepoServiceImpl.LOGGER.debug("Saving ClientHistory Queue [{}]",
                        ClientHistoryRepoServiceImpl.historyQueue.size());
            }
            // Every pending entry goes into one batch, and saveAll also trims the table
            // afterwards.
            List<ClientHistoryDO> dumpList = new ArrayList<>();
            ClientHistoryRepoServiceImpl.historyQueue.drainTo(dumpList);
            repoService.saveAll(dumpList);
            return true;
        }
    }
