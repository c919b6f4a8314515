/*
 * Builds one cached description of the controller (id, OS family, app name and version, platform
 * value, OS name) and posts it with a list of events to the data cloud's upload path. uploadEvents
 * takes that shared description from getBasicData, sets the events on it, serializes it and sends
 * it, returning true only when the response holds error_code 0. The description is filled lazily
 * on the first getBasicData call, so the repository service must be injected before then.
 */
package com.jaltatia.omada.datatrack.datacloud.impl;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.SystemUtil;
import com.jaltatia.omada.datatrack.datacloud.DataCloudClient;
import com.jaltatia.omada.datatrack.datacloud.DataCloudService;
import com.jaltatia.omada.datatrack.datacollect.model.common.BasicDataDTO;
import com.jaltatia.omada.datatrack.datacollect.model.common.EventDataDTO;
import com.jaltatia.omada.datatrack.datacollect.model.common.SrpDataDTO;
import com.jaltatia.omada.manager.repository.global.ControllerSettingRepoService;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class DataCloudServiceImpl implements DataCloudService {

    private static final Logger logger = LoggerFactory.getLogger(DataCloudServiceImpl.class);

    private static final String uploadBasicDataPath = "/api/data/app/uploadBasicData";

    private static final String appName = "Omada SDN controller";

    private static final int successErrorCode = 0;

    private ControllerSettingRepoService controllerSettingRepoService;

    /**
     * Static, so every instance of this class shares one value; once set it is never cleared, so
     * the controller id and OS fields are read only on the first call.
     */
    private static BasicDataDTO cachedBasicData = null;


    @Override
    public boolean uploadEvents(List<EventDataDTO> eventDataList) {
        BasicDataDTO basicData = getBasicData();
        // getBasicData returns one shared instance, so this replaces the event list every other
        // caller of it sees.
        basicData.setEl(eventDataList);
        // The bean is turned into JSON through its getters here, so the payload reflects the event
        // list just set.
        JSONObject basicDataJson = new JSONObject(basicData);
        JSONObject responseBody;
        try {
            DataCloudClient dataCloudClient = DataCloudClient.getInstance();
            logger.debug("UploadBasicData.");
            responseBody = dataCloudClient.postJson(uploadBasicDataPath, basicDataJson);
        } catch (UnknownHostException e) {
            logger.warn("Failed to upload basicData.", e.getMessage());
            return false;
        } catch (IOException e) {
            logger.error("Failed to upload basicData.", e);
            return false;
        }
        logger.debug("UploadBasicData response:{}", responseBody);
        // A response without error_code, or with any nonzero code, returns false so the caller can
        // keep the events and retry.
        if (JsonUtils.hasKey(responseBody, "error_code")) {
            int errorCode = responseBody.optInt("error_code");
            switch (errorCode) {
                // A case label needs a compile-time constant, which the static final int provides.
                case successErrorCode:
                    logger.debug("Upload basicData success.");
                    return true;
                default:
                    logger.warn("Failed to upload basicData [{}], errorCode: {}", basicData, errorCode);
                    // need retry
                    return false;
            }
        } else {
            logger.warn("Failed to upload basicData [{}], cannot resolve data cloud response.", basicData);
            // need retry
            return false;
        }
    }

    @Override
    public BasicDataDTO getBasicData() {
        if (cachedBasicData != null) {
            return cachedBasicData;
        }
        BasicDataDTO basicData = new BasicDataDTO();
        basicData.setUvi(controllerSettingRepoService.getControllerId());
        // Any OS that is not Windows is reported as "linux".
        basicData.setSr(SystemUtil.isWindows() ? "windows" : "linux");
        SrpDataDTO srpData = new SrpDataDTO();
        srpData.setApn(appName);
        srpData.setApv("4.4.8");
        srpData.setPlv(String.valueOf(OmadacType.getCurrent().getValue()));
        srpData.setSv(System.getProperty("os.name"));
        basicData.setSrp(srpData);
        cachedBasicData = basicData;
        return cachedBasicData;
    }

    /**
     * Must be called before the first getBasicData, which reads the controller id from this
     * service.
     */
    public void setControllerSettingRepoService(ControllerSettingRepoService controllerSettingRepoService) {
        this.controllerSettingRepoService = controllerSettingRepoService;
    }
}
