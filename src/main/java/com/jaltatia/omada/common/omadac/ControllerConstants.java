/*
 * Holds fixed application-wide values: display strings, version identifiers, classpath locations
 * of JSON resource files, and a flag.
 */
package com.jaltatia.omada.common.omadac;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ControllerConstants {
    public static final String APP_NAME = "Omada Controller";

    public static final String VERSION = "4.1.4";

    public static final String MIN_VERSION = "4.1.0";

    public static final String API_VERSION = "1.0";

    public static final String COPYRIGHT = "Copyright &#169; 2013-2020 Example Corp.";

    public static final String LZO_VERSION = "lzo-2.07";

    /**
     * The value is wrapped in a mutable ArrayList, so unlike the other constants any caller can
     * change its contents at run time.
     */
    public static final List<String> LZO_VERSIONS = new ArrayList<>(Arrays.asList(LZO_VERSION));

    public static final String INIT_DATA_PATH = "/json/InitData.json";

    public static final String SORT_MAP_PATH = "/json/sortMap.json";

    public static final String FILTER_MAP_PATH = "/json/filterMap.json";

    public static final String LOG_TYPE_PATH = "/json/logType.json";

    public static final String MODEL_ID_LIST_PATH = "/json/modelIdList.json";

    public static final String SCHEMA_VERSION = "2";

    public static final boolean ENABLE_FLAG = true;
}
