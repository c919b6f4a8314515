package com.jaltatia.omada.service.api.global.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jaltatia.omada.apigateway.api.service.backup.AutoBackupDTO;
import com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.vo.embed.BaseScheduleTimeVO;
import com.jaltatia.omada.common.constant.RetentionType;
import com.jaltatia.omada.common.error.OperationResponse;

import org.junit.jupiter.api.Test;

class AutoBackupApiServiceImplTest {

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
        AutoBackupApiServiceImpl service = new AutoBackupApiServiceImpl();

        assertEquals(OperationResponse.PARAM_ERROR, service.saveAutoBackup(dailySchedule(0)));
        assertEquals(OperationResponse.PARAM_ERROR, service.saveAutoBackup(dailySchedule(51)));
    }
}
