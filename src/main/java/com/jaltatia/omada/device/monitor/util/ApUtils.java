/*
 * Static helpers for access-point records. They check model and LAN ports, give a mesh chain count
 * with a fallback, and build disabled per-AP SSID overrides from site SSIDs. They also map device
 * statuses to and from their wireless variants and test channel width flags. isWirelessMesh
 * decides whether an AP sits in a wireless mesh. The class holds no state of its own, and
 * isWirelessMesh is the only method that reads shared data, namely the real-time device cache and
 * ApCapabilityChecker.
 */
package com.jaltatia.omada.device.monitor.util;

import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDevCapDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDeviceMiscDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ChannelDetailDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.SsidOverrideDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.MeshConfDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.manager.capability.ApCapabilityChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.util.CollectionUtils;

public class ApUtils {

    public static final String EAP115_WALL_MODEL = "EAP115-Wall";

    public static final String EAP115_WALL_VERSION = "1.0";

    private ApUtils() {
    }

    /**
     * Both comparisons ignore case, and equalsIgnoreCase is called on model and modelVersion, so
     * both must be non-null; e.g. ("eap115-wall", "1.0") gives true and ("EAP115-Wall", "2.0")
     * gives false.
     */
    public static boolean isEap115Wall(String model, String modelVersion) {
        if (model.equalsIgnoreCase(EAP115_WALL_MODEL) && modelVersion.equalsIgnoreCase(EAP115_WALL_VERSION)) {
            return true;
        }
        return false;
    }

    /**
     * False when the misc record is null, its VLAN port list is null, or the list is empty; any
     * list with at least one element gives true.
     */
    public static boolean hasLanVlanPorts(ApDeviceMiscDO deviceMisc) {
        if (deviceMisc == null || deviceMisc.getLanVlanPorts() == null || deviceMisc.getLanVlanPorts().size() <= 0) {
            return false;
        }

        return true;
    }

    /**
     * An AP that has LAN VLAN ports is never reported, whatever its model; otherwise the answer
     * falls to the model and version check, so ap must be non-null.
     */
    public static boolean isEap115WallWithoutVlan(ApDO ap) {
        if (hasLanVlanPorts(ap.getDeviceMisc())) {
            return false;
        }
        return isEap115Wall(ap.getModel(), ap.getModelVersion());
    }

    public static boolean hasLanPoePorts(ApDeviceMiscDO deviceMisc) {
        if (deviceMisc == null || deviceMisc.getLanPoePorts() == null || deviceMisc.getLanPoePorts().size() <= 0) {
            return false;
        }

        return true;
    }

    /**
     * Falls back to 2 when the capability record is null or reports a chain number of zero or
     * less; e.g. a reported 4 is returned as is and 0 gives 2.
     */
    public static int getMeshChainNumOrDefault(ApDevCapDO apDevCap) {
        int chainNum = 2;
        if (apDevCap != null && apDevCap.getMeshChainNum() > 0) {
            chainNum = apDevCap.getMeshChainNum();
        }

        return chainNum;
    }

    /**
     * The override starts disabled and mirrors the site SSID: entry id becomes the index, the name
     * fills both the global SSID and the SSID, security and band are copied, and VLAN is off with
     * id 1. The personal key is set only when the SSID carries a PSK setting; otherwise it stays
     * at the object's default.
     */
    public static SsidOverrideDO toSsidOverride(SsidDO ssid) {
        SsidOverrideDO ssidOverrideDO = new SsidOverrideDO();
        ssidOverrideDO.setIndex(ssid.getEntryId());
        ssidOverrideDO.setEnable(false);
        ssidOverrideDO.setGlobalSsid(ssid.getName());
        ssidOverrideDO.setSecurity(ssid.getSecurity());
        ssidOverrideDO.setBandInfo(ssid.getBand());
        ssidOverrideDO.setSsid(ssid.getName());
        if (ssid.getPskSetting() != null) {
            ssidOverrideDO.setPersonalKey(ssid.getPskSetting().getPskKey());
        }
        ssidOverrideDO.setVlanEnable(false);
        ssidOverrideDO.setVlanId(1);
        return ssidOverrideDO;
    }

    /**
     * Returns a new mutable list, empty for a null or empty input, with one override per SSID in
     * input order.
     */
    public static List<SsidOverrideDO> toSsidOverrides(List<SsidDO> ssids) {
        List<SsidOverrideDO> ssidOverrideDOS = new ArrayList<>();
        if (CollectionUtils.isEmpty(ssids)) {
            return ssidOverrideDOS;
        }

        ssids.forEach(ssid -> {
            ssidOverrideDOS.add(toSsidOverride(ssid));
        });

        return ssidOverrideDOS;
    }

    /**
     * Map a device status to its counterpart; other statuses are returned unchanged.
     *
     * @param cur origin device status
     * @return counterpart device status
     */
    public static DeviceStatusEnum advanceStatus(DeviceStatusEnum cur) {
        // A base status maps to its _WIRELESS variant, while PROVISIONING, CONFIGURING and
        // UPGRADING map to themselves; e.g. CONNECTED becomes CONNECTED_WIRELESS.
        switch (cur) {
            case ADOPTING:
                return DeviceStatusEnum.ADOPTING_WIRELESS;
            case ADOPT_FAILED:
                return DeviceStatusEnum.ADOPT_FAILED_WIRELESS;
            case PROVISIONING:
                return DeviceStatusEnum.PROVISIONING;
            case CONFIGURING:
                return DeviceStatusEnum.CONFIGURING;
            case CONNECTED:
                return DeviceStatusEnum.CONNECTED_WIRELESS;
            case PENDING:
                return DeviceStatusEnum.PENDING_WIRELESS;
            case UPGRADING:
                return DeviceStatusEnum.UPGRADING;
            case HEARTBEAT_MISSED:
                return DeviceStatusEnum.HEARTBEAT_MISSED_WIRELESS;
            default:
                return cur;
        }
    }

    /**
     * revert status to original {@link DeviceStatusEnum}.
     *
     * @param ori DeviceStatusEnum
     * @return reverted DeviceStatusEnum
     */
    public static DeviceStatusEnum revertStatus(DeviceStatusEnum ori) {
        // Undoes advanceStatus: for each status that advanceStatus lists,
        // revertStatus(advanceStatus(s)) equals s, e.g. CONNECTED to CONNECTED_WIRELESS and back
        // to CONNECTED.
        switch (ori) {
            case ADOPTING_WIRELESS:
                return DeviceStatusEnum.ADOPTING;
            case ADOPT_FAILED_WIRELESS:
                return DeviceStatusEnum.ADOPT_FAILED;
            case PROVISIONING:
                return DeviceStatusEnum.PROVISIONING;
            case CONFIGURING:
                return DeviceStatusEnum.CONFIGURING;
            case CONNECTED_WIRELESS:
                return DeviceStatusEnum.CONNECTED;
            case PENDING_WIRELESS:
                return DeviceStatusEnum.PENDING;
            case UPGRADING:
                return DeviceStatusEnum.UPGRADING;
            case HEARTBEAT_MISSED_WIRELESS:
                return DeviceStatusEnum.HEARTBEAT_MISSED;
            default:
                return ori;
        }
    }

    /**
     * Masks for isWidth40Flag; either bit alone is enough.
     */
    private static final Integer WIDTH_FLAG_BIT17 = 1 << 17;

    private static final Integer WIDTH_FLAG_BIT18 = 1 << 18;

    /**
     * Whether any channel takes 40 MHz: bit 17 or bit 18 set in its width flag.
     *
     * @param channelDetails channel details.
     * @return boolean
     */
    public static boolean hasWidth40Channel(List<ChannelDetailDO> channelDetails) {
        // Stops at the first matching channel, and a null or empty list gives false; each
        // channel's width flag is unboxed by the bit test, so it must be non-null.
        if (!CollectionUtils.isEmpty(channelDetails)) {
            for (ChannelDetailDO channelDetail : channelDetails) {
                if (isWidth40Flag(channelDetail.getWidthFlag())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isWidth40Flag(Integer value) {
        // E.g. 1 << 17 or 1 << 18 alone gives true, while a value with neither bit, such as 1 <<
        // 8, gives false.
        return (value & (ApUtils.WIDTH_FLAG_BIT17 | ApUtils.WIDTH_FLAG_BIT18)) != 0;
    }

    /**
     * Together these form WIDTH_80_MASK (256 | 8388608 = 8388864); unlike the 40 MHz test, both
     * bits are required.
     */
    private static final Integer WIDTH_FLAG_BIT8 = 1 << 8;

    private static final Integer WIDTH_FLAG_BIT23 = 1 << 23;

    private static final Integer WIDTH_80_MASK = ApUtils.WIDTH_FLAG_BIT8 | ApUtils.WIDTH_FLAG_BIT23;

    /**
     * Whether any channel takes 80 MHz: both bit 8 and bit 23 set in its width flag.
     *
     * @param channelDetails channel details.
     * @return boolean
     */
    public static boolean hasWidth80Channel(List<ChannelDetailDO> channelDetails) {
        // Same scan as hasWidth40Channel, returning true at the first channel whose flag passes
        // isWidth80Flag.
        if (!CollectionUtils.isEmpty(channelDetails)) {
            for (ChannelDetailDO channelDetail : channelDetails) {
                if (isWidth80Flag(channelDetail.getWidthFlag())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isWidth80Flag(Integer value) {
        // E.g. a flag with only bit 8 masks to 256, which is not the mask, so the result is false;
        // with bits 8 and 23 both set the masked value equals the mask and the result is true,
        // whatever other bits are set.
        return (value & ApUtils.WIDTH_80_MASK) == ApUtils.WIDTH_80_MASK;
    }

    /**
     * Whether the ap is wirelessly linked itself or through its mesh parent or children.
     * @param ap ap
     * @return has mesh
     */
    public static boolean isWirelessMesh(ApDO ap) {
        // A direct wireless link decides at once, before capability or mesh config is read.
        if (Boolean.TRUE.equals(ap.getWirelessLinked())) {
            return true;
        }
        // Without mesh support the mesh config is ignored, even if it names neighbours.
        if (!ApCapabilityChecker.supportsMesh(ap.getDeviceMisc())) {
            return false;
        }
        MeshConfDO meshConf = ap.getMeshConf();
        if (meshConf == null) {
            return false;
        }
        Set<String> childApMacs = meshConf.getChildApMacs();
        String parentApMac = meshConf.getParentApMac();
        // No children and no parent means the AP is not in a mesh.
        if (CollectionUtils.isEmpty(childApMacs) && parentApMac == null) {
            return false;
        }
        if (!CollectionUtils.isEmpty(childApMacs)) {
            // Any one qualifying child makes the result true before the parent is looked at.
            for (String childApMac : childApMacs) {
                RealTimeAp childAp = (RealTimeAp) RealTimeDeviceCache.getDevice(childApMac);
                // a child ap missing from the device cache also counts as linked
                if (childAp == null || Boolean.TRUE.equals(childAp.getWirelessLinked())) {
                    return true;
                }
            }
        }
        if (parentApMac != null) {
            // Reached only when no child qualified; a parent missing from the cache or wirelessly
            // linked gives true, and an unlinked cached parent gives false.
            RealTimeAp parentAp = (RealTimeAp) RealTimeDeviceCache.getDevice(parentApMac);
            return parentAp == null || Boolean.TRUE.equals(parentAp.getWirelessLinked());
        }
        // Reached only when children exist, none qualified, and no parent is set.
        return false;
    }
}
