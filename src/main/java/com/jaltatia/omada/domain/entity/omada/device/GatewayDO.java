/*
 * Maps a gateway record in the shared device collection. The gateway type alias and a type value
 * set at construction tell it apart from other device kinds, such as access points. Lombok
 * generates the accessors and a toString that includes the parent's fields.
 */
package com.jaltatia.omada.domain.entity.omada.device;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.domain.entity.omada.device.osg.OsgDevCapDO;
import com.jaltatia.omada.domain.entity.omada.device.osg.OsgDeviceMiscDO;
import com.jaltatia.omada.domain.entity.omada.device.osg.OsgIptvDO;
import com.jaltatia.omada.domain.entity.omada.device.osg.OsgSnmpDO;
import com.jaltatia.omada.domain.entity.omada.device.osg.WanDefaultMacDO;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 *
 * Gateway 实体
 *
 */
@Document(collection = "device")
@TypeAlias("gateway")
@Getter
@Setter
@ToString(callSuper = true)
public class GatewayDO extends DeviceDO {

    /**
     * Uses the same device_misc and dev_cap keys as access points but holds gateway-specific
     * types, so queries on these keys across the collection can match both kinds.
     */
    @Field("device_misc")
    private OsgDeviceMiscDO deviceMisc;
    @Field("dev_cap")
    private OsgDevCapDO devCap;

    @Field("led_setting")
    private Integer ledSetting;

    @Field("snmp")
    private OsgSnmpDO snmp;

    /**
     * Stored as iptv, not iptv_setting.
     */
    @Field("iptv")
    private OsgIptvDO iptvSetting;

    @Field("hw_offload_enable")
    private Boolean hwOffloadEnable;

    @Field("lldp_enable")
    private Boolean lldpEnable;

    @Field("echo_server")
    private String echoServer;

    @Field("lan_mac")
    private String lanMac;

    private List<WanDefaultMacDO> wanDefaultMacs;

    /**
     * Sets the type discriminator for documents in the shared device collection, alongside the
     * gateway type alias.
     */
    public GatewayDO() {
        setType(DeviceTypeEnum.GATEWAY.getType());
    }
}
