/*
 * Keys carrying a child device MAC, its new parent MAC and login credentials.
 */
package com.jaltatia.omada.common.access;

public class ParentChildMacKeys {

    public static final String username = "username";
    public static final String password = "password";
    public static final String newParentMac = "newParentMac";
    public static final String childMac = "childMac";

}
