package com.jaltatia.omada.service.vo.portal;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Portal authentication request params.
 */
@Getter
@Setter
@ToString
public abstract class BaseAuthReqVO {

    /**
     * The mac address of client device who tries to connect to the network.
     */
    private String clientMac;

    /**
     * The ip address of client device who tries to connect to the network.
     */
    private String clientIp;

    /**
     * The type of the authenticating device.
     */
    private DeviceTypeEnum authDevType;

    /**
     * Entity of the authenticating device. The generated toString prints it along with every other
     * field here. Only subclass fields are excluded, such as the local user password. No field in
     * this base class carries a validation constraint; subclasses add their own.
     */
    private DeviceDO authDev;

    /**
     * The mac address of AP which client connected to.
     */
    private String apMac;

    /**
     * The mac of G/S/E(Gateway/Switch/EG) device which some ap choose as management, and the mac of gw
     * which some Lte Gateway choose as management, and it's the same as apMac when it's for ap
     */
    private String gatewayMac;

    /**
     * The site id in which client device tries to connect to the network.
     */
    private String site;

    /**
     * Portal authentication type.
     */
    private Integer authType;

    /**
     * The wlanId of current user auth
     */
    private String wlanId;

    /**
     * The SSID id of which client device select to connect to.
     */
    private String ssidId;

    /**
     * The name of ssid.
     */
    private String ssidName;

    /**
     * The radio band.
     */
    private Integer radioId;

    /**
     * The id of network which client device tries to connects to
     */
    private Integer vid;

    private String networkName;

    /**
     * Client browser jump path.
     */
    private String originUrl;

}
