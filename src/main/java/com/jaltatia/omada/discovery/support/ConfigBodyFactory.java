/*
 * Builds the configuration body sent to a device during adoption, carrying the controller's host
 * and discovery port. The host and port come from an address string, with PortConfig.HTTP_PORT
 * used when no port is given. Gateways get an OsgConfigBody, switches an OswConfigBody, and every
 * other type an EapConfigBody. Each body gets its own ControllerInfo and sequence id 1024.
 */
package com.jaltatia.omada.discovery.support;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.omadac.a.PortConfig;
import com.jaltatia.omada.device.message.body.BaseConfigBody;
import com.jaltatia.omada.device.message.body.eap.EapConfigBody;
import com.jaltatia.omada.device.message.body.osg.OsgConfigBody;
import com.jaltatia.omada.device.message.body.osw.OswConfigBody;
import com.jaltatia.omada.device.message.manage.config.ControllerInfo;

/**
 * Builds device configuration bodies for adoption.
 */
public class ConfigBodyFactory {
    private ConfigBodyFactory() {
        // Utility class with static methods.
    }

    /**
     * Creates a configuration body for the target device type.
     */
    public static BaseConfigBody createConfigBody(String address, DeviceTypeEnum type) {
        int discoverPort = PortConfig.HTTP_PORT;
        String controllerHostAddr = address;
        if (address.indexOf(":")>-1) {
            controllerHostAddr = address.substring(0, address.indexOf(":"));
            discoverPort = Integer.parseInt(address.substring(address.indexOf(":")+1, address.length()));
        } else {
            controllerHostAddr = address;
        }
        // Any type other than GATEWAY or SWITCH falls to the default branch and is given an EAP
        // body.
        switch (type) {
            case GATEWAY:
                OsgConfigBody osgBody = new OsgConfigBody();
                ControllerInfo osgControllerInfo = new ControllerInfo();
                osgControllerInfo.setIp(controllerHostAddr);
                osgControllerInfo.setDiscoverPort(discoverPort);
                osgBody.setControllerInfo(osgControllerInfo);
                osgBody.setSequenceId(1024);
                return osgBody;

            case SWITCH:
                OswConfigBody oswBody = new OswConfigBody();
                ControllerInfo oswControllerInfo = new ControllerInfo();
                oswControllerInfo.setIp(controllerHostAddr);
                oswControllerInfo.setDiscoverPort(discoverPort);
                oswBody.setControllerInfo(oswControllerInfo);
                oswBody.setSequenceId(1024);
                return oswBody;

            default:
                EapConfigBody eapBody = new EapConfigBody();
                ControllerInfo eapControllerInfo = new ControllerInfo();
                eapControllerInfo.setIp(controllerHostAddr);
                eapControllerInfo.setDiscoverPort(discoverPort);
                eapBody.setControllerInfo(eapControllerInfo);
                eapBody.setSequenceId(1024);
                return eapBody;
        }
    }


}
