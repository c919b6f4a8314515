/*
 * Fixed values shared across the controller: the product name, version labels, classpath JSON
 * resource paths and a feature switch. SyslogSender puts PRODUCT_NAME into each syslog header as
 * the app name.
 */
package com.jaltatia.omada.common.omadac;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OmadacConstants {

    public static final String PRODUCT_NAME = "Omada Controller";

    /**
     * Compile-time String constants are inlined into the classes that use them, so changing one
     * needs those callers recompiled too.
     */
    public static final String VERSION   = "4.4.8";
    public static final String BASE_VERSION = "4.4.0";
    public static final String SCHEMA_VERSION = "1.0";


    public static final String COPYRIGHT = "Copyright &#169; 2013-2021 Example Vendor Inc.";

    public static final String LZO_VERSION = "lzo-2.07";

    /**
     * Only static members, so the class is never instantiated.
     */
    private OmadacConstants() {
    }

    /**
     * Final fixes only the reference; the ArrayList itself still accepts add and remove from any
     * caller.
     */
    public static final List<String> COMPRESSION_LIBRARIES = new ArrayList<>(Arrays.asList(
        LZO_VERSION
    ));

    public static final String INIT_DATA_JSON_PATH = "/json/InitData.json";

    public static final String SORT_MAP_JSON_PATH = "/json/sortMap.json";

    public static final String FILTER_MAP_JSON_PATH = "/json/filterMap.json";

    public static final String LOG_TYPE_JSON_PATH = "/json/logType.json";

    public static final String MODEL_ID_LIST_JSON_PATH = "/json/modelIdList.json";

    public static final String COUNTRY_CODE_JSON_PATH = "/json/countryCode.json";

    public static final String CONFIG_VERSION = "2";

    /**
     * A compile-time constant true, so uses of it are inlined and branches on it are fixed at
     * compile time.
     */
    public static final boolean FEATURE_ENABLED = true;
}
