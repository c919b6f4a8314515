/*
 * Holds fixed default names, including "PENDING-SITE", and field key strings; the private
 * constructor prevents instances.
 */
package com.jaltatia.omada.common.constant;

public class DefaultConstants {

    private DefaultConstants() {

    }

    /**
     * The default, group and profile names share the same text.
     */
    public static final String DEFAULT_NAME = "Default";
    public static final String PENDING_SITE_NAME = "PENDING-SITE";
    public static final String DEFAULT_GROUP_NAME = "Default";
    public static final String DEFAULT_PROFILE_NAME = "Default";
    public static final String SITE_KEY = "site";

    public static final String NAME_KEY = "name";
    public static final String KEY_FIELD = "key";
}
