/*
 * Request parameter names matching the aclId and urlfilteringId path placeholders.
 */
package com.jaltatia.omada.common.access;

public class AclUrlFilterKeys {

    // Request param keys
    public static final String aclId = "aclId";
    public static final String urlfilteringId = "urlfilteringId";

}
