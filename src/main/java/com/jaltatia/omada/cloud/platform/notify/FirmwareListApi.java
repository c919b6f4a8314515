/*
 * Static wrapper that posts a getFwListForDevice query to the cloud through the shared HTTP client
 * and returns the raw JSON reply; the constants name the request and reply fields.
 */
package com.jaltatia.omada.cloud.platform.notify;

import com.jaltatia.omada.cloud.platform.CloudHttpClientManager;

import java.io.IOException;

import org.json.JSONObject;

public class FirmwareListApi {

    private FirmwareListApi(){
    }

    /**
     * Callers build params with the key constants below; an IOException from the client reaches
     * the caller unchanged, and the reply is not checked.
     */
    public static JSONObject requestFwList(JSONObject params) throws IOException {
        return CloudHttpClientManager.getInstance().sendPostRequest(
                GET_FW_LIST_METHOD,
                params);
    }

    public static final String GET_FW_LIST_METHOD = "getFwListForDevice";
    public static final String deviceIdKey = "deviceId";
    public static final String hwIdKey = "hwId";
    public static final String fwIdKey = "fwId";
    public static final String oemIdKey = "oemId";
    public static final String devFwCurrentVerKey = "devFwCurrentVer";
    public static final String localeKey = "locale";
    public static final String fwListKey = "fwList";
    public static final String fwVerKey = "fwVer";
    public static final String fwUrlKey = "fwUrl";
    public static final String fwTypeKey = "fwType";
    public static final String fwTitleKey = "fwTitle";
    public static final String fwReleaseLogKey = "fwReleaseLog";

}
