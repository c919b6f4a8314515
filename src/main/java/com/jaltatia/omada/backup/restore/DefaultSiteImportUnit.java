/*
 * Consumes one unknown entry: nextToken moves from the field name onto its value, and skipChildren
 * jumps past that value's whole array or object, or leaves a scalar as it is. The path, siteKey
 * and idMaps arguments are ignored.
 */
package com.jaltatia.omada.backup.restore;

import com.jaltatia.omada.backup.json.JsonStreamReader;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

import java.io.IOException;
import java.util.Map;

/**
 * Takes the entries of a site export whose key this controller does not know. The value is read
 * past and nothing is imported.
 */
@KeepClassNameAndSetter
public class DefaultSiteImportUnit {

    public void importUnit(JsonStreamReader reader, String[] path, String siteKey,
                           Map<String, Map<String, String>> idMaps) throws IOException {
        reader.nextToken();
        reader.getParser().skipChildren();
    }
}
