/*
 * Encodes site service settings for a gateway, UPnP and DDNS, on top of the base encoder typed for
 * SNMP and SSH configs. encodeUpnp maps the enable flag and, only when it is enabled, turns LAN
 * network ids into device entry ids through the injected repository and passes the WAN port ids
 * along. The DDNS encoders build one rule per DdnsDO: a delete carries only the entry id, while
 * other operations copy the properties and map the status to 1 or 0.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder.osg;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osg.DdnsConfig;
import com.jaltatia.omada.device.message.manage.config.osg.DdnsEntry;
import com.jaltatia.omada.device.message.manage.config.osg.OsgSnmpConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgSshConfig;
import com.jaltatia.omada.device.message.manage.config.osg.UpnpConfig;
import com.jaltatia.omada.device.monitor.manage.message.encoder.BaseServiceSettingEncoder;
import com.jaltatia.omada.domain.entity.omada.site.DdnsDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.UpnpSettingDO;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OsgServiceSettingEncoder extends BaseServiceSettingEncoder<OsgSnmpConfig, OsgSshConfig> {

    @Autowired
    private LanNetworkRepository lanNetworkRepository;

    public UpnpConfig encodeUpnp(UpnpSettingDO upnp) {
        if (upnp == null) {
            return null;
        }
        UpnpConfig upnpCfg = new UpnpConfig();

        // A null enable counts as disabled, giving global 0 with network and WAN ports left unset.
        boolean enabled = Boolean.TRUE.equals(upnp.getEnable());
        upnpCfg.setGlobal(enabled ? 1 : 0);

        if (enabled) {
            List<LanNetworkDO> networks = lanNetworkRepository.findByIdIn(upnp.getNetworkIds());
            // Each found network contributes its entryId, so the list is sized to the lookup
            // result.
            List<Integer> networkEntryIds = new ArrayList<>(networks.size());
            for (LanNetworkDO t : networks) {
                networkEntryIds.add(t.getEntryId());
            }
            upnpCfg.setNetwork(networkEntryIds);
            upnpCfg.setWanPortIds(upnp.getWanPortIds());
        }

        return upnpCfg;
    }

    /**
     * Always returns a config with exactly one rule, even for a null ddns.
     */
    public static DdnsConfig encodeDdns(DdnsDO ddns, OperationType ot) {
        DdnsConfig cfg = new DdnsConfig();
        cfg.setRules(buildDdnsEntries(ddns, ot));
        return cfg;
    }

    /**
     * Each DdnsDO adds one rule, so null comes back only for an empty list; a null list is not
     * accepted.
     */
    public static DdnsConfig encodeDdnsList(List<DdnsDO> ddnsList, OperationType ot) {
        DdnsConfig cfg = new DdnsConfig();
        List<DdnsEntry> ddnsEntryList = new ArrayList<>();
        for (DdnsDO ddns : ddnsList) {
            ddnsEntryList.addAll(buildDdnsEntries(ddns, ot));
        }
        //没有条目时返回null
        if(CollectionUtils.isEmpty(ddnsEntryList)){
            return null;
        }
        cfg.setRules(ddnsEntryList);
        return cfg;
    }

    private static List<DdnsEntry> buildDdnsEntries(DdnsDO ddns, OperationType ot){
        List<DdnsEntry> ddnsList = new ArrayList<>();
        DdnsEntry ce = new DdnsEntry();
        fillDdnsEntry(ddns, ce, ot);
        // The operation is set after filling so the property copy cannot replace it.
        ce.setOperation(ot.getValue());
        ddnsList.add(ce);
        return ddnsList;
    }

    private static void fillDdnsEntry(DdnsDO ddns, DdnsEntry ce, OperationType ot) {
        if (ddns == null) {
            return;
        }
        // A delete sends only the entry id.
        if (OperationType.DELETE.equals(ot)) {
            ce.setEntryId(ddns.getEntryId());
            return;
        }
        BeanUtils.copyProperties(ddns, ce);
        // A true status maps to 1 and a false one to 0.
        ce.setStatus(ddns.getStatus() ? 1 : 0);
        // Assigned after the copy, so the rule ends up with getPassword's value whatever
        // copyProperties set.
        ce.setPassword(ddns.getPassword());
    }
}
