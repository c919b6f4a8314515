/*
 * Turns site LAN network records into switch network messages, and switch network records into
 * VLAN interface messages. buildNetworkConfig and buildNetworkConfigs send each LanNetworkDO
 * through buildNetworkEntries. That method chooses add, modify or delete entries from the
 * operation and an optional old VLAN, using copyNetworkEntry to copy fields and
 * applyDefaultSnoopAndGuard to build a reset entry for the default VLAN. The VLAN interface
 * builders decide, per network, which DHCP server or relay operation to attach, and hand each
 * entry to buildVlanIfEntry. Every method apart from the private constructor is static and keeps
 * no state, though copyNetworkEntry clears interfaceIds on the caller's LanNetworkDO.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder;

import com.jaltatia.omada.common.constant.EnableFlag;
import com.jaltatia.omada.common.constant.IpMode;
import com.jaltatia.omada.common.constant.CommonConstants;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.util.IpAddressUtil;
import com.jaltatia.omada.device.message.manage.config.osw.DhcpGuardConfig;
import com.jaltatia.omada.device.message.manage.config.osw.IgmpSnoopConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswDhcpRelayConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswDhcpServerConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswIpSettingConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswNetworkConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswNetworkEntry;
import com.jaltatia.omada.device.message.manage.config.osw.OswVlanIfConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswVlanIfEntry;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswIpSettingPO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswNetworkOptDTO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswNetworkPO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

public class NetworkConfigEncoder {

    private NetworkConfigEncoder() {
    }

    public static OswNetworkConfig buildNetworkConfig(
            LanNetworkDO network, OperationType opt, Integer oldVlan) {
        OswNetworkConfig networkConfig = new OswNetworkConfig();
        List<OswNetworkEntry> networkConfigList = buildNetworkEntries(network, opt, oldVlan);
        networkConfig.setNetworks(networkConfigList);
        return networkConfig;
    }

    /**
     * Concatenates the entries of each network in input order, applying the same opt and oldVlan
     * to all of them. An empty list yields a config whose network list is empty.
     */
    public static OswNetworkConfig buildNetworkConfigs(
            List<LanNetworkDO> networks, OperationType opt, Integer oldVlan) {
        OswNetworkConfig networkConfig = new OswNetworkConfig();

        List<OswNetworkEntry> networkConfigList = new ArrayList<>();
        for (LanNetworkDO network : networks) {
            networkConfigList.addAll(buildNetworkEntries(network, opt, oldVlan));
        }

        networkConfig.setNetworks(networkConfigList);
        return networkConfig;
    }

    /**
     * A null po returns a config with no VLAN interface list set. When needPrev is true and
     * preNetwork exists, the previous network's entry goes first, carrying a delete of its DHCP
     * server (mode 1) or relay (mode 2). After it comes po's entry with the caller's opt, so the
     * device tears down the old DHCP part before the new one is applied.
     */
    public static OswVlanIfConfig buildVlanIfConfigWithPrevious(OswNetworkPO po, OswNetworkOptDTO opt,
        boolean needPrev, OswNetworkPO preNetwork) {
        OswVlanIfConfig vlanIfConfig = new OswVlanIfConfig();
        if (po == null) {
            return vlanIfConfig;
        }
        List<OswVlanIfEntry> vlanIfList = new ArrayList<>();
        if (needPrev && preNetwork != null) {
            OswNetworkOptDTO preOpt = new OswNetworkOptDTO();
            if (preNetwork.getMode() == 1) {
                preOpt.setDhcpServerOpt(OperationType.DELETE.getValue());
            } else if (preNetwork.getMode() == 2) {
                preOpt.setDhcpRelayOpt(OperationType.DELETE.getValue());
            }
            vlanIfList.add(buildVlanIfEntry(preNetwork, preOpt));
        }

        vlanIfList.add(buildVlanIfEntry(po, opt));
        vlanIfConfig.setVlanIfs(vlanIfList);
        return vlanIfConfig;
    }

    /**
     * A disabled status deletes, and any other status adds, the DHCP server for mode 1 or the
     * relay for mode 2. Any other mode leaves opt empty, so that entry carries only VLAN, status
     * and IP. Both branches then build the entry the same way; only the operation value differs.
     */
    public static OswVlanIfConfig buildVlanIfConfigs(List<OswNetworkPO> po) {
        OswVlanIfConfig vlanIfConfig = new OswVlanIfConfig();
        List<OswVlanIfEntry> vlanIfList = new ArrayList<>();
        OswNetworkOptDTO opt;
        for (OswNetworkPO networkPo : po) {
            opt = new OswNetworkOptDTO();
            if (EnableFlag.DISABLE.equals(networkPo.getStatus())) {
                if (networkPo.getMode() == 1) {
                    opt.setDhcpServerOpt(OperationType.DELETE.getValue());
                } else if (networkPo.getMode() == 2) {
                    opt.setDhcpRelayOpt(OperationType.DELETE.getValue());
                }
                vlanIfList.add(buildVlanIfEntry(networkPo, opt));
            } else {
                if (networkPo.getMode() == 1) {
                    opt.setDhcpServerOpt(OperationType.ADD.getValue());
                } else if (networkPo.getMode() == 2) {
                    opt.setDhcpRelayOpt(OperationType.ADD.getValue());
                }
                vlanIfList.add(buildVlanIfEntry(networkPo, opt));
            }
        }
        vlanIfConfig.setVlanIfs(vlanIfList);
        return vlanIfConfig;
    }

    /**
     * Copies VLAN and status, and adds an IP block only when po has IP settings.
     */
    private static OswVlanIfEntry buildVlanIfEntry(OswNetworkPO po, OswNetworkOptDTO opt) {
        OswVlanIfEntry entry = new OswVlanIfEntry();
        entry.setVlan(po.getVlan());
        entry.setStatus(po.getStatus());

        OswIpSettingConfig ipSetting = new OswIpSettingConfig();
        OswIpSettingPO ip = po.getIp();
        if (ip != null) {
            // The IP mode becomes 0 for static and 1 for anything else. Static adds address and
            // mask, DHCP adds option12, and any other mode sends only the mode value.
            ipSetting.setMode(IpMode.STATIC.value.equals(ip.getMode()) ? 0 : 1);
            if (IpMode.STATIC.value.equals(ip.getMode())) {
                ipSetting.setIp(ip.getConfigIp());
                ipSetting.setNetmask(ip.getConfigMask());
            } else if (IpMode.DHCP.value.equals(ip.getMode())) {
                ipSetting.setOption12(ip.getOption12());
            }
            entry.setIp(ipSetting);
        }

        // A DHCP server or relay block is attached only when opt names an operation for it and po
        // holds the matching settings. A null opt therefore yields just the VLAN and IP parts.
        if (opt != null) {
            if (opt.getDhcpServerOpt() != null && po.getDhcpServer() != null) {
                OswDhcpServerConfig server = new OswDhcpServerConfig();
                BeanUtils.copyProperties(po.getDhcpServer(), server);
                // The stored netmask is a prefix-length string, for example "24", and is parsed
                // and converted by prefixToMask to replace the bean-copied value. A non-numeric
                // value makes parseInt throw NumberFormatException.
                server.setNetmask(IpAddressUtil.prefixToMask(
                    Integer.parseInt(po.getDhcpServer().getNetmask())));
                server.setOperation(opt.getDhcpServerOpt());
                entry.setDhcpServer(server);
            }

            if (opt.getDhcpRelayOpt() != null && po.getDhcpRelay() != null) {
                OswDhcpRelayConfig relay = new OswDhcpRelayConfig();
                BeanUtils.copyProperties(po.getDhcpRelay(), relay);
                relay.setOperation(opt.getDhcpRelayOpt());
                // Set after the bean copy, so the DO's addr wins over any same-named property
                // copied earlier.
                relay.setIp(po.getDhcpRelay().getAddr());
                entry.setDhcpRelay(relay);
            }
        }
        return entry;
    }

    /**
     * With no oldVlan, the copied network gets opt, except that the default VLAN always gets
     * MODIFY. For MODIFY with an oldVlan, the extra entry is added first and the copied network
     * second, marked ADD. Example: old VLAN 10 and network VLAN 20 give [DELETE vlan 10, ADD vlan
     * 20]. For DELETE with an oldVlan, only the old VLAN is deleted, or reset if it is the
     * default. Any other opt combined with an oldVlan returns one blank entry.
     */
    private static List<OswNetworkEntry> buildNetworkEntries(LanNetworkDO network, OperationType opt, Integer oldVlan) {
        OswNetworkEntry entry = new OswNetworkEntry();
        List<OswNetworkEntry> entries = new ArrayList<>();
        if (oldVlan == null) {
            entry = copyNetworkEntry(network, entry);
            if (entry != null) {
                entry.setOperation(CommonConstants.DEFAULT_VLAN.equals(network.getVlan())
                        ? OperationType.MODIFY.getValue() : opt.getValue());
            }
        } else if (OperationType.MODIFY == opt) {
            entry = copyNetworkEntry(network, entry);
            if (entry != null) {
                entry.setOperation(OperationType.ADD.getValue());
            }
            OswNetworkEntry vlanEntry = new OswNetworkEntry();
            if (CommonConstants.DEFAULT_VLAN.equals(oldVlan)) {
                applyDefaultSnoopAndGuard(vlanEntry);
            } else {
                vlanEntry.setOperation(OperationType.DELETE.getValue());
                vlanEntry.setVlan(oldVlan);
            }
            entries.add(vlanEntry);
        } else if (OperationType.DELETE == opt) {
            // The default VLAN is reset through applyDefaultSnoopAndGuard rather than deleted.
            if (CommonConstants.DEFAULT_VLAN.equals(oldVlan)) {
                applyDefaultSnoopAndGuard(entry);
            } else {
                entry.setVlan(oldVlan);
                entry.setOperation(opt.getValue());
            }
        }
        entries.add(entry);
        return entries;
    }

    /**
     * Builds a MODIFY entry on the default VLAN with IGMP snooping and DHCP guard both disabled.
     * It replaces a delete whenever the VLAN being removed is the default one.
     */
    private static void applyDefaultSnoopAndGuard(OswNetworkEntry entry) {
        entry.setOperation(OperationType.MODIFY.getValue());
        entry.setVlan(CommonConstants.DEFAULT_VLAN);
        IgmpSnoopConfig snoop = new IgmpSnoopConfig();
        snoop.setEnable(EnableFlag.DISABLE);
        entry.setIgmpSnoop(snoop);
        DhcpGuardConfig guard = new DhcpGuardConfig();
        guard.setEnable(EnableFlag.DISABLE);
        entry.setDhcpGuard(guard);
    }

    /**
     * Returns null for a null network. Otherwise it bean-copies matching properties, then rebuilds
     * the guard and snoop parts with EnableFlag values derived from the Boolean flags. Both
     * getDhcpGuard() and the guard and snoop enable flags must be non-null.
     */
    private static OswNetworkEntry copyNetworkEntry(LanNetworkDO network, OswNetworkEntry entry) {
        if (network == null) {
            return null;
        }
        // Clearing interfaceIds on the input means the entry receives null for any same-named
        // property; the caller's object stays changed after the call.
        network.setInterfaceIds(null);
        DhcpGuardConfig guard = new DhcpGuardConfig();
        IgmpSnoopConfig snoop = new IgmpSnoopConfig();
        BeanUtils.copyProperties(network, entry);
        BeanUtils.copyProperties(network.getDhcpGuard(), guard);

        entry.setDhcpGuard(guard);
        entry.getDhcpGuard().setEnable(network.getDhcpGuard().getEnable()
                ? EnableFlag.ENABLE : EnableFlag.DISABLE);
        // Missing DHCP server addresses are sent as empty strings instead of null.
        if (network.getDhcpGuard().getDhcpSvr1() == null) {
            entry.getDhcpGuard().setDhcpSvr1("");
        }
        if (network.getDhcpGuard().getDhcpSvr2() == null) {
            entry.getDhcpGuard().setDhcpSvr2("");
        }

        entry.setIgmpSnoop(snoop);
        entry.getIgmpSnoop().setEnable(network.getIgmpSnoopEnable() ? EnableFlag.ENABLE : EnableFlag.DISABLE);

        // For purpose "interface", the gateway subnet is split at the slash. Text before it
        // becomes the gateway, and the prefix after it, such as 24, is converted by prefixToMask.
        // Without a slash, both regexes leave the whole string, and parseInt throws
        // NumberFormatException.
        if ("interface".equals(network.getPurpose())) {
            String subnet = network.getGatewaySubnet();
            String gateway = subnet.replaceAll("/.*", "");
            String prelen = subnet.replaceAll(".*/", "");
            String netmask = IpAddressUtil.prefixToMask(Integer.parseInt(prelen));
            entry.setGateway(gateway);
            entry.setNetmask(netmask);
        }
        return entry;
    }

}
