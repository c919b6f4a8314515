/*
 * Static wrapper that posts a getIntlFwList query to the cloud over the shared HTTP client and
 * returns the unprocessed JSON reply; the constants are the request and reply field names,
 * including the per-firmware MD5 field.
 */
package com.jaltatia.omada.cloud.platform.notify;

import com.jaltatia.omada.cloud.platform.CloudHttpClientManager;

import java.io.IOException;

import org.json.JSONObject;

public class IntlFirmwareListApi {

    private IntlFirmwareListApi(){
    }

    /**
     * Passes any IOException from the client to the caller and does not check the returned JSON.
     */
    public static JSONObject requestIntlFwList(JSONObject params) throws IOException {
        JSONObject result = CloudHttpClientManager.getInstance().sendPostRequest(
                GET_INTL_FW_LIST_METHOD,
                params);

        return result;
    }

    public static final String GET_INTL_FW_LIST_METHOD = "getIntlFwList";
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
    public static final String fwMd5Key = "fwMD5";

}
