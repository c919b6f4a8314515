/*
 * Read once when the class loads; later changes to the environment are not seen.
 */
package com.jaltatia.omada.common.constant;

/**
 * Host name of the controller, from the OMADA_HOST environment variable; null when unset.
 */
public class HostConstants {

    public static final String HOST = System.getenv("OMADA_HOST");

    private HostConstants() {
    }
}
