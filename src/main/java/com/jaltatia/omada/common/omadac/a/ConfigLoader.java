/*
 * Loads properties files into PropertyConfig objects and keeps the successfully loaded ones in a
 * shared static map, so repeated requests return the same instance. load finds a file by resource
 * name with a fallback directory, loadFromPath reads a given path, and loadDirectory walks a
 * folder tree. File-based loading funnels through loadFromFile.
 */
package com.jaltatia.omada.common.omadac.a;

import com.jaltatia.omada.common.omadac.config.PropertyConfig;
import com.jaltatia.omada.common.util.ResourceFileUtil;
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
     * The key depends on the entry point: loadFromFile stores under the bare file name, and
     * loadFromPath stores under the full path string it was given.
     */
    private static final Map<String, PropertyConfig> CACHE = new HashMap<>();

    private synchronized static PropertyConfig loadFromFile(File location) {
        PropertyConfig configuration;
        if (null == location || !location.exists() || location.isDirectory()) {
            return null;
        }
        // Only loaded configurations are cached, so a file that failed to parse is retried on the
        // next call; the unloaded object is still returned. Two files with the same name in
        // different folders share one key, so the second call returns the first file's
        // configuration.
        if (!CACHE.containsKey(location.getName())) {
            configuration = new PropertyConfig(location);
            if (configuration.isLoaded()) {
                CACHE.put(location.getName(), configuration);
                logger.info("success to load configuration {}", location.getName());
            }
        } else {
            configuration = CACHE.get(location.getName());
        }
        return configuration;
    }

    public static PropertyConfig load(String name) {
        if (StringUtil.isEmpty(name)) {
            return null;
        }
        if (CACHE.containsKey(name)) {
            return CACHE.get(name);
        }
        File file = ResourceFileUtil.findFile(name);
        if (null == file || !file.exists()) {
            // The fallback location is <eap.home>/properties/<name>, where eap.home is read from
            // the system property.
            file = ResourceFileUtil.findFile(System.getProperty("eap.home") + File.separator + "properties" + File.separator + name);
        }
        return loadFromFile(file);
    }

    public static PropertyConfig loadFromPath(String path) {
        if (StringUtil.isEmpty(path)) {
            return null;
        }
        if (CACHE.containsKey(path)) {
            return CACHE.get(path);
        }
        PropertyConfig configuration = new PropertyConfig(path);
        if (configuration.isLoaded()) {
            CACHE.put(path, configuration);
            logger.info("success to load configuration {}", path);
        }
        return configuration;
    }

    public static void loadDirectory(File dir) throws IOException {
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        for (File file : files) {
            // Recurses into subdirectories and loads only regular files whose names end in
            // .properties.
            if (!file.isDirectory() && file.getName().endsWith(PROPERTIES_SUFFIX)) {
                loadFromFile(file);
            } else if (file.isDirectory()) {
                loadDirectory(file);
            }
        }
    }

    public static void loadDirectoryByName(String dirName) throws IOException {

        logger.debug("start to load configurations from dir {}", dirName);
        loadDirectory(ResourceFileUtil.findFile(dirName));

    }

}
