package com.jaltatia.omada.common.access;

/**
 * API info path
 */
public abstract class ApiInfoPaths {

    /**
     * Unversioned and not site-scoped, unlike the /api/v2 paths.
     */
    public static final String info = "/api/info";
}
