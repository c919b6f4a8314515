/*
 * Maps certain model-and-version pairs onto a shared alias, so that versions 1.0 and 2.0 of one
 * model display alike. resolveAlias looks up a full "model version" string. resolveVersion builds
 * that string from separate parts and returns only the version part of the alias.
 */
package com.jaltatia.omada.common.device.model;

import com.jaltatia.omada.common.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModelVersionResolver {

    /**
     * Captures the second whitespace-separated token. Because matches() must cover the whole
     * input, the string must be exactly two tokens.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("\\S+\\s+(\\S+)");

    /**
     * Each row is an exact "model version" key followed by its display alias. Keys are compared
     * with equals, so case and spacing must match exactly.
     */
    private static final String[][] VERSION_ALIASES = new String[][]{
            {"EAP110 1.0", "EAP110 1.0/2.0"},
            {"EAP110 2.0", "EAP110 1.0/2.0"},
            {"EAP115 1.0", "EAP115 1.0/2.0"},
            {"EAP115 2.0", "EAP115 1.0/2.0"},
            {"EAP225 1.0", "EAP225 1.0/2.0"},
            {"EAP225 2.0", "EAP225 1.0/2.0"},
            {"EAP320 1.0", "EAP320 1.0/2.0"},
            {"EAP320 2.0", "EAP320 1.0/2.0"},
            {"EAP330 1.0", "EAP330 1.0/2.0"},
            {"EAP330 2.0", "EAP330 1.0/2.0"}
    };

    /**
     * Some device versions are displayed under a combined alias.
     *
     * @param version the device hardware version
     * @return display hardware version, or origin if doesn't have aliases
     */
    public static String resolveAlias(String version) {

        if (StringUtil.isEmpty(version)) {
            return version;
        }

        for (String[] entry : VERSION_ALIASES) {
            if (version.equals(entry[0])) {
                return entry[1];
            }
        }

        return version;
    }

    /**
     * Joins the model and version with one space and searches the table. For "EAP110" and "2.0",
     * the key "EAP110 2.0" maps to "EAP110 1.0/2.0", and its second token "1.0/2.0" is returned.
     * Any other pair returns the version unchanged.
     */
    public static String resolveVersion(String deviceModel, String version) {

        StringBuilder modelVersionBuilder = new StringBuilder();
        modelVersionBuilder.append(deviceModel);
        modelVersionBuilder.append(" ");
        modelVersionBuilder.append(version);

        String versionAlias = null;
        for (String[] entry : VERSION_ALIASES) {
            // Rebuilds the key string for each row, and the first matching row wins.
            if (modelVersionBuilder.toString().equals(entry[0])) {
                versionAlias = entry[1];
                break;
            }
        }

        // Skips the regex when no row matched. Every alias in the table has exactly two tokens, so
        // the fallback below is reached only for keys that are not in the table.
        if (!StringUtil.isBlank(versionAlias)) {
            Matcher matcher = VERSION_PATTERN.matcher(versionAlias);
            if (matcher.matches()) {
                return matcher.group(1);
            }
        }

        return version;
    }

}
