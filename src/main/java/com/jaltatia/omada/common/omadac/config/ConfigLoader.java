/*
 * Loads .properties files into PropertyConfig objects and keeps them in one static cache so each
 * is read once. getConfig resolves a name through FileUtil, falling back to the properties folder
 * under the eap.home system property, then hands the file to loadFile; loadConfig passes the name
 * straight to PropertyConfig; loadDirectory walks a tree and loads every .properties file. Only
 * configs whose isLoaded is true are cached, so a failed load is tried again on the next request.
 */
package com.jaltatia.omada.common.omadac.config;

import com.jaltatia.omada.common.util.FileUtil;
import com.jaltatia.omada.common.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigLoader {
    private static final String PROPERTIES_SUFFIX = ".properties";
    private static final Logger logger = LoggerFactory.getLogger(ConfigLoader.class);
    /**
     * Entries from loadFile are keyed by bare file name, but entries from loadConfig by the exact
     * string given.
     */
    private static final Map<String, PropertyConfig> configCache = new HashMap<>();

    /**
     * 从properties文件中加载参数
     * 加载成功后按文件名放入缓存
     */
    private static synchronized PropertyConfig loadFile(File file) {
        if (null != file && file.exists() && !file.isDirectory()) {
            if (!configCache.containsKey(file.getName())) {
                PropertyConfig propertyConfig = new PropertyConfig(file);
                if (propertyConfig.isLoaded()) {
                    configCache.put(file.getName(), propertyConfig);
                    logger.info("success to load configuration {}", file.getName());
                }
                return propertyConfig;
            } else {
                return configCache.get(file.getName());
            }
        }
        return null;
    }

    /**
     * 按文件名返回配置
     * 这里的获取的file不需要绝对路径
     */
    public static PropertyConfig getConfig(String name) {
        if (StringUtil.isEmpty(name)) {
            return null;
        }
        // 首先尝试从configCache中获取，防止重复load
        if (configCache.containsKey(name)) {
            return configCache.get(name);
        }
        File file = FileUtil.getFile(name);
        // With eap.home unset, getProperty returns null and the built path starts with the text
        // "null".
        if (file == null || !file.exists()) {
            // 如果根据相对路径找不到，再到 eap.home 下的 properties 目录寻找
            file = FileUtil
                    .getFile(System.getProperty(PathConfigKeys.EAP_HOME_KEY) +
                                    File.separator +
                                    "properties" +
                                    File.separator +
                                    name);
        }
        return loadFile(file);
    }

    public static PropertyConfig loadConfig(String name) {
        if (StringUtil.isEmpty(name)) {
            return null;
        }

        if (configCache.containsKey(name)) {
            return configCache.get(name);
        }

        // Skips getConfig's existence checks; the name goes straight to PropertyConfig's String
        // constructor.
        PropertyConfig propertyConfig = new PropertyConfig(name);
        if (propertyConfig.isLoaded()) {
            configCache.put(name, propertyConfig);
            logger.info("success to load configuration {}", name);
        }
        return propertyConfig;
    }

    /**
     * Depth-first: conf/a.properties and conf/sub/b.properties both load, while other files are
     * skipped.
     */
    public static void loadDirectory(File file) throws IOException {
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                if (!f.isDirectory() && f.getName().endsWith(PROPERTIES_SUFFIX)) {
                    loadFile(f);
                } else if (f.isDirectory()) {
                    loadDirectory(f);
                }
            }
        }
    }

    public static void loadConfigDirectory(String path) throws IOException {
        logger.debug("start to load configurations from dir {}", path);
        File dir = FileUtil.getFile(path);
        loadDirectory(dir);
    }
}
