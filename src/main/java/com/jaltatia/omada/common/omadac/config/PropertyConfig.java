/*
 * Wraps java.util.Properties loaded from a file or a classpath resource, decodes the stream as
 * UTF-8 and answers lookups with trimmed values. Load failures never throw. The instance stays
 * empty with isLoaded() false, and every getter then behaves as for a missing key. The static
 * getInteger fetches omada.properties through ConfigLoader instead of using an instance.
 */
package com.jaltatia.omada.common.omadac.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One properties file, read once when built. ConfigLoader caches the instances by name.
 */
public class PropertyConfig {

    private static final Logger logger = LoggerFactory.getLogger(PropertyConfig.class);

    private final Properties properties = new Properties();

    /**
     * Set only by load(), once Properties.load returns normally.
     */
    private boolean loaded = false;

    public PropertyConfig(File file) {
        // A missing or unreadable file raises IOException, which is logged and leaves an empty
        // config.
        try (InputStream in = new FileInputStream(file)) {
            load(in);
        } catch (IOException e) {
            logger.warn("Failed to load configuration {}: {}", file, e.toString());
        }
    }

    /**
     * Reads the named file from the classpath.
     */
    public PropertyConfig(String name) {
        try (InputStream in = PropertyConfig.class.getClassLoader().getResourceAsStream(name)) {
            // A resource not on the classpath gives a null stream, which is skipped without a log
            // line; loaded stays false.
            if (in != null) {
                load(in);
            }
        } catch (IOException e) {
            logger.warn("Failed to load configuration {}: {}", name, e.toString());
        }
    }

    private void load(InputStream in) throws IOException {
        // Reads through a UTF-8 reader; Properties.load on the raw stream would decode it as
        // ISO-8859-1.
        properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Returns null for a missing key. Values are trimmed.
     */
    public String getProperty(String key) {
        String value = properties.getProperty(key);
        // Trimming turns " 8043 " into "8043". A key set to blanks comes back as an empty string,
        // not null.
        return value == null ? null : value.trim();
    }

    public String getValue(String key) {
        return getProperty(key);
    }

    /**
     * True only for the value "true", in any case. A missing key is false.
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getProperty(key));
    }

    /**
     * Reads an integer from omada.properties; a missing file, key or number gives the default.
     */
    public static Integer getInteger(String key, int defaultValue) {
        PropertyConfig config = ConfigLoader.getConfig("omada.properties");
        String value = config == null ? null : config.getProperty(key);
        // Empty after trimming counts as missing, so "key=" yields the default without a warning.
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        try {
            // A value such as "12a", or one outside int range, fails here; getInteger(k, 30) with
            // "12a" logs a warning and returns 30.
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            logger.warn("Invalid integer {} for {}, using {}", value, key, defaultValue);
            return defaultValue;
        }
    }
}
