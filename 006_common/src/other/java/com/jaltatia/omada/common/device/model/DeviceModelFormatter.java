/*
 * Builds display labels for device models of the form model, optional region name in parentheses,
 * then " v" and a version. The version first goes through ModelVersionMapper.extractVersion, which
 * can widen it to a shared range. For example, model "EAP110" with version "2.0" and no region
 * yields "EAP110 v1.0/2.0".
 */
package com.jaltatia.omada.common.device.model;

import com.jaltatia.omada.common.region.RegionCodes;
import com.jaltatia.omada.common.util.StringUtil;

public class DeviceModelFormatter {

    public static String formatModelNameOrDefault(String defaultModelName, String defaultModelVer, Integer region, String modelName) {
        String ver = ModelVersionMapper.extractVersion(defaultModelName, defaultModelVer);
        if (StringUtil.isEmpty(modelName)) {
            return buildModelLabel(defaultModelName, ver, region);
        }

        // A non-empty modelName replaces the default name and drops the region.
        return modelName + " v" + ver;
    }

    public static String formatModelLabel(String model, String ver, Integer region) {
        ver = ModelVersionMapper.extractVersion(model, ver);
        return buildModelLabel(model, ver, region);
    }

    public static String buildModelLabel(String model, String ver, Integer region) {
        String regionName = null;
        if (region != null) {
            // The integer region is converted to a code before its name is looked up; a blank name
            // adds no parentheses.
            regionName = RegionCodes.getName(RegionCodes.toCode(region));
        }

        StringBuilder sb = new StringBuilder();
        sb.append(model);
        if (!StringUtil.isEmpty(regionName)) {
            sb.append("(").append(regionName).append(")");
        }
        sb.append(" v").append(ver);
        return sb.toString();
    }

}
