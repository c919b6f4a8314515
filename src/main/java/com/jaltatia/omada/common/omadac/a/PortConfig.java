/*
 * Fixed port numbers for the controller. Four of them switch to values from AppConstants when
 * OmadacType resolves to the cloud-based kind, so first use of this class forces OmadacType's
 * initialization.
 */
package com.jaltatia.omada.common.omadac.a;

import com.jaltatia.omada.common.constant.AppConstants;
import com.jaltatia.omada.common.omadac.OmadacType;

public class PortConfig {
    public static final int SERVER_PORT = 27001;

    public static final int BACKUP_PORT = 27002;

    public static final int HTTP_PORT = OmadacType.isCloudBase() ? AppConstants.discoverPort : 29810;

    public static final int HTTPS_PORT = OmadacType.isCloudBase() ? AppConstants.managePort : 29811;

    public static final int PORTAL_PORT = OmadacType.isCloudBase() ? AppConstants.adoptPort : 29812;

    public static final int MANAGE_PORT = OmadacType.isCloudBase() ? AppConstants.upgradePort : 29813;

}
