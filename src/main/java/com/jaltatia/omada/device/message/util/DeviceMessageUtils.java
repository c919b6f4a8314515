/*
 * Static helpers for device messages. They read mesh and roaming flags from EapDeviceMisc, build a
 * default EapDeviceMisc from a model string, pull the IP out of a discovery message by device
 * type, and create an upgrade body bound to a fixed port. The methods share no state apart from
 * the logger.
 */
package com.jaltatia.omada.device.message.util;

import com.jaltatia.omada.common.omadac.config.PortConstants;
import com.jaltatia.omada.common.util.DeviceModelUtil;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.body.BaseUpgradeBody;
import com.jaltatia.omada.device.message.body.eap.EapDiscoveryBody;
import com.jaltatia.omada.device.message.body.osg.OsgDiscoveryBody;
import com.jaltatia.omada.device.message.body.osw.OswDiscoveryBody;
import com.jaltatia.omada.device.message.discovery.eap.EapDeviceMisc;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceMessageUtils {

    private static final Logger log = LoggerFactory.getLogger(DeviceMessageUtils.class);

    /**
     * A null misc, a null flag, or a value of zero or below counts as unsupported. For example, 1
     * gives true and -1 gives false.
     */
    public static boolean supportMesh(EapDeviceMisc deviceMisc) {
        if (deviceMisc == null || deviceMisc.getSupportMesh() == null || deviceMisc.getSupportMesh() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Unlike supportMesh, any nonzero value counts here, so -1 gives true.
     */
    public static boolean supportRoaming(EapDeviceMisc deviceMisc) {
        return null != deviceMisc && null != deviceMisc.getSupportRoaming() && 0 != deviceMisc.getSupportRoaming();
    }

    public static EapDeviceMisc getDefaultMisc(String model) {
        EapDeviceMisc misc = new EapDeviceMisc();
        misc.setSupport11ac(DeviceModelUtil.isEap320Or330(model));
        misc.setSupport5g(DeviceModelUtil.isNotEap110Or120(model));
        misc.setSupportLag(DeviceModelUtil.isEap330(model));
        misc.setCustomizeRegion(null);
        return misc;
    }

    public static String getDiscoveryDeviceIp(DecodedDeviceMessage msg) {
        // Each cast follows the device type, so the body must be that type's discovery body or a
        // ClassCastException is thrown. Any other type is logged and yields null.
        switch (msg.getDeviceType()) {
            case AP: {
                return ((EapDiscoveryBody)msg.getBody()).getDeviceInfo().getIp();
            }
            case SWITCH: {
                return ((OswDiscoveryBody)msg.getBody()).getDeviceInfo().getIp();
            }
            case GATEWAY: {
                return ((OsgDiscoveryBody)msg.getBody()).getDeviceInfo().getIp();
            }
            default: {
                log.error("Un support device type for {}", msg);
                return null;
            }
        }
    }

    public static BaseUpgradeBody buildUpgradeBody(Integer length) {
        BaseUpgradeBody body = new BaseUpgradeBody();
        body.setLength(length);
        body.setPort(PortConstants.SIXTH_PORT);
        return body;
    }

}
