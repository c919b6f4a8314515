/*
 * Holds key names for ACL and URL filtering identifiers.
 */
package com.jaltatia.omada.common.access;

public class AclParams {
    private AclParams() {}

    public static final String aclIdKey = "aclId";
    public static final String urlfilteringIdKey = "urlfilteringId";
}
