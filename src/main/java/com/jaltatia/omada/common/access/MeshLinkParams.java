/*
 * Holds key names for a mesh link request: credentials plus the MACs of the new parent and the
 * child device.
 */
package com.jaltatia.omada.common.access;

public class MeshLinkParams {
    private MeshLinkParams() {}

    public static final String usernameKey = "username";
    public static final String passwordKey = "password";
    public static final String newParentMacKey = "newParentMac";
    public static final String childMacKey = "childMac";
}
