/*
 * Reads /json/InitData.json from the classpath and keeps it in three static forms: the raw text, a
 * parsed Data object and a generic map. Each getter loads the file when its cached form is missing
 * and returns null if loading fails. getInitData parses a new Data on every call, getInitDataCache
 * returns the shared instance, and getInitSiteSettingByKey converts one siteSetting entry from the
 * map into a requested class.
 */
package com.jaltatia.omada.manager.cache.initdata;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.domain.entity.omada.site.setting.AbstractSiteSettingDO;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StreamUtils;

@KeepClass
public class InitDataCache {

    private static final Logger logger = LoggerFactory.getLogger(InitDataCache.class);

    private static String initDataStr = null;
    private static Data initData = null;
    private static Map<String, Object> initDataMap = null;

    /**
     * Returns 0 on success and -1 on any exception, which is logged. The three fields are set in
     * order, so if parsing fails after the text is read, initDataStr is set while the other fields
     * keep their old values.
     */
    public static int loadInitData() {
        try(InputStream inputStream = InitDataCache.class.getResourceAsStream("/json/InitData.json")) {
            initDataStr = StreamUtils.copyToString(inputStream, StandardCharsets.UTF_8);
            initData = JsonUtils.fromJson(initDataStr, Data.class);
            initDataMap = JsonUtils.toMap(initDataStr);
            return 0;
        } catch (Exception e) {
            logger.error(e.toString(), e);
            return -1;
        }
    }

    /**
     * A fresh object is parsed from the stored text each time, so callers may change the result
     * without touching the shared copy.
     */
    public static Data getInitData() {
        if (null == initDataStr || null == initDataMap) {
            if (loadInitData() != 0) {
                return null;
            }
        }
        return JsonUtils.fromJson(initDataStr, Data.class);
    }

    /**
     * Returns the shared instance, so changes made by one caller are seen by every later caller.
     */
    public static Data getInitDataCache() {
        if (null == initData || null == initDataMap) {
            if (loadInitData() != 0) {
                return null;
            }
        }
        return initData;
    }

    public static <DO extends AbstractSiteSettingDO>
    DO getInitSiteSettingByKey(String settingKey, Class<DO> entryClass) {
        if (null == initData || null == initDataMap) {
            if (loadInitData() != 0) {
                return null;
            }
        }
        // The unchecked cast assumes the "siteSetting" key holds a JSON object in the file.
        Map<String, Object> siteSettingMap = (Map<String, Object>) initDataMap.get("siteSetting");
        if (siteSettingMap == null) {
            logger.error("Failed to load siteSetting from initDataMap");
            return null;
        }
        // A missing key gives null, the same result as a load failure.
        if (siteSettingMap.containsKey(settingKey)) {
            // convertValue maps the generic map entry onto entryClass, so the JSON keys under that
            // setting must fit that class's properties.
            return JsonUtils.getObjectMapper().convertValue(siteSettingMap.get(settingKey), entryClass);
        }
        return null;
    }
}
