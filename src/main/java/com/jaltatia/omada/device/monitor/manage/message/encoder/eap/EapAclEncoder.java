/*
 * Turns site ACL records into EAP ACL config messages, either as flat entry lists or split by WLAN
 * id for ACLs whose sources are SSIDs. Non-delete entries copy the record's matching properties,
 * then fill source and destination by loading LAN networks, IP groups or IP-port groups through
 * the injected repositories. SSID sources are instead grouped by WLAN and expanded into per-radio
 * SSID entries. Delete entries carry only the entry id. buildWlanAclConfig puts the site's
 * non-SSID ACLs first and then one WLAN's SSID ACLs, and buildWlanAclConfigForBand can strip radio
 * 1 SSID sources from that result.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder.eap;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.BandSsidEntry;
import com.jaltatia.omada.device.message.manage.config.eap.EapAclConfig;
import com.jaltatia.omada.device.message.manage.config.eap.EapAclEntry;
import com.jaltatia.omada.domain.entity.omada.site.AclDO;
import com.jaltatia.omada.domain.entity.omada.site.IPGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.IPPortGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.repository.omada.site.AclRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPPortGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.manager.util.BandUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class EapAclEncoder {

    private static final Logger logger = LoggerFactory.getLogger(EapAclEncoder.class);

    /**
     * These fields are filled only when the encoder is a Spring-managed bean; an instance made
     * with new leaves them null and every lookup below fails.
     */
    @Autowired
    private AclRepository aclRepository;

    @Autowired
    private SsidRepository ssidRepository;

    @Autowired
    private LanNetworkRepository lanNetworkRepository;

    @Autowired
    private IPGroupRepository ipGroupRepository;

    @Autowired
    private IPPortGroupRepository ipPortGroupRepository;

    /**
     * Wraps the one-entry list from buildEntries; fillSource handles source types 0, 1 and 2 only,
     * so any other type, including SSID type 4, gets no source here.
     */
    public EapAclConfig buildAclConfig(AclDO acl, OperationType operationType) {
        EapAclConfig eapAclConfig = new EapAclConfig();
        eapAclConfig.setAcls(buildEntries(acl, operationType));
        return eapAclConfig;
    }

    /**
     * One entry per ACL, appended in list order, so the device sees them in input order; an empty
     * list yields a config with an empty entry list.
     */
    public EapAclConfig buildAclConfigs(List<AclDO> acls, OperationType operationType) {
        EapAclConfig eapAclConfig = new EapAclConfig();
        List<EapAclEntry> entries = new ArrayList<>();
        for (AclDO acl : acls) {
            entries.addAll(buildEntries(acl, operationType));
        }
        eapAclConfig.setAcls(entries);
        return eapAclConfig;
    }

    /**
     * 对比当前acl与变更后的acl, encode差分配置
     *
     * @param currentAcl  当前配置
     * @param operation   操作类型
     * @param updatedAcl  变更后的配置
     * @return encode后的结果, key为wlanId (sourceType不为4时返回null)
     */
    public Map<String, EapAclConfig> encodeAclDiff(AclDO currentAcl, OperationType operation, AclDO updatedAcl) {
        // sourceType 4: sourceIds为ssid
        if (!Objects.equals(currentAcl.getSourceType(), 4)) {
            logger.error("Invalid parameter [sourceType],value:{}", currentAcl.getSourceType());
            return null;
        }

        // Only UPDATE uses the second ACL; every other operation encodes currentAcl alone and
        // ignores updatedAcl.
        if (OperationType.UPDATE.equals(operation)) {
            return diffAcls(currentAcl, updatedAcl);
        }
        return encodeAclByKey(currentAcl, operation);
    }

    /**
     * 对比处理ACL更新时的差分情况(按wlan对比)
     *
     * @param currentAcl 当前acl
     * @param updatedAcl 用于对比的acl
     * @return key: wlanId, value: 该wlan的acl配置
     */
    private Map<String, EapAclConfig> diffAcls(AclDO currentAcl, AclDO updatedAcl) {
        Map<String, EapAclConfig> eapAclConfigs = new HashMap<>(currentAcl.getSourceIds().size());
        /** 当前ssid按wlan分组 */
        Map<String, List<SsidDO>> currentGroups = groupSsidsByWlan(currentAcl);
        /** 更新后ssid按wlan分组 */
        Map<String, List<SsidDO>> updateGroups = groupSsidsByWlan(updatedAcl);

        /** 当前对比更新后, 计算update和insert操作的acl*/
        for (Map.Entry<String, List<SsidDO>> entry :
                currentGroups.entrySet()) {
            // Example: current SSIDs on WLANs w1 and w2, updated SSIDs on w2 and w3. Here w1 gets
            // ADD and w2 gets UPDATE, both built from currentAcl's fields and SSIDs, and the
            // second loop gives w3 a DELETE.
            EapAclConfig eapAclConfig = new EapAclConfig();
            List<EapAclEntry> entries = new ArrayList<>();
            EapAclEntry eapAclEntry = new EapAclEntry();

            /** 当前-更新，updatedAcl中没有该wlan时直接insert */
            if (!updateGroups.containsKey(entry.getKey())) {
                eapAclEntry.setOperation(OperationType.ADD.getValue());
            } else {
                eapAclEntry.setOperation(OperationType.UPDATE.getValue());
            }
            // Copies every property whose name and type match between the record and the entry;
            // the source is then replaced with this WLAN's per-radio SSID list.
            BeanUtils.copyProperties(currentAcl, eapAclEntry);

            /** 针对每个nw的ssid创建bandSsidEntry */
            List<BandSsidEntry> bandSsidEntries = new ArrayList<>(entry.getValue().size() * 2);
            for (SsidDO ssidDO : entry.getValue()) {
                bandSsidEntries.addAll(buildBandSsidEntries(ssidDO));
            }
            eapAclEntry.setSource(bandSsidEntries);
            fillDestination(currentAcl, eapAclEntry);

            entries.add(eapAclEntry);
            eapAclConfig.setAcls(entries);
            // Each WLAN key occurs once in this loop, and the second loop only adds WLANs absent
            // from currentGroups, so no put replaces another.
            eapAclConfigs.put(entry.getKey(), eapAclConfig);
        }

        /** 更新-当前, 只需要对entryId下发delete */
        for (Map.Entry<String, List<SsidDO>> entry : updateGroups.entrySet()) {
            if (!currentGroups.containsKey(entry.getKey())) {
                EapAclConfig eapAclConfig = new EapAclConfig();
                List<EapAclEntry> entries = new ArrayList<>();
                EapAclEntry eapAclEntry = new EapAclEntry();
                eapAclEntry.setOperation(OperationType.DELETE.getValue());
                // A delete carries only the entry id, taken from currentAcl because nothing in
                // this loop is built from updatedAcl.
                eapAclEntry.setEntryId(currentAcl.getEntryId());
                entries.add(eapAclEntry);
                eapAclConfig.setAcls(entries);
                eapAclConfigs.put(entry.getKey(), eapAclConfig);
            }
        }

        return eapAclConfigs;
    }

    /**
     * acl encode为configs, 按wlanId分组
     */
    public Map<String, EapAclConfig> encodeAclsByKey(List<AclDO> acls, OperationType operationType) {
        Map<String, EapAclConfig> eapAclConfigs = new HashMap<>();
        for (AclDO acl : acls) {
            // encodeAclByKey does not check the source type; it groups whatever SSIDs the source
            // ids resolve to, so an ACL whose ids match no SSID adds nothing.
            Map<String, EapAclConfig> entries = encodeAclByKey(acl, operationType);
            //按wlanId增加entry
            for (Map.Entry<String, EapAclConfig> entry : entries.entrySet()) {
                // Reuses the WLAN's config when an earlier ACL produced one, so entries pile up in
                // ACL order: {w1:[e1]} then {w1:[e2], w2:[e3]} merge to {w1:[e1, e2], w2:[e3]}.
                EapAclConfig eapAcl = eapAclConfigs.get(entry.getKey());
                if (eapAcl == null) {
                    eapAcl = new EapAclConfig();
                    eapAcl.setAcls(new ArrayList<>());
                }
                eapAcl.getAcls().addAll(entry.getValue().getAcls());
                eapAclConfigs.put(entry.getKey(), eapAcl);
            }
        }
        return eapAclConfigs;
    }

    public EapAclConfig buildWlanAclConfig(String site, String wlanId) {
        // The site's enabled ACLs of type 2 whose source type is not 4, in index order; they come
        // first in the result.
        List<AclDO> acls =
                aclRepository.findBySiteAndTypeAndStatusAndSourceTypeNotOrderByIndexAsc(site,
                        2, true, 4);

        List<String> ssidIds =
                ssidRepository.findBySiteAndWlanId(site, wlanId).stream().map(ssidDO -> ssidDO.getId()).collect(Collectors.toList());
        // Enabled ACLs the repository query matches against this WLAN's SSID ids, in index order.
        List<AclDO> wlanAcls = aclRepository.findBySiteAndStatusAndSourceIdsInOrderByIndexAsc(site, true, ssidIds);

        EapAclConfig eapAclConfig = buildAclConfigs(acls, OperationType.ADD);
        // Each matched ACL is split by WLAN and only this WLAN's config is kept, so SSIDs on other
        // WLANs in the same ACL are left out; the result is null when nothing maps here.
        EapAclConfig wlanAclConfig = encodeAclsByKey(wlanAcls, OperationType.ADD).get(wlanId);
        if (wlanAclConfig != null) {
            eapAclConfig.getAcls().addAll(wlanAclConfig.getAcls());

        }
        // Action 1 is set on the combined config once all entries are in; every entry itself
        // carries ADD.
        eapAclConfig.setAction(1);
        return eapAclConfig;
    }

    /**
     * encode aclDO
     *
     * @return key: 相关的wlanId, value: 该wlan的acl配置
     */
    private Map<String, EapAclConfig> encodeAclByKey(AclDO acl, OperationType operationType) {
        // One config per WLAN, each with a single entry; for DELETE that entry holds only the
        // entry id, repeated under every WLAN the ACL's SSIDs fall on.
        Map<String, EapAclConfig> eapAclConfigs = new HashMap<>(acl.getSourceIds().size());
        /** 分WLAN组创建ACL */
        Map<String, List<SsidDO>> groups = groupSsidsByWlan(acl);

        for (Map.Entry<String, List<SsidDO>> entry : groups.entrySet()) {
            EapAclConfig eapAclConfig = new EapAclConfig();
            List<EapAclEntry> entries = new ArrayList<>();
            EapAclEntry eapAclEntry = new EapAclEntry();
            eapAclEntry.setOperation(operationType.getValue());

            if (OperationType.DELETE.equals(operationType)) {
                eapAclEntry.setEntryId(acl.getEntryId());
            } else {
                // The SSID source covers only this WLAN's SSIDs; the destination still comes from
                // fillDestination.
                BeanUtils.copyProperties(acl, eapAclEntry);
                /** 针对每个nw的ssid创建bandSsidEntry */
                List<BandSsidEntry> bandSsidEntries = new ArrayList<>(entry.getValue().size() * 2);
                for (SsidDO ssidDO : entry.getValue()) {
                    bandSsidEntries.addAll(buildBandSsidEntries(ssidDO));
                }
                eapAclEntry.setSource(bandSsidEntries);
                fillDestination(acl, eapAclEntry);
            }

            entries.add(eapAclEntry);
            eapAclConfig.setAcls(entries);
            eapAclConfigs.put(entry.getKey(), eapAclConfig);
        }
        return eapAclConfigs;
    }

    /**
     * ssid按wlanId分组
     */
    private Map<String, List<SsidDO>> groupSsidsByWlan(AclDO acl) {
        // Example: SSIDs A and B on w1 and C on w2 give {w1: [A, B], w2: [C]}; ids that match no
        // stored SSID add nothing, and if none match the map is empty.
        Map<String, List<SsidDO>> ssidsGroup = new HashMap<>(acl.getSourceIds().size());
        List<SsidDO> ssids = ssidRepository.findByIdIn(acl.getSourceIds());
        for (SsidDO ssidDO : ssids) {
            List<SsidDO> group = ssidsGroup.get(ssidDO.getWlanId());
            // get returns null for a WLAN not yet seen, which isEmpty treats as empty, so a new
            // list is made and the put below stores it.
            if (CollectionUtils.isEmpty(group)) {
                group = new ArrayList<>();
            }
            group.add(ssidDO);
            ssidsGroup.put(ssidDO.getWlanId(), group);
        }

        return ssidsGroup;
    }


    /**
     * Each SSID yields zero, one or two entries sharing its entry id, for radio 0 and radio 1 as
     * BandUtil reports; an SSID on both radios gives two.
     */
    private static List<BandSsidEntry> buildBandSsidEntries(SsidDO ssidDO) {
        List<BandSsidEntry> bandSsidEntries = new ArrayList<>();

        if (BandUtil.hasRadio0(ssidDO)) {
            BandSsidEntry bandSsidEntry = new BandSsidEntry();
            bandSsidEntry.setSsidId(ssidDO.getEntryId());
            bandSsidEntry.setRadioId(0);
            bandSsidEntries.add(bandSsidEntry);
        }
        if (BandUtil.hasRadio1(ssidDO)) {
            BandSsidEntry bandSsidEntry = new BandSsidEntry();
            bandSsidEntry.setSsidId(ssidDO.getEntryId());
            bandSsidEntry.setRadioId(1);
            bandSsidEntries.add(bandSsidEntry);
        }
        return bandSsidEntries;

    }


    private List<EapAclEntry> buildEntries(AclDO acl, OperationType operation) {
        List<EapAclEntry> entries = new ArrayList<>();
        EapAclEntry aclEntry = new EapAclEntry();

        fillEntry(acl, aclEntry, operation);
        // Set after fillEntry, so the property copy cannot overwrite the operation; a null ACL
        // still yields one entry holding only the operation.
        aclEntry.setOperation(operation.getValue());
        entries.add(aclEntry);

        return entries;
    }

    private void fillEntry(AclDO acl, EapAclEntry entry, OperationType operationType) {
        if (acl == null) {
            return;
        }

        if (OperationType.DELETE.equals(operationType)) {
            entry.setEntryId(acl.getEntryId());
        } else {
            BeanUtils.copyProperties(acl, entry);
            fillSource(acl, entry);
            fillDestination(acl, entry);
        }
    }

    /**
     * Resolves source ids by source type: 0 to LAN network gateway subnets, 1 to IP group entry
     * ids, 2 to IP-port group entry ids. Ids with no stored record are skipped, and any other type
     * is logged and sets no source.
     */
    private void fillSource(AclDO acl, EapAclEntry entry) {
        List<Object> source = new ArrayList<>();
        switch (acl.getSourceType()) {

            case 0:
                List<LanNetworkDO> networkDOS = lanNetworkRepository.findByIdIn(acl.getSourceIds());
                source = new ArrayList<>();
                for (LanNetworkDO networkDO : networkDOS) {
                    source.add(networkDO.getGatewaySubnet());
                }
                entry.setSource(source);
                break;
            case 1:
                List<IPGroupDO> ipGroupDOS = ipGroupRepository.findByIdIn(acl.getSourceIds());
                for (IPGroupDO ipGroupDO : ipGroupDOS) {
                    source.add(ipGroupDO.getEntryId());
                }
                entry.setSource(source);
                break;
            case 2:
                List<IPPortGroupDO> ipportGroups = ipPortGroupRepository.findByIdIn(acl.getSourceIds());
                for (IPPortGroupDO ipportGroup : ipportGroups) {
                    source.add(ipportGroup.getEntryId());
                }
                entry.setSource(source);
                break;
            default:
                logger.error("Invalid parameter [sourceType],value:{}", acl.getSourceType());
                break;
        }
    }

    /**
     * Same three cases as fillSource, applied to the destination type and ids; any other
     * destination type is logged and sets no destination.
     */
    private void fillDestination(AclDO acl, EapAclEntry entry) {
        List<Object> destination = new ArrayList<>();
        switch (acl.getDestinationType()) {

            case 0:
                List<LanNetworkDO> networkDOS = lanNetworkRepository.findByIdIn(acl.getDestinationIds());
                destination = new ArrayList<>();
                for (LanNetworkDO networkDO : networkDOS) {
                    destination.add(networkDO.getGatewaySubnet());
                }
                entry.setDestination(destination);
                break;
            case 1:
                List<IPGroupDO> ipGroupDOS = ipGroupRepository.findByIdIn(acl.getDestinationIds());
                for (IPGroupDO ipGroupDO : ipGroupDOS) {
                    destination.add(ipGroupDO.getEntryId());
                }
                entry.setDestination(destination);
                break;
            case 2:
                List<IPPortGroupDO> ipportGroups = ipPortGroupRepository.findByIdIn(acl.getDestinationIds());
                for (IPPortGroupDO ipportGroup : ipportGroups) {
                    destination.add(ipportGroup.getEntryId());
                }
                entry.setDestination(destination);
                break;
            default:
                logger.error("Invalid parameter [destinationType],value:{}", acl.getDestinationType());
                break;
        }

    }

    /**
     * 源类型为ssid时, isMainAcl为false则过滤掉source中radioId为1的条目
     *
     * @param isMainAcl true: 不过滤; false: 过滤radioId为1的条目
     */
    public EapAclConfig buildWlanAclConfigForBand(String site, String wlanId, boolean isMainAcl) {
        EapAclConfig currentAcl = buildWlanAclConfig(site, wlanId);

        // A main-radio request, or an empty config, is returned as built; only a non-main request
        // is trimmed.
        if (isMainAcl || currentAcl == null || CollectionUtils.isEmpty(currentAcl.getAcls())) {
            return currentAcl;
        }

        /** slave要过滤ACL source中radioId为1的条目 */
        for (EapAclEntry acl : currentAcl.getAcls()) {
            // The cast below relies on type 4 entries holding BandSsidEntry sources, as
            // encodeAclByKey builds them; other entries are left alone.
            if (!Objects.equals(4, acl.getSourceType())
                    || CollectionUtils.isEmpty(acl.getSource())) {
                continue;
            }
            // Example: an SSID on both radios gives [s/0, s/1], which becomes [s/0]; an SSID only
            // on radio 1 drops out, which can leave the source empty.
            acl.getSource().removeIf(source -> Objects.equals(1, ((BandSsidEntry) source).getRadioId()));
        }


        return currentAcl;
    }

}
