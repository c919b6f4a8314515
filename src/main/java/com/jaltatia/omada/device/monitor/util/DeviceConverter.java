/*
 * Converts device messages from adoption and discovery into stored domain objects for access
 * points, gateways and switches, and also handles IP settings and component counts. Most
 * converters return null for null input and otherwise copy same-named properties with Spring's
 * BeanUtils. They then fill in fields the copy cannot derive: OFDMA band flags from a bit mask,
 * gateway port modes, and switch SFP and per-port link capabilities parsed from "speed:duplex"
 * strings. toIpSettingDO picks a static or fallback IP setting by connection type, and
 * copyComponentInfo and getComponentCount move and read component counts between a real-time
 * device and its stored record.
 */
package com.jaltatia.omada.device.monitor.util;

import com.jaltatia.omada.common.constant.IpMode;
import com.jaltatia.omada.common.constant.PortMode;
import com.jaltatia.omada.device.message.adopt.eap.EapDevCap;
import com.jaltatia.omada.device.message.adopt.osg.OsgDevCap;
import com.jaltatia.omada.device.message.adopt.osg.OsgPortInfo;
import com.jaltatia.omada.device.message.adopt.osw.OswDevCap;
import com.jaltatia.omada.device.message.adopt.osw.OswPortCap;
import com.jaltatia.omada.device.message.adopt.osw.OswPortCapEntry;
import com.jaltatia.omada.device.message.adopt.osw.OswSfpCapEntry;
import com.jaltatia.omada.device.message.discovery.eap.EapDeviceMisc;
import com.jaltatia.omada.device.message.discovery.osg.OsgDeviceMisc;
import com.jaltatia.omada.device.message.discovery.osw.OswDeviceMisc;
import com.jaltatia.omada.device.message.manage.config.eap.LanSetting;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.domain.entity.omada.device.ComponentInfoPO;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDevCapDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDeviceMiscDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.IpSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.OswLinkCap;
import com.jaltatia.omada.domain.entity.omada.device.osg.OsgDevCapDO;
import com.jaltatia.omada.domain.entity.omada.device.osg.OsgDeviceMiscDO;
import com.jaltatia.omada.domain.entity.omada.device.osg.OsgPortInfoDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswDevCapDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswDevPortCapPO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswDeviceMiscDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortLinkCapPO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswSfpLinkCapDO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

public class DeviceConverter {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceConverter.class);

    /**
     * DNS servers and fallback gateways equal to this address are not copied into an IP setting,
     * which leaves those fields at the object's default.
     */
    private static final String UNSET_ADDRESS = "0.0.0.0";

    /**
     * BeanUtils.copyProperties copies each readable source property to a writable target property
     * with the same name and an assignable type; it is a shallow copy, and target fields without a
     * match keep their defaults.
     */
    public static ApDeviceMiscDO toApDeviceMiscDO(EapDeviceMisc eapDevMisc) {
        if (eapDevMisc == null) {
            return null;
        }
        ApDeviceMiscDO apDevMisc = new ApDeviceMiscDO();
        org.springframework.beans.BeanUtils.copyProperties(eapDevMisc, apDevMisc);
        return apDevMisc;
    }

    public static OsgDeviceMiscDO toOsgDeviceMiscDO(OsgDeviceMisc osgDevMisc) {
        if (osgDevMisc == null) {
            return null;
        }
        OsgDeviceMiscDO osgDevMiscDo = new OsgDeviceMiscDO();
        org.springframework.beans.BeanUtils.copyProperties(osgDevMisc, osgDevMiscDo);
        return osgDevMiscDo;
    }

    public static OswDeviceMiscDO toOswDeviceMiscDO(OswDeviceMisc oswDeviceMisc) {
        if (oswDeviceMisc == null) {
            return null;
        }
        OswDeviceMiscDO oswDeviceMiscDo = new OswDeviceMiscDO();
        org.springframework.beans.BeanUtils.copyProperties(oswDeviceMisc, oswDeviceMiscDo);
        return oswDeviceMiscDo;
    }

    /**
     * Convert from EapDevCap to ApDevCapDO
     *
     * @param devCap device capability
     * @return render capability
     */
    public static ApDevCapDO toApDevCapDO(EapDevCap devCap) {
        if (devCap == null) {
            return null;
        }
        ApDevCapDO apDevCapDo = new ApDevCapDO();
        org.springframework.beans.BeanUtils.copyProperties(devCap, apDevCapDo);
        // Must follow the bean copy, because it sets both band flags explicitly and so overrides
        // anything the copy wrote to them.
        fillOfdmaSupport(devCap, apDevCapDo);
        return apDevCapDo;
    }

    /**
     * Split the OFDMA support bit mask of the device capability into per-band flags.
     *
     * @param devCap device capability
     * @param apDevCapDo device capability for ap
     */
    public static void fillOfdmaSupport(EapDevCap devCap, ApDevCapDO apDevCapDo) {
        // Both flags start false, so a null mask leaves the AP without OFDMA on either band. E.g.
        // a mask of 3 sets both, 2 sets only 5G and 0 sets neither; bits above the lowest two are
        // ignored.
        apDevCapDo.setSupportOFDMA2g(Boolean.FALSE);
        apDevCapDo.setSupportOFDMA5g(Boolean.FALSE);
        Integer ofdmaCapability = devCap.getSupportOFDMA();
        if (ofdmaCapability == null) {
            return;
        }
        // 2.4G support
        if ((ofdmaCapability & 0x1) > 0) {
            apDevCapDo.setSupportOFDMA2g(Boolean.TRUE);
        }
        // 5G support
        if ((ofdmaCapability & 0x2) > 0) {
            apDevCapDo.setSupportOFDMA5g(Boolean.TRUE);
        }
    }

    /**
     * default return ApDevCapDO.
     *
     * @return ApDevCapDo apDevCapDo
     */
    public static ApDevCapDO defaultApDevCapDO() {
        // Gives the same OFDMA flags that fillOfdmaSupport sets for a null mask, with every other
        // field left at its default.
        ApDevCapDO apDevCapDo = new ApDevCapDO();
        apDevCapDo.setSupportOFDMA2g(Boolean.FALSE);
        apDevCapDo.setSupportOFDMA5g(Boolean.FALSE);
        return apDevCapDo;
    }

    /**
     * Convert {@link OsgDevCap} to {@link OsgDevCapDO}
     * @param osgDevCap osg dev cap
     * @return osg dev cap do
     */
    public static OsgDevCapDO toOsgDevCapDO(OsgDevCap osgDevCap) {
        if (osgDevCap == null) {
            return null;
        }
        OsgDevCapDO osgDevCapDo = new OsgDevCapDO();
        BeanUtils.copyProperties(osgDevCap, osgDevCapDo);
        return osgDevCapDo;
    }

    /**
     * Convert list of {@link OsgPortInfo} to list of {@link  OsgPortInfoDO}
     * @param osgPortInfoList osg port info list
     * @return list of osg port info do
     */
    public static List<OsgPortInfoDO> toOsgPortInfoDOs(List<OsgPortInfo> osgPortInfoList) {
        List<OsgPortInfoDO> osgPortInfoDos = new ArrayList<>();
        // A null or empty input gives a new empty list.
        if (CollectionUtils.isEmpty(osgPortInfoList)) {
            return new ArrayList<>();
        }
        for (OsgPortInfo osgPortInfo : osgPortInfoList) {
            OsgPortInfoDO osgPortInfoDo = new OsgPortInfoDO();
            BeanUtils.copyProperties(osgPortInfo, osgPortInfoDo);
            // The mode is set after the bean copy, so it replaces any copied mode. A port is WAN
            // when its type is TYPE_WAN or TYPE_WAN_LAN, or when it is port number 1 whatever its
            // type; every other port is LAN. E.g. port 1 with a LAN type still becomes WAN.
            if (Objects.equals(PortMode.TYPE_WAN, osgPortInfo.getType())
                    || Objects.equals(PortMode.TYPE_WAN_LAN, osgPortInfo.getType())
                    || Objects.equals(1, osgPortInfo.getPort())) {
                osgPortInfoDo.setMode(PortMode.MODE_WAN);
            } else {
                osgPortInfoDo.setMode(PortMode.MODE_LAN);
            }
            osgPortInfoDos.add(osgPortInfoDo);
        }
        return osgPortInfoDos;
    }

    /**
     * Convert from {@link  OswDevCap} to {@link OswDevCapDO}
     * @param oswDevCap osw dev cap
     * @return osw dev cap do
     */
    public static OswDevCapDO toOswDevCapDO(OswDevCap oswDevCap) {
        if (oswDevCap == null) {
            return null;
        }
        OswDevCapDO oswDevCapDo = new OswDevCapDO();
        // The lag fields are renamed on the way, lagNum to maxLagNum and lagMember to
        // maxLagMember.
        oswDevCapDo.setMaxMirrorGroup(oswDevCap.getMaxMirrorGroup());
        oswDevCapDo.setMaxMirroredPort(oswDevCap.getMaxMirroredPort());
        oswDevCapDo.setMaxLagNum(oswDevCap.getLagNum());
        oswDevCapDo.setMaxLagMember(oswDevCap.getLagMember());
        oswDevCapDo.setSupportClearCounters(oswDevCap.getSupportClearCounters());
        // Null SFP entries are skipped, and a missing SFP capability or an empty port list leaves
        // an empty, non-null list.
        List<OswSfpLinkCapDO> sfpCaps = new ArrayList<>();
        if (oswDevCap.getSfpCap() != null && !CollectionUtils.isEmpty(oswDevCap.getSfpCap().getPorts())) {
            for (OswSfpCapEntry sfpCap : oswDevCap.getSfpCap().getPorts()) {
                OswSfpLinkCapDO oswSfpLinkCapDo = toOswSfpLinkCapDO(sfpCap);
                if (oswSfpLinkCapDo != null) {
                    sfpCaps.add(oswSfpLinkCapDo);
                }
            }
        }
        oswDevCapDo.setSfpCap(sfpCaps);
        // The bean copy runs last, so any property it can copy replaces the value set above; the
        // order matters when fields are added.
        BeanUtils.copyProperties(oswDevCap, oswDevCapDo);
        return oswDevCapDo;
    }

    /**
     * Convert from {@link  OswPortCap} to {@link OswDevPortCapPO}
     * @param oswPortCap osw port cap
     * @return osw dev port cap po
     */
    public static OswDevPortCapPO toOswDevPortCapPO(OswPortCap oswPortCap) {
        // Each entry lists several ports that share one default and one set of speed/duplex
        // options, and the result gets one link-capability record per port. E.g. an entry with
        // ports [1, 2] and options ["1000:1", "100:0"] yields two records, each with both options
        // and the shared default. A null capability and one without port entries both give null.
        if (oswPortCap == null) {
            return null;
        }
        List<OswPortCapEntry> portCapEntries = oswPortCap.getPorts();
        if (CollectionUtils.isEmpty(portCapEntries)) {
            return null;
        }
        OswDevPortCapPO oswDevPortCapPo = new OswDevPortCapPO();
        List<OswPortLinkCapPO> oswPortLinkCapPos = new ArrayList<>();
        for (OswPortCapEntry entry : portCapEntries) {
            for (Integer port : entry.getPortList()) {
                OswPortLinkCapPO oswPortLinkCapPo = new OswPortLinkCapPO();
                oswPortLinkCapPo.setPort(port);
                // The default and the options are parsed again for each port, so every port gets
                // its own objects; a string that fails to parse becomes null.
                OswLinkCap defaultSpeedDuplex = parseLinkCap(entry.getDefaultSpeedDuplex());
                oswPortLinkCapPo.setDefaultSpeedDuplex(defaultSpeedDuplex);
                List<String> speedDuplexList = entry.getSpeedDuplexList();
                // The set keeps only one of any options that compare equal.
                Set<OswLinkCap> oswLinkCaps = new HashSet<>();
                for (String speedDuplex : speedDuplexList) {
                    OswLinkCap linkCap = parseLinkCap(speedDuplex);
                    oswLinkCaps.add(linkCap);
                }
                oswPortLinkCapPo.setLinkCap(oswLinkCaps);
                oswPortLinkCapPos.add(oswPortLinkCapPo);
            }
        }
        oswDevPortCapPo.setPortLinkCap(oswPortLinkCapPos);
        return oswDevPortCapPo;
    }

    /**
     * Splits on the colon and parses the first two parts as integers, so "1000:1" gives speed 1000
     * and duplex 1, and any extra parts are ignored. A null string, a missing colon or non-numeric
     * text throws inside the try, which logs a warning and yields null.
     */
    private static OswLinkCap parseLinkCap(String speedDuplex) {
        try {
            String[] speedDuplexArray = speedDuplex.split(":");
            OswLinkCap linkCap = new OswLinkCap();
            linkCap.setLinkSpeed(Integer.valueOf(speedDuplexArray[0]));
            linkCap.setDuplex(Integer.valueOf(speedDuplexArray[1]));
            return linkCap;
        } catch (Exception e) {
            LOGGER.warn("Error convert portCap:{}", speedDuplex);
        }
        return null;
    }

    /**
     * A null entry gives null, which toOswDevCapDO skips; otherwise port and cap are copied
     * unchanged.
     */
    private static OswSfpLinkCapDO toOswSfpLinkCapDO(OswSfpCapEntry oswSfpCap) {
        if (oswSfpCap == null) {
            return null;
        }
        OswSfpLinkCapDO oswSfpLinkCapDo = new OswSfpLinkCapDO();
        oswSfpLinkCapDo.setPort(oswSfpCap.getPort());
        oswSfpLinkCapDo.setCap(oswSfpCap.getCap());
        return oswSfpLinkCapDo;
    }

    /**
     * Convert from lan setting used for device communications to IpSetting.
     *
     * @param lanSetting lan setting
     * @return object
     */
    public static IpSettingDO toIpSettingDO(LanSetting lanSetting) {
        if (lanSetting == null) {
            return null;
        }

        // Connection type 0 builds a static setting and 1 a fallback setting; a null or any other
        // type gets defaultIpSetting().
        if (Objects.equals(lanSetting.getConnType(), 0)) {
            return buildStaticIpSetting(lanSetting.getIpAddr(),
                                        lanSetting.getNetMask(),
                                        lanSetting.getGateway(),
                                        lanSetting.getPreferredDNS(),
                                        lanSetting.getAlternateDNS());
        } else if (Objects.equals(lanSetting.getConnType(), 1)) {
            return buildFallbackIpSetting(lanSetting.getUseFallBack(),
                                          lanSetting.getFallBackIp(),
                                          lanSetting.getFallBackMask(),
                                          lanSetting.getFallbackGateway());
        }
        return defaultIpSetting();
    }

    /**
     * Builds a new object on each call, so callers may change it. Fallback is enabled with a fixed
     * address and mask and an empty gateway.
     */
    public static IpSettingDO defaultIpSetting() {
        IpSettingDO defaultIpSetting = new IpSettingDO();

        // Default IP setting for ap is fallback
        defaultIpSetting.setMode(IpMode.FALLBACK.content);
        defaultIpSetting.setFallback(true);
        defaultIpSetting.setFallbackIp("192.168.0.254");
        defaultIpSetting.setFallbackMask("255.255.255.0");
        defaultIpSetting.setFallbackGate("");
        return defaultIpSetting;
    }


    /**
     * The address, mask and gateway are copied as given, but a DNS server equal to UNSET_ADDRESS
     * is left out. E.g. a real preferred server with an alternate of UNSET_ADDRESS sets only the
     * preferred DNS.
     */
    private static IpSettingDO buildStaticIpSetting(String configIp,
                                                    String configMask,
                                                    String configGate,
                                                    String preferredDns,
                                                    String alternateDns) {
        IpSettingDO ipSetting = new IpSettingDO();
        ipSetting.setMode(IpMode.STATIC.content);
        ipSetting.setConfigIp(configIp);
        ipSetting.setConfigMask(configMask);
        ipSetting.setConfigGate(configGate);
        if (!Objects.equals(preferredDns, UNSET_ADDRESS)) {
            ipSetting.setPreferredDNS(preferredDns);
        }
        if (!Objects.equals(alternateDns, UNSET_ADDRESS)) {
            ipSetting.setAlternateDNS(alternateDns);
        }
        return ipSetting;
    }

    /**
     * The enable flag comes from the message, and the gateway is set only when it differs from
     * UNSET_ADDRESS.
     */
    private static IpSettingDO buildFallbackIpSetting(boolean fallBackEnable,
                                                      String fallbackIp,
                                                      String fallbackMask,
                                                      String fallbackGateway) {
        IpSettingDO ipSetting = new IpSettingDO();
        ipSetting.setMode(IpMode.FALLBACK.content);
        ipSetting.setFallback(fallBackEnable);
        ipSetting.setFallbackIp(fallbackIp);
        ipSetting.setFallbackMask(fallbackMask);
        if (!Objects.equals(fallbackGateway, UNSET_ADDRESS)) {
            ipSetting.setFallbackGate(fallbackGateway);
        }
        return ipSetting;
    }

    /**
     * The stored record is left untouched when the live device has no component info. A null or
     * empty component map stores a ComponentInfoPO holding null. Otherwise the record gets a
     * HashMap copy, so later changes to the live map do not reach it.
     */
    public static void copyComponentInfo(RealTimeDevice realTimeDevice, DeviceDO device) {
        if (realTimeDevice.getComponentInfo() == null) {
            return;
        }
        Map<String, Integer> realComponents = realTimeDevice.getComponentInfo().getRealComponents();
        if (CollectionUtils.isEmpty(realComponents)) {
            device.setComponentInfo(new ComponentInfoPO(null));
            return;
        }
        HashMap<String, Integer> realComponentCpy = new HashMap<>(realComponents);
        device.setComponentInfo(new ComponentInfoPO(realComponentCpy));
    }

    /**
     * Gives 0 when there is no component info, no component map, or no entry for the name; e.g.
     * with the map {fan=2} it returns 2 for "fan" and 0 for "psu".
     */
    public static int getComponentCount(DeviceDO device, String componentName) {
        ComponentInfoPO componentInfo = device.getComponentInfo();
        if (componentInfo == null) {
            return 0;
        }
        Map<String, Integer> components = componentInfo.getComponents();
        if (CollectionUtils.isEmpty(components)) {
            return 0;
        }
        return Optional.ofNullable(components.get(componentName)).orElse(0);
    }

    private DeviceConverter() {
    }

}
