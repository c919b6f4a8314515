/*
 * Checks the auto-backup API's save rules and its listing of backup files. One test calls
 * saveAutoBackup on an instance made with new and no program started, so the file-count refusal
 * must come back without any started program. The other starts its own program, enables the stored
 * schedule, runs one backup, expects exactly one listed file, and then has a retention value
 * outside the accepted ones refused; its finally block always shuts the program down.
 */
package com.jaltatia.omada.service.api.global.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.backup.AutoBackupApiService;
import com.jaltatia.omada.apigateway.api.service.backup.AutoBackupDTO;
import com.jaltatia.omada.apigateway.api.service.backup.AutoBackupFileVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.vo.embed.BaseScheduleTimeVO;
import com.jaltatia.omada.common.constant.RetentionType;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.service.global.autobackup.AutoBackupService;
import com.jaltatia.omada.start.OmadaBootstrap;
import com.jaltatia.omada.start.TestHome;

import org.junit.jupiter.api.Test;

class AutoBackupApiServiceImplTest {

    /**
     * A daily schedule at 03:00 (timing type 1, hour 3, minute 0) with the default retention, so
     * the file count is the only value that differs between calls.
     */
    private static AutoBackupDTO dailySchedule(int maxNumberOfFile) {
        BaseScheduleTimeVO occurrence = new BaseScheduleTimeVO();
        occurrence.setTimingType(1);
        occurrence.setHour(3);
        occurrence.setMinute(0);
        AutoBackupDTO dto = new AutoBackupDTO();
        dto.setEnable(true);
        dto.setOccurrence(occurrence);
        dto.setMaxNumberOfFile(maxNumberOfFile);
        dto.setRetention(RetentionType.DEFAULT.getValue());
        return dto;
    }

    @Test
    void savingAScheduleKeepingOutsideOneToFiftyFilesIsAParamError() {
        // Built with new rather than taken from the context, so this test runs without a started
        // program.
        AutoBackupApiServiceImpl service = new AutoBackupApiServiceImpl();

        // 0 and 51 sit just outside the accepted 1 to 50 range, and both must return the
        // PARAM_ERROR constant itself.
        assertEquals(OperationResponse.PARAM_ERROR, service.saveAutoBackup(dailySchedule(0)));
        assertEquals(OperationResponse.PARAM_ERROR, service.saveAutoBackup(dailySchedule(51)));
    }

    @Test
    void aBackupWithTheDefaultRetentionIsListedAndARetentionOutsideTheValuesIsRefused() throws Exception {
        OmadaBootstrap bootstrap = TestHome.startProgram();
        try {
            AutoBackupApiService api = SpringContextHolder.getBean(AutoBackupApiService.class);
            // The current setting is read and saved back with only enable changed, so every other
            // field keeps its stored value.
            AutoBackupDTO dto = (AutoBackupDTO) api.getAutoBackup().getResult();
            dto.setEnable(true);
            assertTrue(api.saveAutoBackup(dto).success());
            // The run names its file after the retention (its content goes through Rc4Util's hidden key, README).
            SpringContextHolder.getBean(AutoBackupService.class).runAutoBackup();
            QueryDataVO query = new QueryDataVO();
            query.setCurrentPage(1);
            query.setCurrentPageSize(10);
            GridVO<AutoBackupFileVO> grid = (GridVO<AutoBackupFileVO>) api.listAutoBackupFiles(query).getResult();
            // Exactly one file is expected, which assumes this program run started with no earlier
            // backup files.
            assertEquals(1, grid.getTotalRows());

            dto.setRetention(5); // no number of days kept
            assertEquals(ErrorCode.INVALID_REQUEST_PARAMS.getCode(), api.saveAutoBackup(dto).getErrorCode());
        } finally {
            bootstrap.shutdown();
        }
    }
}
