/*
 * Holds one constant. The private constructor stops instances from being created outside the
 * class.
 */
package com.jaltatia.omada.common.constant;

/**
 * Value of the gateway capability supportAclDisable that means the gateway can disable ACLs.
 */
public class AclDisableSupport {

    public static final Integer SUPPORTED = 1;

    private AclDisableSupport() {
    }
}
