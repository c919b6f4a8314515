/*
 * Builds the model string shown for a device: the model, an optional region name in parentheses,
 * then " v" and a version. The version first passes through ModelVersionResolver. A non-empty
 * local alias replaces both the model and the region part.
 */
package com.jaltatia.omada.common.device.model;

import com.jaltatia.omada.common.region.RegionCode;
import com.jaltatia.omada.common.util.StringUtil;

public class DeviceModelFormatter {

    /**
     * The first argument serves as the model and the second as its version. With the alias "Office
     * AP" and version "2.0", the result is "Office AP v2.0", and the region is ignored.
     */
    public static String displayModel(String hardwareVer, String firmwareVer, Integer regionCode, String localAlias) {

        String hardWareVersion = ModelVersionResolver.resolveVersion(hardwareVer, firmwareVer);

        if (StringUtil.isEmpty(localAlias)) {
            return formatModelWithRegion(hardwareVer, hardWareVersion, regionCode);
        } else {
            return localAlias + " v" + hardWareVersion;
        }
    }

    public static String displayModel(String hardWareVer, String firmwareVer, Integer regionCode) {

        String hardWareVersion = ModelVersionResolver.resolveVersion(hardWareVer, firmwareVer);

        return formatModelWithRegion(hardWareVer, hardWareVersion, regionCode);
    }

    /**
     * The region code goes through RegionCode only when it is not null. An empty display name
     * leaves out the parentheses, so "EAP225" with "1.0/2.0" gives "EAP225 v1.0/2.0".
     */
    public static String formatModelWithRegion(String deviceModel, String deviceVersion, Integer regionCode) {

        String regionDisplayName = null;
        if (regionCode != null) {
            regionDisplayName = RegionCode.getDisplayName(RegionCode.fromCode(regionCode));
        }

        StringBuilder sb = new StringBuilder();
        // A null model is appended as the text "null".
        sb.append(deviceModel);
        if (!StringUtil.isEmpty(regionDisplayName)) {
            sb.append("(");
            sb.append(regionDisplayName);
            sb.append(")");
        }
        sb.append(" v");
        sb.append(deviceVersion);

        return sb.toString();
    }

}
