/*
 * Reports the controller's identity: its type, whether initial setup is finished, and fixed API
 * and controller version strings with app support turned on. Initialization info comes from a
 * repository service set through the setter, which must be called before the first request.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.apigateway.api.service.configure.global.OmadacApiService;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.domain.entity.omada.global.setting.InitializationInfoDO;
import com.jaltatia.omada.manager.repository.global.setting.InitializationInfoRepoService;
import com.jaltatia.omada.service.vo.OmadacBasicInfoVO;

@KeepClassNameAndSetter
public class OmadacApiServiceImpl implements OmadacApiService {

    private InitializationInfoRepoService initializationInfoRepoService;

    /** 获取Omadac身份信息 */
    @Override
    public OperationResponse getOmadacBasicInfo() {
        InitializationInfoDO initObj = initializationInfoRepoService.getInitializationInfo();
        OmadacBasicInfoVO vo = new OmadacBasicInfoVO();
        vo.setType(OmadacType.getCurrent().getValue());
        // Configured is true only when initialization info exists and its flag is Boolean.TRUE; a
        // missing record or a null flag both give false.
        vo.setConfigured(initObj != null && Boolean.TRUE.equals(initObj.getConfigured()));
        vo.setApiVer("2");
        vo.setControllerVer("4.4.8");
        vo.setSupportApp(true);
        return new OperationResponse(ErrorCode.OK, vo);
    }

    public void setInitializationInfoRepoService(InitializationInfoRepoService initializationInfoRepoService) {
        this.initializationInfoRepoService = initializationInfoRepoService;
    }
}
