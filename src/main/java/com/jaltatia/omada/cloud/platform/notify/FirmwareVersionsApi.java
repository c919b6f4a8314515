/*
 * Static wrapper that posts a getFwVersionsForDevice query to the cloud through the shared HTTP
 * client and returns the unprocessed JSON reply; the string constants are the field names callers
 * use to build the request and read the versions list.
 */
package com.jaltatia.omada.cloud.platform.notify;

import com.jaltatia.omada.cloud.platform.CloudHttpClientManager;

import java.io.IOException;

import org.json.JSONObject;

public class FirmwareVersionsApi {

    private FirmwareVersionsApi(){
    }

    /**
     * No validation or retry here: the client's IOException reaches the caller, and the JSON the
     * client returns is handed back as is.
     */
    public static JSONObject requestFwVersions(JSONObject params) throws IOException {
        JSONObject result = CloudHttpClientManager.getInstance().sendPostRequest(
                GET_FW_VERSIONS_METHOD,
                params);

        return result;
    }

    public static final String GET_FW_VERSIONS_METHOD = "getFwVersionsForDevice";
    public static final String deviceIdKey = "deviceId";
    public static final String hwIdKey = "hwId";
    public static final String fwIdKey = "fwId";
    public static final String oemIdKey = "oemId";
    public static final String devFwCurrentVerKey = "devFwCurrentVer";
    public static final String localeKey = "locale";
    public static final String fwVersionsKey = "fwVersions";
    public static final String fwVerKey = "fwVer";
    public static final String fwUrlKey = "fwUrl";
    public static final String fwTypeKey = "fwType";
    public static final String fwTitleKey = "fwTitle";
    public static final String fwReleaseLogKey = "fwReleaseLog";
    public static final String fwAdditionKey = "fwAddition";
    public static final String fwMd5Key = "fwMD5";

}
