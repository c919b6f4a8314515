/*
 * Each constant wraps a Privilege. getValue returns that privilege's API name, so the strings come
 * from Privilege, not from these constant names.
 */
package com.jaltatia.omada.common.constant;

/**
 * Device related user permissions, by their API names.
 */
public enum DeviceEnums {
    ADMIN_PERMISSION(Privilege.ADMIN),
    ADOPT(Privilege.ADOPT),
    MANAGE(Privilege.MANAGE),
    LICENSE(Privilege.LICENSE);

    private final Privilege privilege;

    DeviceEnums(Privilege privilege) {
        this.privilege = privilege;
    }

    public String getValue() {
        return privilege.getApiName();
    }
}
