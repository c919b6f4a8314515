/*
 * SUPPORT_ACL_DISABLE is AclDisableSupport.SUPPORTED, value 1, under a gateway capability name.
 */
package com.jaltatia.omada.common.constant;

/**
 * Gateway capability values.
 */
public class GatewayCapConstant {

    public static final Integer SUPPORT_ACL_DISABLE = AclDisableSupport.SUPPORTED;

    private GatewayCapConstant() {
    }
}
