/*
 * Port numbers for the controller. The third to sixth ports take CloudConstants values when
 * OmadacType.isCloudBase() is true, otherwise 29810 to 29813; as static finals, that choice is
 * made once, at class initialization.
 */
package com.jaltatia.omada.common.omadac.config;

import com.google.common.collect.Sets;
import com.jaltatia.omada.common.constant.CloudConstants;
import com.jaltatia.omada.common.omadac.OmadacType;

import java.util.Set;

public class PortConstants {
    public static final int FIRST_PORT = 27001;

    public static final int SECOND_PORT = 27002;

    public static final int THIRD_PORT = OmadacType.isCloudBase() ? CloudConstants.DISCOVER_PORT : 29810;

    public static final int FOURTH_PORT = OmadacType.isCloudBase() ? CloudConstants.MANAGE_PORT : 29811;

    public static final int FIFTH_PORT = OmadacType.isCloudBase() ? CloudConstants.ADOPT_PORT : 29812;

    public static final int SIXTH_PORT = OmadacType.isCloudBase() ? CloudConstants.UPGRADE_PORT : 29813;

    public static Set<Integer> getDefaultPorts() {
        // Builds a new mutable set on each call holding 27001, 27002 and THIRD_PORT; the fourth to
        // sixth ports are left out.
        return Sets.newHashSet(SECOND_PORT, FIRST_PORT, THIRD_PORT);
    }
}
