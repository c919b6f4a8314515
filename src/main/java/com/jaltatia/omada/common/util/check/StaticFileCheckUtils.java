/*
 * Accepts an upload only when ImageIO can decode it as an image.
 */
package com.jaltatia.omada.common.util.check;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Checks uploaded static files before they are stored.
 */
public class StaticFileCheckUtils {

    private StaticFileCheckUtils() {
    }

    /**
     * True when the stream holds an image that ImageIO can read; any other content, or a read
     * error, gives false. The stream is read but not closed.
     */
    public static boolean isValid(InputStream inputStream) {
        try {
            // ImageIO.read returns null when no reader recognizes the data, which gives false. A
            // null stream makes it throw IllegalArgumentException, which is not caught here.
            return ImageIO.read(inputStream) != null;
        } catch (IOException e) {
            return false;
        }
    }
}
