/*
 * Answers app-facing queries: component info for APs, switches, gateways and the whole controller,
 * plus a discovery record that describes this controller. Each method builds its answer from
 * injected repositories and services and wraps it in an OperationResponse with OK. The exceptions
 * are an unknown AP MAC, which gives PARAM_ERROR, and the full component list before
 * initialization, which gives CONTROLLER_NOT_CONFIGURED. The methods share no state besides the
 * collaborator references, so they can be called in any order.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.apigateway.api.service.app.AppApiService;
import com.jaltatia.omada.cloud.omada.service.DeviceTokenService;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.manager.repository.device.ApRepoService;
import com.jaltatia.omada.manager.repository.global.ControllerSettingRepoService;
import com.jaltatia.omada.manager.repository.global.setting.GeneralSettingRepoService;
import com.jaltatia.omada.manager.repository.global.setting.InitializationInfoRepoService;
import com.jaltatia.omada.service.app.AppComponentService;
import com.jaltatia.omada.service.app.dto.AppDiscoveryInfoDTO;

@KeepClassNameAndSetter
public class AppApiServiceImpl implements AppApiService {

    /**
     * Read only by getComponentInfo, to decide whether the full list may be returned.
     */
    private InitializationInfoRepoService initializationInfoRepoService;

    private ApRepoService apRepoService;

    private AppComponentService appComponentService;

    private ControllerSettingRepoService controllerSettingRepoService;

    /**
     * Read only by getDiscoveryInfo, for the display name.
     */
    private GeneralSettingRepoService generalSettingRepoService;

    /**
     * Used only when the controller is not local, to supply the discovery id.
     */
    private DeviceTokenService deviceTokenService;

    @Override
    public OperationResponse getApComponentInfo(String deviceMac) {
        // The AP is looked up by MAC alone, with no site. Its mesh flag is the only
        // device-specific input to the component info returned.
        ApDO ado = apRepoService.getApByMac(deviceMac);
        // An unknown MAC gives PARAM_ERROR, not a not-found code.
        if (ado == null) {
            return OperationResponse.PARAM_ERROR;
        }
        // Mesh counts as supported only when the device misc block exists and supportMesh is set
        // and greater than zero. A missing block or flag means false.
        boolean supportMesh = ado.getDeviceMisc() != null && ado.getDeviceMisc().getSupportMesh() != null && ado.getDeviceMisc().getSupportMesh() > 0;
        // For example, supportMesh 2 gives true, while 0 or a negative value gives false.
        return new OperationResponse(ErrorCode.OK, appComponentService.getApComponentInfo(supportMesh));
    }

    @Override
    public OperationResponse getSwitchComponentInfo(String mac) {
        return new OperationResponse(ErrorCode.OK, appComponentService.getSwitchComponentInfo());
    }

    @Override
    public OperationResponse getGatewayComponentInfo(String mac) {
        return new OperationResponse(ErrorCode.OK, appComponentService.getGatewayComponentInfo());
    }

    @Override
    public OperationResponse getComponentInfo() {
        // The full app list is refused until initialization is done. The anonymous list below has no
        // such check.
        if (!initializationInfoRepoService.isInitialized()) {
            return new OperationResponse(ErrorCode.CONTROLLER_NOT_CONFIGURED);
        }
        // The flag passed to getComponentInfo is the only difference between this list and the
        // anonymous one, which passes true.
        return new OperationResponse(ErrorCode.OK, appComponentService.getComponentInfo(false));
    }

    @Override
    public OperationResponse getComponentInfoAnon() {
        return new OperationResponse(ErrorCode.OK, appComponentService.getComponentInfo(true));
    }

    @Override
    public OperationResponse getDiscoveryInfo() {
        AppDiscoveryInfoDTO appDiscoveryInfoDTO = new AppDiscoveryInfoDTO();
        // A local controller reports its stored controller id. Otherwise the id is derived from
        // the cloud omada id.
        if (OmadacType.isLocal()) {
            appDiscoveryInfoDTO.setId(controllerSettingRepoService.findControllerId().getControllerId());
        } else {
            String omadaId = deviceTokenService.getOmadaId();
            appDiscoveryInfoDTO.setId(omadaId);
        }
        // The display name comes from the "generalSetting" entry of the general settings.
        appDiscoveryInfoDTO.setName(generalSettingRepoService.getGeneralSetting("generalSetting").getName());
        // Version and model are fixed strings, the same on every controller. The platform type
        // comes from OmadacType, which also decides the local-or-cloud branch above.
        appDiscoveryInfoDTO.setVersion("4.4.8");
        appDiscoveryInfoDTO.setModel("Omada Controller");
        appDiscoveryInfoDTO.setPlatformType(OmadacType.getCurrent().getValue());
        return new OperationResponse(ErrorCode.OK, appDiscoveryInfoDTO);
    }

    public void setAppComponentService(AppComponentService appComponentService) {
        this.appComponentService = appComponentService;
    }

    public void setApRepoService(ApRepoService apRepoService) {
        this.apRepoService = apRepoService;
    }

    public void setInitializationInfoRepoService(InitializationInfoRepoService initializationInfoRepoService) {
        this.initializationInfoRepoService = initializationInfoRepoService;
    }

    public void setControllerSettingRepoService(ControllerSettingRepoService controllerSettingRepoService) {
        this.controllerSettingRepoService = controllerSettingRepoService;
    }

    public void setGeneralSettingRepoService(GeneralSettingRepoService generalSettingRepoService) {
        this.generalSettingRepoService = generalSettingRepoService;
    }

    public void setDeviceTokenService(DeviceTokenService deviceTokenService) {
        this.deviceTokenService = deviceTokenService;
    }
}
