/*
 * Builds URL filtering rule configs for access points, keyed by WLAN id. A filtering record lists
 * SSID ids as its sources, and groupSsidsByWlan loads those SSIDs and splits them by WLAN. So one
 * record yields one rule per WLAN it touches, or none when no source SSID is found. Each rule
 * lists an SSID-and-radio pair for every radio band the SSID uses. encode builds full rules or a
 * diff against the previous record, encodeAll merges many records per WLAN, and getConfig and
 * getFilteredConfig build the complete set for one WLAN of a site.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.BandSsidEntry;
import com.jaltatia.omada.device.message.manage.config.eap.EapUrlFilteringConfig;
import com.jaltatia.omada.device.message.manage.config.eap.EapUrlFilteringRuleConfig;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.UrlFilteringDO;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.domain.repository.omada.site.UrlFilteringRepository;
import com.jaltatia.omada.manager.util.BandUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class EapUrlFilteringEncoder {

    @Autowired
    private UrlFilteringRepository urlFilteringRepository;

    @Autowired
    private SsidRepository ssidRepository;

    //返回集合的原因是单个urlfiltering可能产生多个或者0个op
    public Map<String, EapUrlFilteringConfig> encode(UrlFilteringDO op, OperationType operationType, UrlFilteringDO pre) {

        // An update is diffed against pre, the record before the change, so that WLANs gained,
        // kept and lost each get their own operation.
        if (OperationType.UPDATE.equals(operationType)) {
            return encodeDiff(op, pre);
        }
        return encodeRules(op, operationType);
    }

    /**
     * Rules from all records are appended per WLAN in list order, so a sorted input keeps its
     * order inside each WLAN. For example, records A (WLANs w1, w2) and B (w1) give w1 → [A, B]
     * and w2 → [A].
     */
    public Map<String, EapUrlFilteringConfig> encodeAll(List<UrlFilteringDO> list, OperationType operationType) {
        Map<String, EapUrlFilteringConfig> currMap = new HashMap<>();
        for (UrlFilteringDO ufDO : list) {
            for (Map.Entry<String, EapUrlFilteringConfig> entry : encodeRules(ufDO, operationType).entrySet()) {
                EapUrlFilteringConfig urlFilteringConfig = currMap.get(entry.getKey());
                if (urlFilteringConfig == null) {
                    urlFilteringConfig = new EapUrlFilteringConfig();
                    urlFilteringConfig.setRules(new ArrayList<>());
                }
                urlFilteringConfig.getRules().addAll(entry.getValue().getRules());
                currMap.put(entry.getKey(), urlFilteringConfig);
            }
        }
        return currMap;
    }

    private Map<String, EapUrlFilteringConfig> encodeRules(UrlFilteringDO op, OperationType operationType) {
        Map<String, EapUrlFilteringConfig> ret = new HashMap<>(16);
        // 1. build map of <wlanId, SsidDO>
        Map<String, List<SsidDO>> ssidsInWlans = groupSsidsByWlan(op);
        // 2. traverse the map
        for (Map.Entry<String, List<SsidDO>> entry : ssidsInWlans.entrySet()) {
            // 3. build rule
            EapUrlFilteringRuleConfig rule = new EapUrlFilteringRuleConfig();
            rule.setOperation(operationType.getValue());
            // A delete carries only the record's entry id. Sources and other fields stay empty.
            if (OperationType.DELETE.equals(operationType)) {
                rule.setEntryId(op.getEntryId());
            } else {
                BeanUtils.copyProperties(op, rule);
                rule.setSources(new ArrayList<>());

                // An SSID on both radio 0 and radio 1 adds two entries with the same SSID id and
                // radio ids 0 and 1. An SSID on neither band adds none.
                for (SsidDO ssid : entry.getValue()) {
                    List<BandSsidEntry> sources = new ArrayList<>();
                    if (BandUtil.hasRadio0(ssid)) {
                        BandSsidEntry e = new BandSsidEntry();
                        e.setSsidId(ssid.getEntryId());
                        e.setRadioId(0);
                        sources.add(e);
                    }

                    if (BandUtil.hasRadio1(ssid)) {
                        BandSsidEntry e = new BandSsidEntry();
                        e.setSsidId(ssid.getEntryId());
                        e.setRadioId(1);
                        sources.add(e);
                    }

                    rule.getSources().addAll(sources);
                }
            }
            // 4. put rule to ret
            List<EapUrlFilteringRuleConfig> rules = new ArrayList<>(1);
            rules.add(rule);
            EapUrlFilteringConfig config = new EapUrlFilteringConfig();
            config.setRules(rules);
            ret.put(entry.getKey(), config);
        }
        return ret;
    }

    private Map<String, EapUrlFilteringConfig> encodeDiff(UrlFilteringDO op, UrlFilteringDO pre) {
        // Capacity is sized from the source count; 3 source ids give 3 * 8 / 3 = 8.
        Map<String, EapUrlFilteringConfig> ret = new HashMap<>(op.getSourceIds().size() * 8 / 3);
        // 1. build ssid maps <wlanId, SsidDO>
        Map<String, List<SsidDO>> ssidsInWlans = groupSsidsByWlan(op);
        Map<String, List<SsidDO>> preSsidsInWlans = groupSsidsByWlan(pre);

        // 2. traverse the map
        for (Map.Entry<String, List<SsidDO>> entry : ssidsInWlans.entrySet()) {
            // 3. build rule
            EapUrlFilteringConfig urlFilteringConfig = new EapUrlFilteringConfig();
            List<EapUrlFilteringRuleConfig> rules = new ArrayList<>();

            EapUrlFilteringRuleConfig rule = new EapUrlFilteringRuleConfig();
            // A WLAN the old record did not reach is added. A WLAN it did reach is updated with
            // the full current sources.
            if (!preSsidsInWlans.containsKey(entry.getKey())) {
                rule.setOperation(OperationType.ADD.getValue());
            } else {
                rule.setOperation(OperationType.UPDATE.getValue());
            }

            BeanUtils.copyProperties(op, rule);
            rule.setSources(new ArrayList<>());

            for (SsidDO ssid : entry.getValue()) {
                List<BandSsidEntry> sources = new ArrayList<>();
                if (BandUtil.hasRadio0(ssid)) {
                    BandSsidEntry e = new BandSsidEntry();
                    e.setSsidId(ssid.getEntryId());
                    e.setRadioId(0);
                    sources.add(e);
                }

                if (BandUtil.hasRadio1(ssid)) {
                    BandSsidEntry e = new BandSsidEntry();
                    e.setSsidId(ssid.getEntryId());
                    e.setRadioId(1);
                    sources.add(e);
                }
                rule.getSources().addAll(sources);
            }

            rules.add(rule);

            // 4. put rule to ret
            urlFilteringConfig.setRules(rules);
            ret.put(entry.getKey(), urlFilteringConfig);
        }

        // 5. if there are deleted wlans
        for (Map.Entry<String, List<SsidDO>> entry : preSsidsInWlans.entrySet()) {
            // 6. if the wlan has been deleted,delete rules for this wlan
            if (!ssidsInWlans.containsKey(entry.getKey())) {
                EapUrlFilteringConfig urlFilteringConfig = new EapUrlFilteringConfig();

                EapUrlFilteringRuleConfig rule = new EapUrlFilteringRuleConfig();
                List<EapUrlFilteringRuleConfig> rules = new ArrayList<>();

                rule.setOperation(OperationType.DELETE.getValue());
                rule.setEntryId(op.getEntryId());
                rules.add(rule);

                urlFilteringConfig.setRules(rules);
                ret.put(entry.getKey(), urlFilteringConfig);
            }
        }

        return ret;
    }

    private Map<String, List<SsidDO>> groupSsidsByWlan(UrlFilteringDO op) {
        // build ssid maps <wlanId, SsidDO>
        Map<String, List<SsidDO>> ssidsInWlans = new HashMap<>(op.getSourceIds().size());
        // Only SSIDs the repository returns are grouped. Ids with no match are skipped, and the
        // order within a WLAN follows the repository result order.
        for (SsidDO ssid : ssidRepository.findByIdIn(op.getSourceIds())) {
            List<SsidDO> ssidDOs = ssidsInWlans.get(ssid.getWlanId());
            if (CollectionUtils.isEmpty(ssidDOs)) {
                ssidDOs = new ArrayList<>();
            }
            ssidDOs.add(ssid);
            ssidsInWlans.put(ssid.getWlanId(), ssidDOs);
        }
        return ssidsInWlans;
    }

    public EapUrlFilteringConfig getConfig(String site, String wlanId) {
        // Loads only enabled records (status true) whose sources include one of this WLAN's SSIDs,
        // in ascending index order. They are encoded as ADD, and only this wlanId's entry of the
        // result is kept.
        List<String> ssidIds = ssidRepository.findBySiteAndWlanId(site, wlanId).stream().map(SsidDO::getId).collect(Collectors.toList());
        EapUrlFilteringConfig urlFilteringConfig =
                encodeAll(urlFilteringRepository.findBySiteAndStatusAndSourceIdsInOrderByIndexAsc(site, true, ssidIds), OperationType.ADD).get(wlanId);
        // When no rule matches, an empty config with rules unset is returned, still with action 1.
        if (urlFilteringConfig == null) {
            urlFilteringConfig = new EapUrlFilteringConfig();
        }
        urlFilteringConfig.setAction(1);
        return urlFilteringConfig;
    }

    public EapUrlFilteringConfig getFilteredConfig(String site, String wlanId, boolean hasUpOverThreeHundred) {
        final EapUrlFilteringConfig config = getConfig(site, wlanId);
        // With hasUpOverThreeHundred true, or with no rules, the full config is returned
        // unchanged.
        if (hasUpOverThreeHundred || config == null || CollectionUtils.isEmpty(config.getRules())) {
            return config;
        }
        for (EapUrlFilteringRuleConfig rule : config.getRules()) {
            final List<BandSsidEntry> sourcesOfRule = rule.getSources();
            // Rules without sources are skipped. The others keep only their radio 0 entries, so an
            // SSID on both bands keeps a single entry. The rule objects are changed in place.
            if (CollectionUtils.isEmpty(sourcesOfRule)){
                continue;
            }
            // 只保留radioId为0的source
            rule.setSources(
                    sourcesOfRule.stream()
                            .filter(entry -> Objects.equals(0, entry.getRadioId()))
                            .collect(Collectors.toList())
            );
        }
        return config;
    }

}
