/*
 * Catalogues each kind of STOMP push: the type string clients see, the destination topic, and who
 * may receive it. Receivers are given either as required privileges or as allowed user roles,
 * never both. StompMessage reads these values to fill its requires and roleNames sets.
 */
package com.jaltatia.omada.common.stomp;

import com.jaltatia.omada.common.constant.Privilege;
import com.jaltatia.omada.common.constant.UserRole;
import com.jaltatia.omada.common.obfuscate.KeepClass;

@KeepClass
public enum StompMessageTypeEnum {
    DEVICE_LIST("deviceList", StompDestination.SITE_STATUS, Privilege.READ),
    /**
     * Uses the same "deviceList" type string as DEVICE_LIST, but goes to the global topic and also
     * requires ADOPT.
     */
    PENDING_DEVICE("deviceList", StompDestination.GLOBAL_STATUS, Privilege.READ, Privilege.ADOPT),
    UPGRADE("upgrade", StompDestination.SITE_STATUS, Privilege.READ),
    UPGRADE_PROGRESS("upgradeProgress", StompDestination.SITE_STATUS, Privilege.READ),
    UPGRADE_SUMMARY("upgradeSummary", StompDestination.SITE_STATUS, Privilege.READ),
    /**
     * The two alertNum constants split one type string by role: root roles get this one, and admin
     * and viewer roles get the next.
     */
    ALERT_NUMBER_FOR_ROOT("alertNum", StompDestination.SITE_STATUS, UserRole.CLOUD_ROOT, UserRole.SYSTEM_ROOT),
    ALERT_NUMBER_FOR_USER("alertNum", StompDestination.SITE_STATUS, UserRole.CLOUD_ADMIN, UserRole.SYSTEM_ADMIN,
            UserRole.CLOUD_VIEWER, UserRole.SYSTEM_VIEWER),
    LICENSE_INSUFFICIENCY("license", StompDestination.GLOBAL_STATUS, Privilege.LICENSE);

    private final String type;

    private final StompDestination destination;

    private final Privilege[] requires;

    private final UserRole[] roleTypes;

    /**
     * Java picks the overload from the argument types, and the other array is set empty, not null.
     */
    StompMessageTypeEnum(String type, StompDestination destination, Privilege... requires) {
        this.type = type;
        this.destination = destination;
        this.requires = requires;
        this.roleTypes = new UserRole[]{};
    }

    StompMessageTypeEnum(String type, StompDestination destination, UserRole... roles) {
        this.type = type;
        this.destination = destination;
        this.requires = new Privilege[]{};
        this.roleTypes = roles;
    }

    public String getType() {
        return type;
    }

    public Privilege[] getRequires() {
        return requires;
    }

    public StompDestination getDestination() {
        return destination;
    }

    public UserRole[] getRoleTypes() {
        return roleTypes;
    }
}
