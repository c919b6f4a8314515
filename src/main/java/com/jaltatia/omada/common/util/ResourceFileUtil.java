/*
 * Resolves a name to a File by looking it up as a class-path resource, first as given and then
 * under "properties", and otherwise falls back to the plain name relative to the working
 * directory, so the result is never null.
 */
package com.jaltatia.omada.common.util;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceFileUtil {

    private static final Logger logger = LoggerFactory.getLogger(ResourceFileUtil.class);

    public static File findFile(String fileName) {
        File file = null;
        URL url = findResource(fileName);
        if (null == url) {
            url = findResource("properties" + File.separator + fileName);
        }
        if (null != url) {
            try {
                file = new File(url.toURI());
            } catch (URISyntaxException | IllegalArgumentException e) {
                logger.warn("exception .", e);
            }
        }
        // Also reached when the URL can't become a File, such as a resource inside a jar, whose
        // URI File rejects with IllegalArgumentException.
        if (null == file || !file.exists()) {
            file = new File(fileName);
        }
        return file;
    }

    /**
     * Tries the thread's context class loader, then this class's loader, then the system loader,
     * and returns the first hit or null.
     */
    private static URL findResource(String fileName) {
        URL url = Thread.currentThread().getContextClassLoader().getResource(fileName);
        if (null == url) {
            url = ResourceFileUtil.class.getClassLoader().getResource(fileName);
        }
        if (null == url) {
            url = ClassLoader.getSystemClassLoader().getResource(fileName);
        }
        return url;
    }
}
