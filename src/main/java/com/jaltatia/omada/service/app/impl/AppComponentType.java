/*
 * Lists each app component with its display name, component id, an enabled flag and the controller
 * types that offer it. AppComponentServiceImpl.getComponentInfo walks all constants to build the
 * general component list.
 */
package com.jaltatia.omada.service.app.impl;

import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.OmadacType.OmadacTypeEnum;

import java.util.List;

public enum AppComponentType {
    /**
     * Every constant uses component id 1. Only QUICK_SETUP and SYSTEM have enabled set to true.
     */
    QUICK_SETUP("QuickSetup", 1, true, OmadacType.supportedTypes),
    SYSTEM("System", 1, true, OmadacType.supportedTypes),
    USER("User", 1, false, OmadacType.supportedTypes),
    SITE_DASH_BOARD("SiteDashboard", 1, false, OmadacType.supportedTypes),
    SITE_DEVICE("SiteDevice", 1, false, OmadacType.supportedTypes),
    SITE_CLIENT("SiteClient", 1, false, OmadacType.supportedTypes),
    CONFIG_SITE("ConfigSite", 1, false, OmadacType.supportedTypes),
    SITE_WIRELESS("SiteWireless", 1, false, OmadacType.supportedTypes),
    CLOUD_ACCESS("CloudAccess", 1, false, OmadacType.supportedTypes),
    MAINTENANCE("Maintenance", 1, false, OmadacType.supportedTypes),
    CONTROLLER_SETTINGS("ControllerSettings", 1, false, OmadacType.supportedTypes),
    LOG("Log", 1, false, OmadacType.supportedTypes),
    /**
     * Unlike the others, offered only for OmadacType.LICENSE_MANAGEMENT_TYPES, not for
     * OmadacType.supportedTypes.
     */
    LICENSE_MANAGEMENT("LicenseManagement", 1, false, OmadacType.LICENSE_MANAGEMENT_TYPES);

    private final String name;
    private final int componentId;
	/**
	 * A Boolean object, so null is possible; getComponentInfo would treat null as enabled, though
	 * no constant passes it.
	 */
	private final Boolean enabled;
	/**
	 * Assigned only in the constructor. The constant holds the OmadacType list by reference, so
	 * getOmadacTypes returns that same list.
	 */
	private List<OmadacType.OmadacTypeEnum> omadacTypes;

    AppComponentType(String name, int componentId, Boolean enabled, List<OmadacType.OmadacTypeEnum> omadacTypes){
        this.name = name;
        this.componentId = componentId;
		this.enabled = enabled;
		this.omadacTypes = omadacTypes;
	}

    public int getComponentId() {
        return this.componentId;
    }

    public String getName() {
        return this.name;
    }

	public Boolean getEnabled() {
		return enabled;
	}

	public List<OmadacType.OmadacTypeEnum> getOmadacTypes() {
		return omadacTypes;
	}
}
