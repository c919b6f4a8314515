/*
 * Turns stored SSID, schedule and MAC filter entities into the config message objects sent to
 * access points, grouped by radio id 0 or 1, where radio 0 carries SSIDs that BandUtil reports as
 * 2G-enabled and radio 1 those reported as 5G-enabled. The SSID builders fan out to buildSsidC,
 * which fills one entry and pulls in portal, MAC authentication, rate control and security
 * settings. The association builders make one rule per enabled band. The profile builders emit a
 * header rule followed by one rule per time range or MAC address, and updates are diffed against
 * the copy still held in the repository. Every lookup goes through the repositories, and
 * portalSettingRepoService comes only from its setter.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder;

import com.jaltatia.omada.common.constant.OfdmaSwitch;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.constant.PortalAuthTypeEnum;
import com.jaltatia.omada.common.constant.TimeRangeModeType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.manage.config.eap.RadiusAccountingC;
import com.jaltatia.omada.device.message.manage.config.eap.RadiusMacAuthC;
import com.jaltatia.omada.device.message.manage.config.eap.SsidC;
import com.jaltatia.omada.device.message.manage.config.eap.SsidConfig;
import com.jaltatia.omada.device.message.manage.config.eap.macfilter.MacFilterAssocConfig;
import com.jaltatia.omada.device.message.manage.config.eap.macfilter.MacFilterAssocRule;
import com.jaltatia.omada.device.message.manage.config.eap.macfilter.MacFilterConfig;
import com.jaltatia.omada.device.message.manage.config.eap.macfilter.MacFilterGlobal;
import com.jaltatia.omada.device.message.manage.config.eap.macfilter.MacFilterRule;
import com.jaltatia.omada.device.message.manage.config.eap.scheduler.SchedulerAssocConfig;
import com.jaltatia.omada.device.message.manage.config.eap.scheduler.SchedulerAssocRule;
import com.jaltatia.omada.device.message.manage.config.eap.scheduler.SchedulerConfig;
import com.jaltatia.omada.device.message.manage.config.eap.scheduler.SchedulerGlobal;
import com.jaltatia.omada.device.message.manage.config.eap.scheduler.SchedulerRule;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.site.RadiusProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.ScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.MacAddressDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.MacFilterDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.ScheduleTimeDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MacAuthDO;
import com.jaltatia.omada.domain.repository.omada.site.MacFilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.ScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.MacAuthRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.RadiusProfileRepository;
import com.jaltatia.omada.manager.repository.site.PortalSettingRepoService;
import com.jaltatia.omada.manager.util.BandUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Converts {@link SsidDO} and related settings to device config messages.
 *
 * @see com.jaltatia.omada.device.message.manage.config.eap.SsidConfig
 */
@KeepClassNameAndSetter
public class SsidEncoder {

    private static final Logger logger = LoggerFactory.getLogger(SsidEncoder.class);

    /**
     * Used for MAC filter lookups by id when building association rules and update diffs, and by
     * site when rebuilding every list of a site.
     */
    @Autowired
    private MacFilterRepository macFilterRepository;

    @Autowired
    private ScheduleRepository scheduleRepository;

    @Autowired
    private MacAuthRepository macAuthRepository;

    @Autowired
    private RadiusProfileRepository radiusProfileRepository;
    /**
     * Not autowired, unlike the repositories above, so setPortalSettingRepoService must be called
     * before any SSID entry is built; applyPortalSettings dereferences it on every buildSsidC
     * call.
     */
    private PortalSettingRepoService portalSettingRepoService;

    /**
     * Builds a single-entry SsidConfig for the given radio without checking whether the SSID has
     * that band enabled. If buildSsidC gives up on bad WEP or RADIUS settings, the list holds that
     * null result.
     */
    public SsidConfig buildSsidConfig(int operType, int radio, SsidDO ssidDO) {
        List<SsidC> ssidCS = new ArrayList<>();
        SsidC ssidC = buildSsidC(operType, radio, ssidDO);
        ssidCS.add(ssidC);
        SsidConfig ssidConfig = new SsidConfig();
        ssidConfig.setRadioId(radio);
        ssidConfig.setSsid(ssidCS);
        return ssidConfig;
    }

    /**
     * Convenience overload that wraps one SSID in a list, so it follows the list version's rules:
     * a null operation type leaves out that radio's SsidConfig.
     */
    public List<SsidConfig> buildSsidConfigs(Integer operType2G, Integer operType5g, SsidDO ssidDO) {
        List<SsidDO> ssidDOList = new ArrayList<>();
        ssidDOList.add(ssidDO);
        return buildSsidConfigs(operType2G, operType5g, ssidDOList);
    }

    /**
     * Association rules for one SSID, one per enabled band, with the list id taken from the SSID's
     * MAC filter. The result is returned even when no band is enabled and the rule list is empty.
     */
    public MacFilterAssocConfig buildMacFilterAssocConfig(SsidDO ssidDO) {
        List<MacFilterAssocRule> rules = new ArrayList<>();
        addMacFilterRules(ssidDO, rules);
        MacFilterAssocConfig macFilterAssocConfig = new MacFilterAssocConfig();
        macFilterAssocConfig.setRule(rules);
        return macFilterAssocConfig;
    }

    /**
     * Single-radio variant that builds exactly one rule for radio 0 or 1, ignoring which bands the
     * SSID enables. Any other radio id is logged and yields null instead of a config.
     */
    public MacFilterAssocConfig buildMacFilterAssocConfig(SsidDO ssidDO, int radioId) {
        if (radioId != 0 && radioId != 1) {
            logger.warn("Invalid radioId {}", radioId);
            return null;
        }
        MacFilterAssocConfig macFilterAssocConfig = new MacFilterAssocConfig();
        List<MacFilterAssocRule> rules = new ArrayList<>();
        String macFilterId = ssidDO.getMacFilterId();
        MacFilterDO macFilterDO = null;
        // An empty or null filter id skips the lookup, and a stale id only logs, so in both cases
        // the rule is sent with a null list id.
        if (!StringUtil.isEmpty(macFilterId)) {
            macFilterDO = macFilterRepository.findById(macFilterId).orElse(null);
            if (macFilterDO == null) {
                logger.warn("invalid macFilterId {}", macFilterId);
            }
        }
        MacFilterAssocRule assocRule = createMacFilterAssocRule(ssidDO, radioId, macFilterDO);
        rules.add(assocRule);
        macFilterAssocConfig.setRule(rules);
        return macFilterAssocConfig;
    }

    /**
     * Wraps the global MAC filter switch. No per-SSID data is involved.
     */
    public MacFilterGlobal buildMacFilterGlobal(boolean macFilterEnable) {
        MacFilterGlobal macFilterGlobal = new MacFilterGlobal();
        macFilterGlobal.setEnable(macFilterEnable);
        return macFilterGlobal;
    }

    /**
     * Wraps the global scheduler switch. The mode is always written as 0 whatever the input.
     */
    public SchedulerGlobal buildSchedulerGlobal(boolean schedulerEnable) {
        SchedulerGlobal schedulerGlobal = new SchedulerGlobal();
        schedulerGlobal.setEnable(schedulerEnable);
        schedulerGlobal.setMode(0);
        return schedulerGlobal;
    }

    /**
     * Association rules for one SSID's wireless schedule, one per enabled band. The result is
     * returned even when the rule list stays empty.
     */
    public SchedulerAssocConfig buildSchedulerAssocConfig(SsidDO ssidDO) {
        List<SchedulerAssocRule> rules = new ArrayList<>();
        addSchedulerRules(ssidDO, rules);
        SchedulerAssocConfig schedulerAssocConfig = new SchedulerAssocConfig();
        schedulerAssocConfig.setRule(rules);
        return schedulerAssocConfig;
    }

    /**
     * Shared by the per-SSID and per-AP builders. The schedule is looked up once and reused for
     * both band rules, so both point at the same profile id, or both at null when the id is unset
     * or unknown.
     */
    private void addSchedulerRules(SsidDO ssidDO, List<SchedulerAssocRule> rules) {
        ScheduleDO schedule = null;
        if (ssidDO.getScheduleId() != null) {
            schedule = scheduleRepository.findById(ssidDO.getScheduleId()).orElse(null);
            if (schedule == null) {
                logger.warn("invalid profileId {}", ssidDO.getScheduleId());
            }
        }
        // The 2G rule is appended before the 5G rule, so for a dual-band SSID the list order is
        // band 0 then band 1.
        if (BandUtil.is2gEnabled(ssidDO)) {
            SchedulerAssocRule assocRuleForFreq0 = createSchedulerAssocRule(ssidDO, 0, schedule);
            rules.add(assocRuleForFreq0);
        }

        if (BandUtil.is5gEnabled(ssidDO)) {
            SchedulerAssocRule assocRuleForFreq1 = createSchedulerAssocRule(ssidDO, 1, schedule);
            rules.add(assocRuleForFreq1);
        }
    }

    /**
     * Single-radio counterpart of the method above: it always yields exactly one rule for the
     * given radioId, without checking the SSID's bands or the range of radioId.
     */
    public SchedulerAssocConfig buildSchedulerAssocConfig(SsidDO ssidDO, int radioId) {
        SchedulerAssocConfig schedulerAssocConfig = new SchedulerAssocConfig();
        List<SchedulerAssocRule> rules = new ArrayList<>();
        ScheduleDO schedule = null;
        if (!StringUtil.isEmpty(ssidDO.getScheduleId())) {
            schedule = scheduleRepository.findById(ssidDO.getScheduleId()).orElse(null);
            if (schedule == null) {
                logger.warn("invalid profileId {}", ssidDO.getScheduleId());
            }
        }
        SchedulerAssocRule assocRule = createSchedulerAssocRule(ssidDO, radioId, schedule);
        rules.add(assocRule);
        schedulerAssocConfig.setRule(rules);
        return schedulerAssocConfig;
    }

    /**
     * Splits SSIDs into at most two SsidConfig objects, radio 0 first, then radio 1. A null
     * operation type switches a radio off entirely. Example: two SSIDs, one 2G-only and one
     * dual-band, with both types given, yield radio 0 with two entries and radio 1 with one.
     */
    public List<SsidConfig> buildSsidConfigs(Integer operType2G, Integer operType5g, List<SsidDO> ssidDOList) {
        // With both radios off nothing could be produced, so this is treated as a caller error. An
        // empty SSID list is only a debug case.
        if (operType2G == null && operType5g == null) {
            logger.error("Invalid empty input, operType2G and operType5G is null");
            return Collections.emptyList();
        }
        if (CollectionUtils.isEmpty(ssidDOList)) {
            logger.debug("ssid list is empty, no need to create ssid config");
            return Collections.emptyList();
        }
        List<SsidConfig> ssidConfigList = new ArrayList<>();

        // The lists stay null for a switched-off radio; addSsidConfigs checks both the type and
        // the list before adding to it.
        List<SsidC> ssidCS2G = null;
        if (operType2G != null) {
            ssidCS2G = new ArrayList<>();
        }
        List<SsidC> ssidCS5G = null;
        if (operType5g != null) {
            ssidCS5G = new ArrayList<>();
        }
        addSsidConfigs(ssidDOList, operType2G, ssidCS2G, operType5g, ssidCS5G);
        // A radio whose SSIDs all have that band disabled ends with an empty list and gets no
        // SsidConfig at all, rather than an empty one.
        if (!CollectionUtils.isEmpty(ssidCS2G)) {
            SsidConfig ssidConfig2G = new SsidConfig();
            ssidConfig2G.setRadioId(0);
            ssidConfig2G.setSsid(ssidCS2G);
            ssidConfigList.add(ssidConfig2G);
        }
        if (!CollectionUtils.isEmpty(ssidCS5G)) {
            SsidConfig ssidConfig5G = new SsidConfig();
            ssidConfig5G.setRadioId(1);
            ssidConfig5G.setSsid(ssidCS5G);
            ssidConfigList.add(ssidConfig5G);
        }
        return ssidConfigList;
    }

    /**
     * Per-profile scheduler message. The helper is chosen by the operation, and any other enum
     * value yields null rather than an empty config.
     */
    public SchedulerConfig buildSchedulerConfig(ScheduleDO scheduleDO, OperationType operation) {
        SchedulerConfig schedulerConfig = new SchedulerConfig();

        List<SchedulerRule> schedulerRules;
        switch (operation) {
            case DELETE:
                schedulerRules = buildSchedulerDeleteRules(scheduleDO);
                break;
            case UPDATE:
                schedulerRules = buildSchedulerUpdateRules(scheduleDO);
                break;
            case ADD:
                schedulerRules = buildSchedulerAddRules(scheduleDO);
                break;
            default:
                logger.warn("The operation type of scheduler is invalid.");
                return null;
        }
        // A profile with no time ranges produces an empty list from every helper, and it is sent
        // as a null rule field rather than an empty array.
        schedulerConfig.setRule(CollectionUtils.isEmpty(schedulerRules) ? null : schedulerRules);

        return schedulerConfig;
    }

    /**
     * Rebuilds the scheduler messages for every profile of a site in one config, applying the same
     * operation to each. Returns null when the site has no profiles.
     */
    public SchedulerConfig buildSchedulerConfig(OperationType operation, String siteId) {
        SchedulerConfig schedulerConfig = new SchedulerConfig();
        List<SchedulerRule> schedulerRules = new ArrayList<>();
        List<ScheduleDO> scheduleDOS = scheduleRepository.findBySite(siteId);
        if (scheduleDOS == null || scheduleDOS.size() == 0) {
            return null;
        }
        // The operation is rechecked inside the loop, so an unsupported value returns null on the
        // first profile before any rule is kept.
        for (ScheduleDO scheduleDO : scheduleDOS) {
            switch (operation) {
                case DELETE:
                    schedulerRules.addAll(buildSchedulerDeleteRules(scheduleDO));
                    break;
                case UPDATE:
                    schedulerRules.addAll(buildSchedulerUpdateRules(scheduleDO));
                    break;
                case ADD:
                    schedulerRules.addAll(buildSchedulerAddRules(scheduleDO));
                    break;
                default:
                    logger.warn("The operation type of macfilter is invalid.");
                    return null;
            }
        }

        schedulerConfig.setRule(CollectionUtils.isEmpty(schedulerRules) ? null : schedulerRules);
        return schedulerConfig;
    }

    /**
     * The freq argument is written straight into the band field, so callers pass 0 or 1 for the
     * radio. A null SSID action is sent as 0, and a missing schedule leaves the profile id null.
     */
    private SchedulerAssocRule createSchedulerAssocRule(SsidDO ssidDO, int freq, ScheduleDO schedule) {
        SchedulerAssocRule schedulerAssocRule = new SchedulerAssocRule();
        schedulerAssocRule.setSsidId(ssidDO.getEntryId());
        schedulerAssocRule.setBand(freq);
        if (ssidDO.getAction() != null) {
            schedulerAssocRule.setAction(ssidDO.getAction());
        } else {
            schedulerAssocRule.setAction(0);
        }
        if (schedule != null) {
            schedulerAssocRule.setProfileId(schedule.getEntryId());
        } else {
            schedulerAssocRule.setProfileId(null);
        }
        return schedulerAssocRule;
    }

    /**
     * Mirrors createSchedulerAssocRule, but takes the action from the SSID's policy and the list
     * id from the MAC filter; a null policy becomes 0 and a missing filter a null list id.
     */
    private MacFilterAssocRule createMacFilterAssocRule(SsidDO ssidDO, int freq, MacFilterDO macFilterDO) {
        MacFilterAssocRule macFilterAssocRule = new MacFilterAssocRule();
        macFilterAssocRule.setSsidId(ssidDO.getEntryId());
        macFilterAssocRule.setBand(freq);
        if (ssidDO.getPolicy() != null) {
            macFilterAssocRule.setAction(ssidDO.getPolicy());
        } else {
            macFilterAssocRule.setAction(0);
        }
        if (macFilterDO != null) {
            macFilterAssocRule.setListId(macFilterDO.getEntryId());
        } else {
            macFilterAssocRule.setListId(null);
        }
        return macFilterAssocRule;
    }

    /**
     * Walks the SSIDs once and routes each into the radio 0 list, the radio 1 list or both,
     * keeping input order within each list. Entries come from buildSsidC, so a null result is
     * added as it is.
     */
    private void addSsidConfigs(List<SsidDO> ssidDOList, Integer operType2G, List<SsidC> ssidCS2G, Integer operType5G, List<SsidC> ssidCS5G) {
        for (SsidDO ssidDO : ssidDOList) {
            if (operType2G != null && ssidCS2G != null && BandUtil.is2gEnabled(ssidDO)) {
                ssidCS2G.add(buildSsidC(operType2G, 0, ssidDO));
            }
            if (operType5G != null && ssidCS5G != null && BandUtil.is5gEnabled(ssidDO)) {
                ssidCS5G.add(buildSsidC(operType5G, 1, ssidDO));
            }
        }
    }

    /**
     * A delete needs only one header rule carrying the profile id, but a profile with no time
     * ranges yields no rule at all, so nothing is sent for it.
     */
    private List<SchedulerRule> buildSchedulerDeleteRules(ScheduleDO scheduleDO) {
        List<ScheduleTimeDO> scheduleTimeDOS = scheduleDO.getTimeList();
        if (scheduleTimeDOS == null || scheduleTimeDOS.isEmpty()) {
            return Collections.emptyList();
        }
        List<SchedulerRule> rules = new ArrayList<>(7);
        SchedulerRule rule = new SchedulerRule();
        rule.setOperation(OperationType.DELETE.getValue());
        rule.setProfileId(scheduleDO.getEntryId());
        rules.add(rule);

        return rules;
    }

    /**
     * Unlike the scheduler delete, always emits one header rule for the list id, even when the
     * list holds no MAC addresses.
     */
    private List<MacFilterRule> buildMacFilterDeleteRules(MacFilterDO macFilterDO) {
        List<MacFilterRule> rules = new ArrayList<>(10);
        MacFilterRule rule = new MacFilterRule();
        rule.setOperation(OperationType.DELETE.getValue());
        rule.setListId(macFilterDO.getEntryId());
        rules.add(rule);

        return rules;
    }

    /**
     * Emits a header rule with just ADD and the profile id, then one ADD rule per time range.
     * Example: a profile with three time ranges gives four rules.
     */
    private List<SchedulerRule> buildSchedulerAddRules(ScheduleDO scheduleDO) {
        List<ScheduleTimeDO> scheduleTimeDOS = scheduleDO.getTimeList();
        if (scheduleTimeDOS == null || scheduleTimeDOS.isEmpty()) {
            return Collections.emptyList();
        }
        List<SchedulerRule> rules = new ArrayList<>(scheduleTimeDOS.size());
        SchedulerRule rule = new SchedulerRule();
        rule.setOperation(OperationType.ADD.getValue());
        rule.setProfileId(scheduleDO.getEntryId());
        rules.add(rule);
        for (ScheduleTimeDO scheduleTimeDO : scheduleTimeDOS) {
            SchedulerRule schedulerRule = new SchedulerRule();
            schedulerRule.setDay(scheduleTimeDO.getDayType());
            schedulerRule.setStartH(scheduleTimeDO.getStartTimeH());
            schedulerRule.setStartM(scheduleTimeDO.getStartTimeM());
            schedulerRule.setEndH(scheduleTimeDO.getEndTimeH());
            schedulerRule.setEndM(scheduleTimeDO.getEndTimeM());
            schedulerRule.setRuleId(scheduleTimeDO.getRuleId());
            // The rule type comes from the profile's day mode, not from the individual time range,
            // so every rule of one profile carries the same type.
            schedulerRule.setType(String.valueOf(TimeRangeModeType.toRuleType(scheduleDO.getDayMode())));
            schedulerRule.setOperation(OperationType.ADD.getValue());
            schedulerRule.setProfileId(scheduleDO.getEntryId());
            rules.add(schedulerRule);
        }

        return rules;
    }

    private List<MacFilterRule> buildMacFilterAddRules(MacFilterDO macFilterDO) {
        List<MacAddressDO> macAddressDOS = macFilterDO.getMacList();
        if (macAddressDOS == null || macAddressDOS.isEmpty()) {
            return Collections.emptyList();
        }
        List<MacFilterRule> rules = new ArrayList<>(macAddressDOS.size());
        MacFilterRule rule = new MacFilterRule();
        rule.setOperation(OperationType.ADD.getValue());
        rule.setListId(macFilterDO.getEntryId());
        rules.add(rule);
        for (MacAddressDO macAddressDO : macAddressDOS) {
            MacFilterRule macFilterRule = new MacFilterRule();
            macFilterRule.setOperation(OperationType.ADD.getValue());
            macFilterRule.setRuleId(macAddressDO.getRuleId());
            macFilterRule.setMac(macAddressDO.getMacAddress());
            macFilterRule.setListId(macFilterDO.getEntryId());
            rules.add(macFilterRule);
        }

        return rules;
    }

    /**
     * Diffs the incoming profile against the stored copy by rule id. Example: new ids 1 and 2,
     * stored ids 2 and 3 give ADD for 1, UPDATE for 2 and DELETE for 3. No header rule is emitted,
     * unlike the add path.
     */
    private List<SchedulerRule> buildSchedulerUpdateRules(ScheduleDO scheduleDO) {
        List<ScheduleTimeDO> scheduleTimeDOS = scheduleDO.getTimeList();
        List<Integer> ruleIdS = scheduleTimeDOS.stream().map(ScheduleTimeDO::getRuleId).collect(Collectors.toList());
        if (scheduleTimeDOS.isEmpty()) {
            return Collections.emptyList();
        }
        List<SchedulerRule> rules = new ArrayList<>(scheduleTimeDOS.size());
        // The previous state is read from the repository by the entity id, so this must run before
        // the new profile is saved. Afterwards both lists match and every rule comes out as UPDATE
        // with no DELETE.
        ScheduleDO preScheduleDO = scheduleRepository.findById(scheduleDO.getId()).orElse(null);
        List<ScheduleTimeDO> preScheduleTimeDOS = preScheduleDO.getTimeList();
        List<Integer> preRuleIdS = preScheduleTimeDOS.stream().map(ScheduleTimeDO::getRuleId).collect(Collectors.toList());

        // New entries go first, then stored entries whose rule id no longer appears. A deleted
        // range is still sent with its old times.
        List<ScheduleTimeDO> finalScheduleTimeDOS = new ArrayList<>(preScheduleTimeDOS.size() + scheduleTimeDOS.size());
        finalScheduleTimeDOS.addAll(scheduleTimeDOS);
        for (ScheduleTimeDO preSt : preScheduleTimeDOS) {
            if (!ruleIdS.contains(preSt.getRuleId())) {
                finalScheduleTimeDOS.add(preSt);
            }
        }
        for (ScheduleTimeDO scheduleTimeDO : finalScheduleTimeDOS) {
            SchedulerRule schedulerRule = new SchedulerRule();

            schedulerRule.setStartH(scheduleTimeDO.getStartTimeH());
            schedulerRule.setStartM(scheduleTimeDO.getStartTimeM());
            schedulerRule.setEndH(scheduleTimeDO.getEndTimeH());
            schedulerRule.setEndM(scheduleTimeDO.getEndTimeM());
            schedulerRule.setRuleId(scheduleTimeDO.getRuleId());
            schedulerRule.setType(String.valueOf(TimeRangeModeType.toRuleType(scheduleDO.getDayMode())));
            schedulerRule.setDay(scheduleTimeDO.getDayType());
            schedulerRule.setProfileId(scheduleDO.getEntryId());
            // Each entry comes from either the new list or the stored-only remainder, so one of
            // the three branches always matches and every rule gets an operation.
            if (ruleIdS.contains(scheduleTimeDO.getRuleId()) && !preRuleIdS.contains(scheduleTimeDO.getRuleId())) {
                schedulerRule.setOperation(OperationType.ADD.getValue());
            } else if (!ruleIdS.contains(scheduleTimeDO.getRuleId()) && preRuleIdS.contains(scheduleTimeDO.getRuleId())) {
                schedulerRule.setOperation(OperationType.DELETE.getValue());
            } else if (ruleIdS.contains(scheduleTimeDO.getRuleId()) && preRuleIdS.contains(scheduleTimeDO.getRuleId())) {
                schedulerRule.setOperation(OperationType.UPDATE.getValue());
            }

            rules.add(schedulerRule);
        }

        return rules;
    }

    /**
     * Same rule-id diff as buildSchedulerUpdateRules, applied to MAC addresses. Example: new ids 5
     * and 6 against stored 6 and 7 give ADD 5, UPDATE 6 and DELETE 7, with no header rule.
     */
    private List<MacFilterRule> buildMacFilterUpdateRules(MacFilterDO macFilterDO) {
        List<MacAddressDO> macAddressDOS = macFilterDO.getMacList();
        List<Integer> ruleIdS = macAddressDOS.stream().map(MacAddressDO::getRuleId).collect(Collectors.toList());
        if (macAddressDOS.isEmpty()) {
            return Collections.emptyList();
        }
        List<MacFilterRule> rules = new ArrayList<>(macAddressDOS.size());
        // Must run before the updated filter is saved, for the same reason as the scheduler diff.
        // If the stored filter is gone, nothing is sent.
        MacFilterDO preMacFilterDO = macFilterRepository.findById(macFilterDO.getId()).orElse(null);
        if (preMacFilterDO == null) {
            return Collections.emptyList();
        }
        List<MacAddressDO> preMacAddressDOS = preMacFilterDO.getMacList();
        List<Integer> preRuleIdS = preMacAddressDOS.stream().map(MacAddressDO::getRuleId).collect(Collectors.toList());

        // New addresses first, then stored ones whose rule id was dropped, so removed MAC entries
        // keep their old address in the DELETE rule.
        List<MacAddressDO> finalMacAddressDOS = new ArrayList<>(preMacAddressDOS.size() + macAddressDOS.size());
        finalMacAddressDOS.addAll(macAddressDOS);
        for (MacAddressDO preMad : preMacAddressDOS) {
            if (!ruleIdS.contains(preMad.getRuleId())) {
                finalMacAddressDOS.add(preMad);
            }
        }

        for (MacAddressDO macAddressDO : finalMacAddressDOS) {
            MacFilterRule macFilterRule = new MacFilterRule();
            macFilterRule.setRuleId(macAddressDO.getRuleId());
            macFilterRule.setMac(macAddressDO.getMacAddress());
            macFilterRule.setListId(macFilterDO.getEntryId());

            // As in the scheduler diff, every entry falls into exactly one branch, so the
            // operation is always set.
            if (ruleIdS.contains(macAddressDO.getRuleId()) && !preRuleIdS.contains(macAddressDO.getRuleId())) {
                macFilterRule.setOperation(OperationType.ADD.getValue());
            } else if (!ruleIdS.contains(macAddressDO.getRuleId()) && preRuleIdS.contains(macAddressDO.getRuleId())) {
                macFilterRule.setOperation(OperationType.DELETE.getValue());
            } else if (ruleIdS.contains(macAddressDO.getRuleId()) && preRuleIdS.contains(macAddressDO.getRuleId())) {
                macFilterRule.setOperation(OperationType.UPDATE.getValue());
            }

            rules.add(macFilterRule);
        }

        return rules;
    }

    /**
     * Builds one SSID entry for one radio. Common fields come first, then the portal, MAC auth and
     * rate control helpers. Only then are the security-specific fields added, which come from the
     * WEP (1), enterprise WPA with RADIUS (2) or PSK (3) settings according to the security value.
     * Returns null when WEP or RADIUS data cannot be resolved, discarding the whole entry.
     */
    private SsidC buildSsidC(int operType, int frequency, SsidDO ssidDO) {
        SsidC ssidC = new SsidC();
        ssidC.setId(ssidDO.getEntryId());
        ssidC.setOperation(operType);
        ssidC.setSsidName(ssidDO.getName());
        // A disabled VLAN is sent as VLAN id 0 regardless of the stored id.
        if (ssidDO.getVlanEnable()) {
            ssidC.setVlanId(ssidDO.getVlanId());
        } else {
            ssidC.setVlanId(0);
        }
        ssidC.setSsidBcast(ssidDO.getBroadcast());
        applyPortalSettings(ssidC, ssidDO);
        // applyMacAuth may set the dynamic VLAN mode. For security value 2 the switch below runs
        // later and overwrites it from the WPA RADIUS profile, so that profile wins when both
        // apply.
        applyMacAuth(ssidC, ssidDO);
        // The guest network flag is what drives SSID isolation.
        ssidC.setSsidIsolation(ssidDO.getGuestNetEnable());
        ssidC.setSecurityMode(ssidDO.getSecurity());
        // The frequency passed in is the radio id, so rate control is filled per radio; a radio id
        // other than 0 or 1 sends rate control 0.
        applyRateControl(ssidC, ssidDO, frequency);
        switch (ssidDO.getSecurity()) {
            case 1:
                ssidC.setWepMode(ssidDO.getWepKeySetting().getWepType());
                ssidC.setWepKeyIndex(ssidDO.getWepKeySetting().getWepKeyIndex());
                // Only the slot named by the key index is copied; the other three key slots are
                // left unset in the message.
                switch (ssidDO.getWepKeySetting().getWepKeyIndex()) {
                    case 1:
                        ssidC.setWepKeyFormat1(ssidDO.getWepKeySetting().getWepKeyFormat1());
                        ssidC.setWepKeyType1(ssidDO.getWepKeySetting().getWepKeyType1());
                        ssidC.setWepKeyValue1(ssidDO.getWepKeySetting().getWepKey1());
                        break;
                    case 2:
                        ssidC.setWepKeyFormat2(ssidDO.getWepKeySetting().getWepKeyFormat2());
                        ssidC.setWepKeyType2(ssidDO.getWepKeySetting().getWepKeyType2());
                        ssidC.setWepKeyValue2(ssidDO.getWepKeySetting().getWepKey2());
                        break;
                    case 3:
                        ssidC.setWepKeyFormat3(ssidDO.getWepKeySetting().getWepKeyFormat3());
                        ssidC.setWepKeyType3(ssidDO.getWepKeySetting().getWepKeyType3());
                        ssidC.setWepKeyValue3(ssidDO.getWepKeySetting().getWepKey3());
                        break;
                    case 4:
                        ssidC.setWepKeyFormat4(ssidDO.getWepKeySetting().getWepKeyFormat4());
                        ssidC.setWepKeyType4(ssidDO.getWepKeySetting().getWepKeyType4());
                        ssidC.setWepKeyValue4(ssidDO.getWepKeySetting().getWepKey4());
                        break;
                    default:
                        // An index outside 1 to 4 drops the whole SSID entry instead of sending
                        // WEP without a key.
                        logger.error("Invalid wepKeyIndex {} for ssid {}", ssidDO.getWepKeySetting().getWepKeyIndex(), ssidDO.getName());
                        return null;
                }
                break;
            case 2:
                ssidC.setWpaVer(ssidDO.getWpaSetting().getVersionEnt());
                ssidC.setWpaCipher(ssidDO.getWpaSetting().getEncryptionEnt());
                // The RADIUS server is resolved from the profile id stored in the WPA settings. A
                // missing profile drops the whole entry.
                RadiusProfileDO radiusProfileDO = radiusProfileRepository.findById(ssidDO.getWpaSetting().getRadiusProfileId()).orElse(null);
                if (radiusProfileDO == null) {
                    logger.error("Can not find RadiusProfile for radiusProfileId {}", ssidDO.getWpaSetting().getRadiusProfileId());
                    return null;
                }
                ssidC.setWpaServer(radiusProfileDO.getRadiusServerIp());
                ssidC.setWpaPort(radiusProfileDO.getRadiusPort());
                ssidC.setWpaKey(radiusProfileDO.getRadiusPwd());
                // The rekey interval is combined with its interval type by BandUtil before being
                // sent.
                ssidC.setWpaKeyUpdate(BandUtil.toKeyUpdateInterval(ssidDO.getWpaSetting().getRekeyInterval(), ssidDO.getWpaSetting().getIntervalType()));
                RadiusAccountingC radiusAccountingC = new RadiusAccountingC();
                // Boolean.TRUE.equals treats a null flag as false, so unset accounting and
                // interim-update switches are sent as disabled.
                radiusAccountingC.setEnable(Boolean.TRUE.equals(radiusProfileDO.getRadiusAccountingEnable()));
                radiusAccountingC.setIp(radiusProfileDO.getAccountingServerIp());
                radiusAccountingC.setPort(radiusProfileDO.getAccountingServerPort());
                radiusAccountingC.setPwd(radiusProfileDO.getAccountingServerPwd());
                radiusAccountingC.setUpdateEnable(Boolean.TRUE.equals(radiusProfileDO.getInterimUpdateEnable()));
                radiusAccountingC.setUpdateInterval(radiusProfileDO.getInterimUpdateInterval());
                ssidC.setRadiusAccounting(radiusAccountingC);
                // 1 when the RADIUS profile assigns VLANs to wireless clients, otherwise 0,
                // including when the flag is null.
                ssidC.setDyVlanMode(Boolean.TRUE.equals(radiusProfileDO.getWirelessVlanAssignment()) ? 1 : 0);
                break;
            case 3:
                // Other security values add nothing beyond the common fields set above.
                ssidC.setPskVer(ssidDO.getPskSetting().getVersionPsk());
                ssidC.setPskCipher(ssidDO.getPskSetting().getEncryptionPsk());
                ssidC.setPskKey(ssidDO.getPskSetting().getPskKey());
                ssidC.setPskKeyUpdate(BandUtil.toKeyUpdateInterval(ssidDO.getPskSetting().getRekeyPskInterval(), ssidDO.getPskSetting().getIntervalPskType()));
                break;
            default:
                break;
        }
        return ssidC;
    }

    /**
     * Per-band MAC filter association shared by the per-SSID and per-AP builders. A null filter id
     * skips the lookup, but an empty id is still looked up here, unlike the single-radio variant.
     */
    private void addMacFilterRules(SsidDO ssidDO, List<MacFilterAssocRule> rules) {
        String macFilterId = ssidDO.getMacFilterId();
        MacFilterDO macFilterDO = null;
        if (macFilterId != null) {
            macFilterDO = macFilterRepository.findById(macFilterId).orElse(null);
            if (macFilterDO == null) {
                logger.warn("invalid macFilterId {}", macFilterId);
            }
        }
        // Both band rules reuse the same filter, so they share one list id, or both carry null.
        if (BandUtil.is2gEnabled(ssidDO)) {
            MacFilterAssocRule assocRuleForFreq0 = createMacFilterAssocRule(ssidDO, 0, macFilterDO);
            rules.add(assocRuleForFreq0);
        }
        if (BandUtil.is5gEnabled(ssidDO)) {
            MacFilterAssocRule assocRuleForFreq1 = createMacFilterAssocRule(ssidDO, 1, macFilterDO);
            rules.add(assocRuleForFreq1);
        }
    }

    /**
     * Per-list MAC filter message. ADD and UPDATE pick their helpers, and every other value,
     * including null, is handled as a delete.
     */
    public MacFilterConfig buildMacFilterConfig(MacFilterDO macFilterDO, OperationType operation) {
        MacFilterConfig macFilterConfig = new MacFilterConfig();

        List<MacFilterRule> macFilterRules;
        if (Objects.equals(operation, OperationType.ADD)) {
            macFilterRules = buildMacFilterAddRules(macFilterDO);
        } else if (Objects.equals(operation, OperationType.UPDATE)) {
            macFilterRules = buildMacFilterUpdateRules(macFilterDO);
        } else {
            macFilterRules = buildMacFilterDeleteRules(macFilterDO);
        }
        // An empty rule list, for example an add on a list without addresses, is sent as a null
        // rule field.
        macFilterConfig.setRule(CollectionUtils.isEmpty(macFilterRules) ? null : macFilterRules);

        return macFilterConfig;
    }

    /**
     * Rebuilds every MAC filter list of a site with one numeric operation applied to all rules.
     * Only values 1 to 3 are accepted; anything else returns null.
     */
    public MacFilterConfig buildMacFilterConfig(Integer operType, String siteId) {
        if (operType < 1 || operType > 3) {
            logger.debug("ERROR: operType {} invalid", operType);
            return null;
        }
        MacFilterConfig macFilterConfig = new MacFilterConfig();
        List<MacFilterRule> rules = new ArrayList<>();
        List<MacFilterDO> macFilterDOS = macFilterRepository.findBySite(siteId);
        // A site without filter lists yields null rather than a config with no rules.
        if (macFilterDOS == null || macFilterDOS.size() == 0) {
            return null;
        }
        for (MacFilterDO macFilterDO : macFilterDOS) {
            // The header rule per list has no MAC and no rule id. Lists without addresses still
            // get their header, so a returned config always has at least one rule per list.
            MacFilterRule ruleProfile = new MacFilterRule();
            ruleProfile.setOperation(operType);
            ruleProfile.setListId(macFilterDO.getEntryId());
            ruleProfile.setMac(null);
            rules.add(ruleProfile);
            List<MacAddressDO> macAddressDOS = macFilterDO.getMacList();
            if (macAddressDOS == null || macAddressDOS.size() == 0) {
                continue;
            }
            // Example: two lists holding two and zero addresses give five rules, namely two
            // headers and two address rules for the first list plus one header for the second.
            for (MacAddressDO macAddressDO : macAddressDOS) {
                MacFilterRule rule = new MacFilterRule();
                rule.setOperation(operType);
                rule.setRuleId(macAddressDO.getRuleId());
                rule.setMac(macAddressDO.getMacAddress());
                rule.setListId(macFilterDO.getEntryId());

                rules.add(rule);
            }
        }
        macFilterConfig.setRule(rules);
        return macFilterConfig;
    }

    /**
     * Fills the RADIUS MAC authentication block of one SSID entry from the site-wide setting
     * stored under the key "macAuth".
     */
    private void applyMacAuth(SsidC ssidC, SsidDO ssidDO) {
        MacAuthDO macAuthDO = macAuthRepository.findByKeyAndSite("macAuth", ssidDO.getSite());

        RadiusMacAuthC radiusMacAuthC = new RadiusMacAuthC();
        // Enabled only when the site setting lists this SSID's id (getId, not the entry id used
        // elsewhere in the message). An empty or null list disables it.
        radiusMacAuthC.setEnable(!CollectionUtils.isEmpty(macAuthDO.getSsids()) && macAuthDO.getSsids().contains(ssidDO.getId()));
        RadiusProfileDO radiusProfileDO = null;
        if (radiusMacAuthC.getEnable()) {
            radiusProfileDO = radiusProfileRepository.findById(macAuthDO.getRadiusProfileId()).orElse(null);
            if (radiusProfileDO == null) {
                logger.warn("Can not find radiusProfile with radiusProfileId {}.", macAuthDO.getRadiusProfileId());
                // With the RADIUS profile missing, the method returns before setMacAuth, so the
                // entry carries no MAC auth block at all.
                return;
            }
            radiusMacAuthC.setPwd(radiusProfileDO.getRadiusPwd());
            radiusMacAuthC.setPort(radiusProfileDO.getRadiusPort());
            radiusMacAuthC.setIp(radiusProfileDO.getRadiusServerIp());
            radiusMacAuthC.setEmptyPwd(macAuthDO.getEmptyPwdEable());
            radiusMacAuthC.setMacFmt(macAuthDO.getMacFormat());
            radiusMacAuthC.setMacFailOver(macAuthDO.getMabEnable());
            // Applies only when MAC auth is enabled; a later security value of 2 in buildSsidC
            // replaces this value.
            ssidC.setDyVlanMode(Boolean.TRUE.equals(radiusProfileDO.getWirelessVlanAssignment()) ? 1 : 0);
        }
        // When disabled, the block is still attached, with only enable set to false.
        ssidC.setMacAuth(radiusMacAuthC);
    }

    /**
     * Packs rate limits and beacon flags into one integer for the given radio (0 or 1). The 2G
     * flags are read for radio 0 and the 5G flags for radio 1. When that radio's rate control is
     * off, the whole value is 0.
     */
    private void applyRateControl(SsidC ssidC, SsidDO ssidDO, int frequency) {
        if ((Objects.equals(frequency, 0) && ssidDO.getRateAndBeaconCtrl().getRate2gCtrlEnable()) ||
                (Objects.equals(frequency, 1) && ssidDO.getRateAndBeaconCtrl().getRate5gCtrlEnable())) {
            int rateCtrl;
            // the rate mask is written out as a binary string and parsed back into the low bits
            String rateBitmap = StringUtil.listToString(this.buildRateMask(OfdmaSwitch.DENSITY_RATE_INDEX.get(Objects.equals(frequency, 0)
                            ? ssidDO.getRateAndBeaconCtrl().getLowerDensity2g() : ssidDO.getRateAndBeaconCtrl().getLowerDensity5g()),
                    OfdmaSwitch.DENSITY_RATE_INDEX.get(Objects.equals(frequency, 0)
                            ? ssidDO.getRateAndBeaconCtrl().getHigherDensity2g() : ssidDO.getRateAndBeaconCtrl().getHigherDensity5g())));
            // The joined digits are read as base 2, so list index i becomes bit 18 - i and density
            // indexes L to H set bits L to H. Example: L=2, H=4 gives 28, and with bit 16 set,
            // 65564.
            rateCtrl = Integer.parseInt(rateBitmap, 2) | (1 << 16);
            // Bits 17 and 18 are each added only when their per-radio flag is on. Example: 65564
            // with client rates required becomes 196636.
            if ((Objects.equals(frequency, 0) && ssidDO.getRateAndBeaconCtrl().getClientRatesRequire2g())
                    || (Objects.equals(frequency, 1) && ssidDO.getRateAndBeaconCtrl().getClientRatesRequire5g())) {
                rateCtrl = rateCtrl | (1 << 17);
            }
            if ((Objects.equals(frequency, 0) && ssidDO.getRateAndBeaconCtrl().getSendBeacons2g())
                    || (Objects.equals(frequency, 1) && ssidDO.getRateAndBeaconCtrl().getSendBeacons5g())) {
                rateCtrl = rateCtrl | (1 << 18);
            }
            // Applies to radio 0 only. It runs after the mask is built, so the CCK setting
            // overrides any bit 5 the density range set.
            if (Objects.equals(frequency, 0) && ssidDO.getRateAndBeaconCtrl().getCckRatesDisable()) {
                rateCtrl = rateCtrl & (~(1 << 5));
            }
            ssidC.setRateCtl(rateCtrl);
        } else {
            ssidC.setRateCtl(0);
        }
    }

    // Sets the entries between the two indexes, counted from the end of the 19-entry mask, to 1
    private List<Integer> buildRateMask(int lowerDensityIndex, int higherDensityIndex) {
        // Arrays.asList gives a fixed-size list that still supports set, which is all the loop
        // needs.
        List<Integer> rateList = Arrays.asList(
                0, 0, 0,
                0, 0, 0,
                0, 0, 0,
                0, 0, 0,
                0, 0, 0,
                0, 0, 0,
                0
        );
        int rateMaskSize = rateList.size();

        // Runs from the lower index's position down to the higher one's. Example: lower 2 and
        // higher 4 set list positions 16, 15 and 14, which read back as bits 2, 3 and 4.
        for (int i = rateMaskSize - (lowerDensityIndex + 1); i >= rateMaskSize - (higherDensityIndex + 1); --i) {
            rateList.set(i, 1);
        }

        return rateList;
    }

    /**
     * Turns the portal on only when the site's portal setting exists, is enabled and the SSID
     * itself enables the portal; any failing condition just sends portal false.
     */
    private void applyPortalSettings(SsidC ssidC, SsidDO ssidDO) {
        String siteId = ssidDO.getSite();
        String portalId = ssidDO.getPortalId();
        PortalSettingPO portalSettingPO = portalSettingRepoService.getPortalSetting(siteId, portalId);
        if (portalSettingPO != null && Boolean.TRUE.equals(portalSettingPO.getEnable()) && ssidDO.getPortalEnable()) {
            ssidC.setPortal(true);
            Integer authType = portalSettingPO.getAuthType();
            // Only Facebook with its settings present is passed through; every other auth type,
            // and Facebook without settings, is sent as NO_AUTH.
            int portalType = PortalAuthTypeEnum.NO_AUTH.getValue();
            if (Objects.equals(PortalAuthTypeEnum.FACEBOOK.getValue(), authType) && portalSettingPO.getFacebook() != null) {
                portalType = PortalAuthTypeEnum.FACEBOOK.getValue();
            }
            ssidC.setAuthType(portalType);
            ssidC.setHttpsRedirectEnable(portalSettingPO.getHttpsRedirectEnable());
        } else {
            ssidC.setPortal(false);
        }
    }

    /**
     * Per-AP MAC filter association for all SSIDs that have the filter switched on. A null flag
     * counts as off. Returns null when the SSID list is empty or no rule survives.
     */
    public MacFilterAssocConfig buildMacFilterAssocConfig(ApDO apDO, List<SsidDO> ssidDOS) {
        if (CollectionUtils.isEmpty(ssidDOS)) {
            return null;
        }
        List<MacFilterAssocRule> rules = new ArrayList<>();
        for (SsidDO ssidDO : ssidDOS) {
            if (Boolean.TRUE.equals(ssidDO.getMacFilterEnable())) {
                addMacFilterRules(ssidDO, rules);
            }
        }

        // An AP that BandUtil reports as 2G-only gets no band 1 rules. Example: two dual-band
        // SSIDs build four rules, and two remain on such an AP.
        if (!BandUtil.supports5g(apDO.getDeviceMisc(), apDO.getModel())) {
            Iterator<MacFilterAssocRule> it = rules.iterator();
            while (it.hasNext()) {
                MacFilterAssocRule rule = it.next();
                if (Objects.equals(rule.getBand(), 1)) {
                    it.remove();
                }
            }
        }

        // Null rather than an empty config, so callers can skip sending a message when nothing
        // applies.
        if (CollectionUtils.isEmpty(rules)) {
            logger.debug("No macFilterAssoc rule");
            return null;
        }

        MacFilterAssocConfig macFilterAssocConfig = new MacFilterAssocConfig();
        macFilterAssocConfig.setRule(rules);
        return macFilterAssocConfig;
    }

    /**
     * Scheduler counterpart of the per-AP MAC filter builder: only SSIDs with the wireless
     * schedule switched on contribute, and band 1 rules are dropped for APs without 5G support.
     */
    public SchedulerAssocConfig buildSchedulerAssocConfig(ApDO apDO, List<SsidDO> ssidDOS) {
        if (CollectionUtils.isEmpty(ssidDOS)) {
            return null;
        }
        List<SchedulerAssocRule> rules = new ArrayList<>();
        for (SsidDO ssidDO : ssidDOS) {
            if (Boolean.TRUE.equals(ssidDO.getWlanScheduleEnable())) {
                addSchedulerRules(ssidDO, rules);
            }
        }

        if (!BandUtil.supports5g(apDO.getDeviceMisc(), apDO.getModel())) {
            Iterator<SchedulerAssocRule> it = rules.iterator();
            while (it.hasNext()) {
                SchedulerAssocRule rule = it.next();
                if (Objects.equals(rule.getBand(), 1)) {
                    it.remove();
                }
            }
        }

        // Returns null when every SSID has scheduling off or only band 1 rules were built for a
        // 2G-only AP.
        if (CollectionUtils.isEmpty(rules)) {
            logger.debug("No schedulerAssoc rule");
            return null;
        }

        SchedulerAssocConfig schedulerAssocConfig = new SchedulerAssocConfig();
        schedulerAssocConfig.setRule(rules);
        return schedulerAssocConfig;
    }

    /**
     * The only way portalSettingRepoService gets set. It must be called before any SSID config is
     * built.
     */
    public void setPortalSettingRepoService(PortalSettingRepoService portalSettingRepoService) {
        this.portalSettingRepoService = portalSettingRepoService;
    }
}
