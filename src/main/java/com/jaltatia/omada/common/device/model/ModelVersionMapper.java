/*
 * Maps model and version pairs that share one firmware line onto a combined alias such as "EAP225
 * 1.0/2.0". The mapper can return that alias whole for a firmware model string, or only its
 * version part. A model absent from the table, or given with another version, comes back
 * unchanged.
 */
package com.jaltatia.omada.common.device.model;

import com.jaltatia.omada.common.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModelVersionMapper {
    
    /**
     * Matches a whole string of one non-space token, whitespace, then a second token, which is
     * captured; for "EAP330 1.0/2.0", group 1 is "1.0/2.0".
     */
    private static final Pattern versionPattern = Pattern.compile("\\S+\\s+(\\S+)");

    /**
     * Each alias is the model, a space, and both versions joined by a slash, so versionPattern can
     * split it.
     */
    private static final String EAP110_ALIAS = "EAP110 1.0/2.0";
    private static final String EAP115_ALIAS = "EAP115 1.0/2.0";
    private static final String EAP225_ALIAS = "EAP225 1.0/2.0";
    private static final String EAP320_ALIAS = "EAP320 1.0/2.0";
    private static final String EAP330_ALIAS = "EAP330 1.0/2.0";

    /**
     * 版本映射
     */
    private static final String[][] versionAliases = new String[][] {
                                                                     { "EAP110 1.0", EAP110_ALIAS },
                                                                     { "EAP110 2.0", EAP110_ALIAS },
                                                                     { "EAP115 1.0", EAP115_ALIAS },
                                                                     { "EAP115 2.0", EAP115_ALIAS },
                                                                     { "EAP225 1.0", EAP225_ALIAS },
                                                                     { "EAP225 2.0", EAP225_ALIAS },
                                                                     { "EAP320 1.0", EAP320_ALIAS },
                                                                     { "EAP320 2.0", EAP320_ALIAS },
                                                                     { "EAP330 1.0", EAP330_ALIAS },
                                                                     { "EAP330 2.0", EAP330_ALIAS },
    };

    /**
     * Compares exact strings, so "EAP110 1.0" maps to "EAP110 1.0/2.0" while "eap110 1.0" or
     * "EAP110  1.0" stays unchanged; null and empty input are returned as given.
     */
    public static String normalizeModel(String fwModel) {
        if (StringUtil.isEmpty(fwModel)) {
            return fwModel;
        }

        for (String[] alias : versionAliases) {
            if (fwModel.equals(alias[0])) {
                return alias[1];
            }
        }

        return fwModel;
    }

    /**
     * Returns the version part of the alias when the pair is in the table, otherwise modelVer
     * itself.
     */
    public static String extractVersion(String model, String modelVer) {
        StringBuilder sb = new StringBuilder();
        // The key is "model version" with one space, matching the table's first column.
        sb.append(model).append(" ").append(modelVer);

        String alias = null;
        for (String[] versionAlias : versionAliases) {
            if (sb.toString().equals(versionAlias[0])) {
                alias = versionAlias[1];
                break;
            }
        }

        // Only a pair found in the table reaches the pattern; "EAP220" with "1.0" is absent, so
        // "1.0" is returned.
        if (!StringUtil.isBlank(alias)) {
            Matcher matcher = versionPattern.matcher(alias);
            if (matcher.matches()) {
                return matcher.group(1);
            }
        }

        return modelVer;
    }
}
