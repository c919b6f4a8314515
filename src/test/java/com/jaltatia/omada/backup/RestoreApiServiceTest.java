package com.jaltatia.omada.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.omada.apigateway.api.service.backup.RestoreApiService;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.omadac.restore.RestoreManager;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.start.OmadaBootstrap;
import com.jaltatia.omada.start.TestHome;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RestoreApiServiceTest {

    private static OmadaBootstrap bootstrap;

    @BeforeAll
    static void start() throws Exception {
        bootstrap = TestHome.startProgram();
    }

    @AfterAll
    static void stop() {
        bootstrap.shutdown();
    }

    @Test
    void thePrepareStepAnswersOkWhenNoRestoreRunsAndRestoreRunningWhileOneRuns() {
        RestoreApiService api = SpringContextHolder.getBean(RestoreApiService.class);

        assertEquals(ErrorCode.OK.getCode(), api.checkRestoreState().getErrorCode());
        assertEquals(RestoreManager.PUBLIC_STATUS_PREPARE, RestoreManager.getRestoreResult().getStatus());

        assertTrue(RestoreManager.startRestoreStage());
        try {
            assertEquals(ErrorCode.RESTORE_RUNNING.getCode(), api.checkRestoreState().getErrorCode());
        } finally {
            RestoreManager.stopRestore();
        }
    }
}
