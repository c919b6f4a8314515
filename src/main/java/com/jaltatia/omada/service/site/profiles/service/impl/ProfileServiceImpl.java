/*
 * Manages a site's reusable profiles: schedules (time ranges), IP groups, IP-port groups, MAC
 * filter groups and rate-limit profiles. Add and update methods for groups and schedules first
 * check input formats outside any lock. Then, under the site lock, they check existence, name
 * uniqueness and per-site count limits, take entry and rule ids from the sequence repository, save
 * the record and push encoded config to APs, switches and, where the site has one, the gateway.
 * Group updates that ACLs may reference run in three phases: a read-locked check and snapshot, an
 * ACL update on switches, then a write-locked save that first compares the stored record with the
 * snapshot. Deletes refuse while anything still references the profile. Some collaborators arrive
 * only through setters, so those must be called before use.
 */
package com.jaltatia.omada.service.site.profiles.service.impl;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.regex.RegexPatterns;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.manage.config.eap.IpGroupConfig;
import com.jaltatia.omada.device.message.manage.config.eap.IpPortGroupConfig;
import com.jaltatia.omada.device.message.manage.config.eap.macfilter.MacFilterConfig;
import com.jaltatia.omada.device.message.manage.config.eap.macfilter.MacFilterGlobal;
import com.jaltatia.omada.device.message.manage.config.eap.scheduler.SchedulerConfig;
import com.jaltatia.omada.device.message.manage.config.eap.scheduler.SchedulerGlobal;
import com.jaltatia.omada.device.message.manage.config.osg.OsgIpGroupConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgIpPortGroupConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswIpGroupConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswIpPortGroupConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswMacGroupConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswTimeRangeConfig;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OswSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.SsidEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.eap.IpGroupEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osg.OsgIpGroupEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osw.OswProfileEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientRateLimitSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.site.IPGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.IPPortGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;
import com.jaltatia.omada.domain.entity.omada.site.ScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.IPSubnetsDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.MacAddressDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.MacFilterDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.ScheduleTimeDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.LocalUserDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.VoucherDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.domain.repository.omada.global.MongoSequenceRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPPortGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.LocalUserRepository;
import com.jaltatia.omada.domain.repository.omada.site.MacFilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.RateLimitProfileRepository;
import com.jaltatia.omada.domain.repository.omada.site.ScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.domain.repository.omada.site.VoucherRepository;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.event.ratelimit.RateLimitEvent;
import com.jaltatia.omada.manager.repository.client.ClientRepoService;
import com.jaltatia.omada.service.site.firewall.service.AclService;
import com.jaltatia.omada.service.site.firewall.service.UrlFilteringService;
import com.jaltatia.omada.service.site.profiles.service.ProfileService;
import com.jaltatia.omada.service.site.servicesetting.service.ScheduleService;
import com.jaltatia.omada.service.site.transmission.service.TransmissionService;
import com.jaltatia.omada.service.site.wirelessnetwork.service.SsidService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.shiro.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Profile Service Implementation Class
 */
@KeepClassNameAndSetter
public class ProfileServiceImpl extends LockWrapperService implements ProfileService {
    private final static Logger logger = LoggerFactory.getLogger(ProfileServiceImpl.class);
    /**
     * sequence repository
     */
    @Autowired
    private MongoSequenceRepository sequenceRepo;
    /**
     * ip group repository
     */
    @Autowired
    private IPGroupRepository ipGroupRepo;
    /**
     * ip port group repository
     */
    @Autowired
    private IPPortGroupRepository ipPortGroupRepo;
    /**
     * scheduleRepository
     */
    @Autowired
    private ScheduleRepository scheduleRepo;
    /**
     * mac filter repository
     */
    @Autowired
    private MacFilterRepository macFilterRepo;

    /**
     * Used only to find the site's gateway before sending gateway group config; with no gateway on
     * the site, that push is skipped.
     */
    @Autowired
    private GatewayRepository gatewayRepo;

    /**
     * Autowired, but setRateLimitProfileRepository can also replace it.
     */
    @Autowired
    private RateLimitProfileRepository rateLimitRepo;

    /**
     * Set by setter; receives RATE_LIMIT_PROFILE_CHANGED when updateRateLimitProfile changes a
     * profile's up or down limits.
     */
    private EventBusService eventBusService;

    /**
     * Checked before deleting a schedule or MAC filter; either delete is refused while an SSID
     * still references it.
     */
    private SsidService ssidService;

    /**
     * Carries AP-bound scheduler, MAC filter, IP group and IP-port group settings for a whole
     * site.
     */
    private ApSetMsgService apSetMsgService;

    /**
     * Carries switch-bound time range, MAC group, IP group and IP-port group config, sent
     * asynchronously.
     */
    private OswSetMsgService oswSetMsgService;

    /**
     * Carries gateway IP group and IP-port group settings, addressed by the gateway's MAC.
     */
    private OsgSetMsgService osgSetMsgService;

    /**
     * Provides the outer site lock for group updates, pushes ACL changes for updated groups, and
     * checks whether a group is used in an ACL before delete.
     */
    private AclService aclService;

    /**
     * Used by deleteRateLimitProfile to find vouchers that still point at a rate-limit profile.
     */
    @Autowired
    private VoucherRepository voucherRepo;

    /**
     * Used by deleteRateLimitProfile to find local users that still point at a rate-limit profile.
     */
    @Autowired
    private LocalUserRepository localUserRepo;
    /**
     * Used by deleteRateLimitProfile to find SSIDs that still point at a rate-limit profile.
     */
    @Autowired
    private SsidRepository ssidRepo;

    /**
     * Consulted by deleteIpGroup; an IP group in use by URL filtering cannot be deleted.
     */
    private UrlFilteringService urlFilteringService;

    /**
     * Consulted by deleteIpGroup; any transmission rule using the IP group blocks deletion.
     */
    private TransmissionService transmissionService;

    /**
     * Checks PoE schedule use before a schedule is deleted, and reschedules PoE jobs after a
     * schedule is updated.
     */
    private ScheduleService scheduleService;

    /**
     * Builds the AP scheduler and MAC filter messages, both the global switches and the
     * per-profile lists.
     */
    private SsidEncoder ssidEncoder;

    /**
     * This instance encodes switch time ranges; switch MAC, IP and IP-port groups go through
     * static methods of the same encoder class.
     */
    private OswProfileEncoder oswProfileEncoder;

    /**
     * Supplies per-client rate-limit settings for the site, scanned before a rate-limit profile is
     * deleted.
     */
    private ClientRepoService clientRepoService;

    /**
     * Replaces a stored schedule with the incoming one. Under the write lock it checks that the
     * record exists and its name is free, carries over the stored entryId and gives rule ids only
     * to new time entries. It then pushes UPDATE config to APs and switches, saves, and finally
     * reschedules PoE jobs that use the profile.
     */
    @Override
    public OperationResponse updateSchedule(String siteId, ScheduleDO sdo) {
        // Unlike addSchedule, the empty time list is rejected here, before the lock is taken.
        if (CollectionUtils.isEmpty(sdo.getTimeList())) {
            return new OperationResponse(ErrorCode.TIMERANGE_NOT_ALLOWED_EMPTY);
        }
        if (!isTimeListValid(sdo.getTimeList())) {
            return new OperationResponse(ErrorCode.PROFILE_TIME_LOGIC_ERROR);
        }

        // Everything from lookup to save runs inside siteWriteLocked for this site, so no other
        // writer can rename or delete the schedule between the checks and the save.
        return siteWriteLocked(siteId, () -> {
            ScheduleDO dbSdo = scheduleRepo.findById(sdo.getId()).orElse(null);
            if (dbSdo == null) {
                return new OperationResponse(ErrorCode.MODIFY_PROFILE_NOT_EXIST);
            }
            // The name lookup matches the profile itself when its name is unchanged. Example:
            // renaming profile A to a name held by profile B finds B, whose id differs, and
            // returns the duplicate error; keeping A's own name finds A and passes.
            ScheduleDO dbNameSdo = scheduleRepo.findBySiteAndName(siteId, sdo.getName());
            if (dbNameSdo != null && !Objects.equals(dbNameSdo.getId(), sdo.getId())) {
                return new OperationResponse(ErrorCode.DUPLICATE_SCHEDULER_PROFILE_NAME);
            }
            // The incoming object replaces the stored document on save, so the stored entryId is
            // copied onto it; otherwise the saved record would carry whatever entryId the caller
            // sent.
            sdo.setEntryId(dbSdo.getEntryId());

            if (!CollectionUtils.isEmpty(sdo.getTimeList())) {
                sdo.getTimeList().forEach(a -> {
                    // Entries that already have a rule id keep it. Only entries added in this edit
                    // get a new one, from a sequence keyed by site, entry and profile.
                    if (a.getRuleId() == null) {
                        a.setRuleId(sequenceRepo.getStartNumberWithExternalParam(siteId, a, sdo));
                    }
                });
            }

            // Config is pushed before the save: the scheduler list goes to APs and the time range
            // to switches, both built from the incoming object.
            sendSchedulerConfig(siteId, sdo, OperationType.UPDATE);
            sendOswTimeRangeConfig(siteId, sdo, OperationType.UPDATE);
            scheduleRepo.save(sdo);
            // Runs after the save so the PoE rescheduling sees the new time list.
            scheduleService.reschedulePoeSchedulesByProfile(sdo);
            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * Deletes a schedule only when no SSID and no PoE schedule uses it. The record is removed
     * first, then DELETE config built from the loaded copy goes to APs and switches.
     */
    @Override
    public OperationResponse deleteSchedule(String siteId, String id) {
        return siteWriteLocked(siteId, () -> {
            ScheduleDO sdo = scheduleRepo.findById(id).orElse(null);
            // An unknown id gives the delete-specific error rather than success.
            if (sdo == null) return new OperationResponse(ErrorCode.DELETE_SCHEDULER_PROFILE_NOT_EXIST);

            if (!CollectionUtils.isEmpty(ssidService.querySsids(siteId, id))) {
                logger.warn("The time range {} has been used in ssid, can't be deleted.", id);
                return new OperationResponse(ErrorCode.TIME_RANGE_HAS_BEEN_USED_IN_SSID);
            }
            // The PoE check's response is returned unchanged on failure, so the caller sees that
            // service's own error code.
            OperationResponse or = scheduleService.checkScheduleProfileInUse(sdo);
            if(!or.success()){
                logger.warn("The time range {} has been used in poeSchedule, can't be deleted.", id);
                return or;
            }

            scheduleRepo.deleteById(id);

            sendSchedulerConfig(siteId, sdo, OperationType.DELETE);
            sendOswTimeRangeConfig(siteId, sdo, OperationType.DELETE);
            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * Creates an IP group: its IP list must be non-empty, and each entry must match the IP/subnet
     * pattern before any lock is taken. Under the write lock it enforces a name shared with all
     * group kinds, at most 16 IP groups per site and at most 16 entries per group. It then takes
     * an entryId, saves and pushes ADD config to APs, switches and the gateway.
     */
    @Override
    public OperationResponse addIpGroup(String siteId, IPGroupDO ipgdo) {
        // IpList is required.
        if (CollectionUtils.isEmpty(ipgdo.getIpList())) {
            logger.warn("The iplist of ipgroup should not be empty.");
            return OperationResponse.PARAM_ERROR;
        }
        if (!isIpListValid(ipgdo.getIpList())) {
            logger.warn("Ip of IpGroup is invalid.");
            return OperationResponse.PARAM_ERROR;
        }

        return siteWriteLocked(siteId, ()->{
            // Names are unique across MAC filters, IP groups and IP-port groups together, so an IP
            // group cannot reuse a MAC filter's name.
            if (groupNameExists(siteId, ipgdo.getName())) {
                logger.warn("Group name {} has been existed.", ipgdo.getName());
                return new OperationResponse(ErrorCode.DUPLICATE_GROUP_NAME);
            } else if (ipGroupRepo.countBySite(siteId) >= 16) {
                logger.warn("The number of Ip groups has reached the limit.");
                return new OperationResponse(ErrorCode.IP_GROUP_NUM_EXCEED);
            } else if (CollectionUtils.isEmpty(ipgdo.getIpList()) || ipgdo.getIpList().size() <= 16) {
                // The entryId comes from the per-site sequence and is set before save so the
                // stored record and the pushed config share it.
                ipgdo.setEntryId(sequenceRepo.getSequenceStartNumber(siteId, ipgdo));
                ipGroupRepo.save(ipgdo);

                // The gateway push quietly does nothing when the site has no gateway.
                sendIpGroupConfig(siteId, ipgdo, OperationType.ADD);
                sendOswIpGroupConfig(siteId, ipgdo, OperationType.ADD);
                sendOsgIpGroupConfig(siteId, ipgdo, OperationType.ADD);
                return OperationResponse.SUCCESS;
            } else {
                logger.warn("The number of Ips in IpGroup has reached the limit.");
                return new OperationResponse(ErrorCode.IP_NUM_EXCEED_OF_IP_GROUP);
            }
        }).get();
    }

    /**
     * Creates an IP-port group. The port list is required, but the IP list may be empty, since
     * isIpListValid accepts an empty list. Limits are 16 groups per site, 8 IPs and 8 ports per
     * group, and the name is checked across all group kinds.
     */
    @Override
    public OperationResponse addIpPortGroup(String siteId, IPPortGroupDO ippgdo) {
        if (CollectionUtils.isEmpty(ippgdo.getPortList())) {
            logger.warn("The port list of ipportgroup should not be empty.");
            return OperationResponse.PARAM_ERROR;
        }
        if (!isIpListValid(ippgdo.getIpList())) {
            logger.warn("Ip of IpPortGroup is invalid.");
            return OperationResponse.PARAM_ERROR;
        }
        // Each port is a single port or a range of the form start-end with start below end.
        if (!isPortListValid(ippgdo)) {
            logger.warn("Port of IpPortGroup is invalid.");
            return OperationResponse.PARAM_ERROR;
        }

        return siteWriteLocked(siteId,()->{
            if (groupNameExists(siteId, ippgdo.getName())) {
                logger.warn("Group name {} has been existed.", ippgdo.getName());
                return new OperationResponse(ErrorCode.DUPLICATE_GROUP_NAME);
            } else if (ipPortGroupRepo.countBySite(siteId) >= 16) {
                logger.warn("The number of IpPortGroup has reached the limit.");
                return new OperationResponse(ErrorCode.IP_PORT_NUM_EXCEED);
            } else if (CollectionUtils.isEmpty(ippgdo.getIpList()) || ippgdo.getIpList().size()<=8) {
                if (CollectionUtils.isEmpty(ippgdo.getPortList()) || ippgdo.getPortList().size()<=8) {
                    if (isPortListValid(ippgdo)) {
                        ippgdo.setEntryId(sequenceRepo.getSequenceStartNumber(siteId, ippgdo));
                        ipPortGroupRepo.save(ippgdo);

                        // Config order for IP-port groups is AP, then gateway, then switch.
                        sendIpPortGroupConfig(siteId, ippgdo, OperationType.ADD);
                        sendOsgIpPortGroupConfig(siteId, ippgdo, OperationType.ADD);
                        sendOswIpPortGroupConfig(siteId, ippgdo, OperationType.ADD);
                        return OperationResponse.SUCCESS;
                    } else {
                        return OperationResponse.PARAM_ERROR;
                    }
                } else {
                    logger.warn("The number of Ports has reached the limit of IpPortGroup.");
                    return new OperationResponse(ErrorCode.PORT_NUM_EXCEED_OF_IP_PORT_GROUP);
                }
            } else {
                logger.warn("The number of Ips has reached the limit of IpPortGroup.");
                return new OperationResponse(ErrorCode.IP_NUM_EXCEED_OF_IP_PORT_GROUP);
            }
        }).get();
    }

    /**
     * Updates an IP group in three phases, all inside aclService's site lock. A read-locked phase
     * validates and snapshots the stored group. Switch ACLs that use the group are then updated
     * from the old and new versions. A write-locked phase saves only if the stored group still
     * equals the snapshot. The group named IPGroup_Any, the list size (at most 16) and the IP
     * formats are checked first.
     */
    @Override
    public OperationResponse updateIpGroup(String siteId, IPGroupDO ipgdo) {
        if (!isNotDefaultGroup(ipgdo.getName())) {
            logger.warn("Default IpGroup not allowed to be edited.");
            return new OperationResponse(ErrorCode.DEFAULT_IP_GROUP_NO_EDITING);
        }
        // IpList is required.
        if (CollectionUtils.isEmpty(ipgdo.getIpList())) {
            logger.warn("The iplist of ipgroup should not be empty.");
            return OperationResponse.PARAM_ERROR;
        }
        if (!CollectionUtils.isEmpty(ipgdo.getIpList()) && ipgdo.getIpList().size() > 16) {
            logger.warn("The number of Ips in IpGroup has reached the limit.");
            return new OperationResponse(ErrorCode.IP_NUM_EXCEED_OF_IP_GROUP);
        }
        if (!isIpListValid(ipgdo.getIpList())) {
            logger.warn("Ip of IpGroup is invalid.");
            return OperationResponse.PARAM_ERROR;
        }

        // The read lock is released before the ACL update and the write lock is taken afterwards.
        // The outer aclService lock keeps these phases together for the ACL side.
        return aclService.runWithSiteLock(siteId, ()->{
            OperationResponse or = siteReadLocked(siteId, ()->{
                String ipGroupId = ipgdo.getId();
                IPGroupDO dbIgdo = ipGroupRepo.findById(ipGroupId).orElse(null);
                if (dbIgdo == null) {
                    return new OperationResponse(ErrorCode.MODIFY_GROUP_NOT_EXIST);
                }

                IPGroupDO dbNameIgdo = ipGroupRepo.findBySiteAndName(siteId, ipgdo.getName());
                if (dbNameIgdo != null && !Objects.equals(dbNameIgdo.getId(), ipgdo.getId())) {
                    return new OperationResponse(ErrorCode.DUPLICATE_GROUP_NAME);
                }

                // The stored entryId is copied onto the incoming group so the save keeps it.
                ipgdo.setEntryId(dbIgdo.getEntryId());
                // The stored group is returned as the result so the later phases can pass it to
                // the ACL update and compare against it.
                return new OperationResponse(ErrorCode.OK, dbIgdo);
            }).get();
            if (!or.success()) { return or; }

            // The first argument selects the group kind: 0 is passed for IP groups, 1 for IP-port
            // groups and 2 for MAC filters, here and in checkGroupUsedInAcl.
            OperationResponse aclOr = aclService.updateAclGroupOnSwitches(0, ipgdo, or.getResult(), siteId);
            if (!aclOr.success()) {
                logger.warn("The number of osw-acls has reached the limit.");
                // The ACL service's own response is passed back, so its error code reaches the
                // caller.
                return aclOr;
            }

            return siteWriteLocked(siteId, ()->{
                IPGroupDO igdo = ipGroupRepo.findById(ipgdo.getId()).orElse(null);
                // If the group was changed or deleted after the snapshot, the re-read no longer
                // equals it (a deleted group reads as null). The update then returns PARAM_ERROR
                // without saving, although the switch ACL update has already been sent.
                if (!Objects.equals(or.getResult(), igdo)) { return OperationResponse.PARAM_ERROR; }

                ipGroupRepo.save(ipgdo);

                sendIpGroupConfig(siteId, ipgdo, OperationType.UPDATE);
                sendOswIpGroupConfig(siteId, ipgdo, OperationType.UPDATE);
                sendOsgIpGroupConfig(siteId, ipgdo, OperationType.UPDATE);
                return OperationResponse.SUCCESS;
            }).get();
        }).get();
    }

    /**
     * Same three-phase flow as updateIpGroup for IP-port groups, with ACL kind 1. The 8-IP and
     * 8-port limits are checked inside the read-locked phase, and the port list must be non-empty.
     */
    @Override
    public OperationResponse updateIpPortGroup(String siteId, IPPortGroupDO ippgdo) {
        if (CollectionUtils.isEmpty(ippgdo.getPortList())) {
            logger.warn("The port list of ipportgroup should not be empty.");
            return OperationResponse.PARAM_ERROR;
        }
        if (!isIpListValid(ippgdo.getIpList())) {
            logger.warn("Ip of IpPortGroup is invalid.");
            return OperationResponse.PARAM_ERROR;
        }
        if (!isPortListValid(ippgdo)) {
            logger.warn("Port of IpPortGroup is invalid.");
            return OperationResponse.PARAM_ERROR;
        }

        return aclService.runWithSiteLock(siteId, ()->{
            OperationResponse or = siteReadLocked(siteId, ()->{
                IPPortGroupDO dbIpgdo = ipPortGroupRepo.findById(ippgdo.getId()).orElse(null);
                if (dbIpgdo == null) {
                    return new OperationResponse(ErrorCode.MODIFY_GROUP_NOT_EXIST);
                }

                IPPortGroupDO dbIpgdoName = ipPortGroupRepo.findBySiteAndName(siteId, ippgdo.getName());
                if (dbIpgdoName != null &&
                        !Objects.equals(dbIpgdoName.getId(), ippgdo.getId())) {
                    return new OperationResponse(ErrorCode.DUPLICATE_GROUP_NAME);
                }
                // Example: an update with 9 IPs passes the format checks but stops here with
                // IP_NUM_EXCEED_OF_IP_PORT_GROUP before any ACL work.
                if (!CollectionUtils.isEmpty(ippgdo.getIpList()) && ippgdo.getIpList().size()>8) {
                    logger.warn("The number of Ips has reached the limit of IpPortGroup.");
                    return new OperationResponse(ErrorCode.IP_NUM_EXCEED_OF_IP_PORT_GROUP);
                }
                if (!CollectionUtils.isEmpty(ippgdo.getPortList()) && ippgdo.getPortList().size()>8) {
                    logger.warn("The number of Ports has reached the limit of IpPortGroup.");
                    return new OperationResponse(ErrorCode.PORT_NUM_EXCEED_OF_IP_PORT_GROUP);
                }

                ippgdo.setEntryId(dbIpgdo.getEntryId());
                return new OperationResponse(ErrorCode.OK, dbIpgdo);
            }).get();
            if (!or.success()) { return or; }

            OperationResponse aclOr = aclService.updateAclGroupOnSwitches(1, ippgdo, or.getResult(), siteId);
            if (!aclOr.success()) {
                logger.warn("The number of osw-acls has reached the limit.");
                return aclOr;
            }

            return siteWriteLocked(siteId, ()->{
                IPPortGroupDO igdo = ipPortGroupRepo.findById(ippgdo.getId()).orElse(null);
                if (!Objects.equals(or.getResult(), igdo)) { return OperationResponse.PARAM_ERROR; }

                ipPortGroupRepo.save(ippgdo);

                // Config order matches addIpPortGroup: AP, gateway, switch.
                sendIpPortGroupConfig(siteId, ippgdo, OperationType.UPDATE);
                sendOsgIpPortGroupConfig(siteId, ippgdo, OperationType.UPDATE);
                sendOswIpPortGroupConfig(siteId, ippgdo, OperationType.UPDATE);
                return OperationResponse.SUCCESS;
            }).get();
        }).get();
    }

    /**
     * Updates a MAC filter with the same three-phase flow as the IP group updates, using ACL kind
     * 2. The address count may not exceed 500. The stored entryId is copied over, and new
     * addresses get rule ids during the read-locked phase. The final phase pushes config to
     * switches and then APs before saving.
     */
    @Override
    public OperationResponse updateMacFilter(String siteId, MacFilterDO mfdo) {
        if (!isMacListValid(mfdo.getMacList())) {
            logger.warn("Mac of MacGroup is invalid.");
            return OperationResponse.PARAM_ERROR;
        }

        return aclService.runWithSiteLock(siteId, ()->{
            OperationResponse or = siteReadLocked(siteId, ()->{
                // A list of exactly 500 addresses is allowed; 501 gives
                // MAC_FILTER_ADDRESS_NUM_EXCEED.
                if (mfdo.getMacList()!=null && mfdo.getMacList().size()> 500) {
                    return new OperationResponse(ErrorCode.MAC_FILTER_ADDRESS_NUM_EXCEED);
                }
                String macFilterId = mfdo.getId();
                MacFilterDO dbMfdo = macFilterRepo.findById(macFilterId).orElse(null);
                if (dbMfdo == null) {
                    return new OperationResponse(ErrorCode.MODIFY_GROUP_NOT_EXIST);
                }

                MacFilterDO dbNameMfdo = macFilterRepo.findBySiteAndName(siteId, mfdo.getName());
                if (dbNameMfdo != null && !Objects.equals(dbNameMfdo.getId(), mfdo.getId())) {
                    return new OperationResponse(ErrorCode.DUPLICATE_GROUP_NAME);
                }
                mfdo.setEntryId(dbMfdo.getEntryId());

                if (!CollectionUtils.isEmpty(mfdo.getMacList())) {
                    mfdo.getMacList().forEach(a -> {
                        // Addresses that kept their rule id from the stored filter are left alone;
                        // only addresses without one get a new id.
                        if (a.getRuleId() == null) {
                            a.setRuleId(sequenceRepo.getStartNumberWithExternalParam(siteId, a, mfdo));
                        }
                    });
                }
                return new OperationResponse(ErrorCode.OK, dbMfdo);
            }).get();
            if (!or.success()) { return or; }

            OperationResponse aclOr = aclService.updateAclGroupOnSwitches(2, mfdo, or.getResult(), siteId);
            if (!aclOr.success()) {
                logger.warn("The number of osw-acls has reached the limit.");
                return aclOr;
            }

            return siteWriteLocked(siteId, ()->{
                MacFilterDO storedMfdo = macFilterRepo.findById(mfdo.getId()).orElse(null);
                if (!Objects.equals(or.getResult(), storedMfdo)) { return OperationResponse.PARAM_ERROR; }

                // For MAC filters, switch config is pushed before AP config, and both go out
                // before the save.
                sendOswMacGroupConfig(siteId, mfdo, OperationType.UPDATE);
                sendMacFilterConfig(siteId, mfdo, OperationType.UPDATE);
                macFilterRepo.save(mfdo);
                return OperationResponse.SUCCESS;
            }).get();
        }).get();
    }

    /**
     * Deletes an IP group unless it is the IPGroup_Any default or is still used by an ACL, by URL
     * filtering or by a transmission rule. The checks run in that order and the first failure is
     * returned. DELETE config built from the loaded group then goes to APs, switches and the
     * gateway.
     */
    @Override
    public OperationResponse deleteIpGroup(String siteId, String id) {
        return siteWriteLocked(siteId,()->{
            IPGroupDO ipgdo = ipGroupRepo.findById(id).orElse(null);
            if (ipgdo == null) {
                return new OperationResponse(ErrorCode.DELETE_GROUP_NOT_EXIST);
            }
            // Here the default check uses the stored name, whereas updateIpGroup checks the name
            // sent by the caller.
            if (!isNotDefaultGroup(ipgdo.getName())) {
                logger.warn("Default IpGroup not allowed to be edited.");
                return new OperationResponse(ErrorCode.DEFAULT_IP_GROUP_NO_DELETING);
            }

            OperationResponse aclOr = aclService.checkGroupUsedInAcl(0, ipgdo);
            if (!aclOr.success()) {
                return aclOr;
            }

            OperationResponse checkResult = urlFilteringService.checkIpGroupInUse(ipgdo);
            if (!checkResult.success()) {
                return checkResult;
            }

            if (!CollectionUtils.isEmpty(transmissionService.listRulesUsingIpGroup(ipgdo))) {
                return new OperationResponse(ErrorCode.IP_GROUP_USED_IN_TRANSMISSION);
            }

            // The record is deleted before config is sent, so a failed push does not restore it.
            ipGroupRepo.deleteById(id);
            sendIpGroupConfig(siteId, ipgdo, OperationType.DELETE);
            sendOswIpGroupConfig(siteId, ipgdo, OperationType.DELETE);
            sendOsgIpGroupConfig(siteId, ipgdo, OperationType.DELETE);
            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * Deletes an IP-port group; the only reference check is ACL use (kind 1), then DELETE config
     * goes to AP, gateway and switch.
     */
    @Override
    public OperationResponse deleteIpPortGroup(String siteId, String id) {
        return siteWriteLocked(siteId, ()->{
            IPPortGroupDO ippgdo = ipPortGroupRepo.findById(id).orElse(null);
            if (ippgdo == null) {
                return new OperationResponse(ErrorCode.DELETE_GROUP_NOT_EXIST);
            }

            OperationResponse or = aclService.checkGroupUsedInAcl(1, ippgdo);
            if (!or.success()) {
                return or;
            }
            ipPortGroupRepo.deleteById(id);
            sendIpPortGroupConfig(siteId, ippgdo, OperationType.DELETE);
            sendOsgIpPortGroupConfig(siteId, ippgdo, OperationType.DELETE);
            sendOswIpPortGroupConfig(siteId, ippgdo, OperationType.DELETE);
            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * Deletes a MAC filter unless an SSID or an ACL (kind 2) still uses it. It then sends DELETE
     * config to switches and APs.
     */
    @Override
    public OperationResponse deleteMacFilter(String siteId, String id) {
        return siteWriteLocked(siteId, ()->{
            MacFilterDO mfdo = macFilterRepo.findById(id).orElse(null);
            if (mfdo == null) {
                return new OperationResponse(ErrorCode.DELETE_GROUP_NOT_EXIST);
            }

            if (!CollectionUtils.isEmpty(ssidService.getSsids(siteId, id))) {
                logger.warn("The group {} has been used in ssid, can't be deleted.", id);
                return new OperationResponse(ErrorCode.GROUP_HAS_BEEN_USED_IN_SSID);
            }

            OperationResponse or = aclService.checkGroupUsedInAcl(2, mfdo);
            if (!or.success()) {
                return or;
            }

            macFilterRepo.deleteById(id);
            sendOswMacGroupConfig(siteId, mfdo, OperationType.DELETE);
            sendMacFilterConfig(siteId, mfdo, OperationType.DELETE);
            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * Creates a schedule. The time order is checked outside the lock. Under the write lock come,
     * in order, the name-uniqueness check, the empty-list check and the cap of 8 schedules per
     * site. A new entryId is assigned, every time entry gets a fresh rule id, and the schedule is
     * saved. The AP global scheduler setting, the AP scheduler list and the switch time range are
     * then pushed. The profile id is returned in a map.
     */
    @Override
    public OperationResponse addSchedule(String siteId, ScheduleDO sdo) {
        if (!isTimeListValid(sdo.getTimeList())) {
            return new OperationResponse(ErrorCode.PROFILE_TIME_LOGIC_ERROR);
        }

        return siteWriteLocked(siteId, ()->{
            // Because the name is checked first, a duplicate name with an empty time list reports
            // the duplicate-name error.
            if(scheduleRepo.existsBySiteAndName(siteId, sdo.getName())){
                return new OperationResponse(ErrorCode.DUPLICATE_SCHEDULER_PROFILE_NAME);
            }

            if (CollectionUtils.isEmpty(sdo.getTimeList())) {
                return new OperationResponse(ErrorCode.TIMERANGE_NOT_ALLOWED_EMPTY);
            }
            // With 8 schedules already stored the ninth is refused.
            if(scheduleRepo.countBySite(siteId) >= 8){
                return new OperationResponse(ErrorCode.SCHEDULE_NUM_EXCEED);
            }

            sdo.setEntryId(sequenceRepo.getSequenceStartNumber(siteId, sdo));

            List<ScheduleTimeDO> postTimeList = sdo.getTimeList();
            if (!CollectionUtils.isEmpty(postTimeList)) {
                postTimeList.forEach(a -> {
                    // Unlike updateSchedule, no existing rule id is kept: each entry of a new
                    // schedule gets a fresh one.
                    a.setRuleId(sequenceRepo.getStartNumberWithExternalParam(siteId, a, sdo));
                });
            }

            scheduleRepo.save(sdo);
            // The global scheduler setting is sent before the per-profile list, on every add.
            sendSchedulerGlobal(siteId);
            sendSchedulerConfig(siteId, sdo, OperationType.ADD);
            sendOswTimeRangeConfig(siteId, sdo, OperationType.ADD);
            Map<String, String> result = new HashMap<>(2)     ;
            // The id is read after save and returned under the key profileId.
            result.put("profileId", sdo.getId());
            return new OperationResponse(ErrorCode.OK, result);
        }).get();
    }

    /**
     * Creates a MAC filter. The list must be non-empty with valid addresses. Limits are 8 filters
     * per site and 500 addresses per filter. Name uniqueness is checked only among MAC filters
     * here, unlike the IP group paths, which also check MAC filter names. Every address gets a
     * fresh rule id. After save, the AP global MAC filter setting, the AP list and the switch MAC
     * group are pushed.
     */
    @Override
    public OperationResponse addMacFilter(String siteId, MacFilterDO mfdo) {
        if (CollectionUtils.isEmpty(mfdo.getMacList())) {
            return OperationResponse.PARAM_ERROR;
        }
        if (!isMacListValid(mfdo.getMacList())) {
            logger.warn("Mac of MacGroup is invalid.");
            return OperationResponse.PARAM_ERROR;
        }

        return siteWriteLocked(siteId, ()->{
            // The per-site count is checked before the address count and the name, so a full site
            // reports MAC_FILTER_GROUP_NUM_EXCEED first.
            if (macFilterRepo.countBySite(siteId) >= 8) {
                return new OperationResponse(ErrorCode.MAC_FILTER_GROUP_NUM_EXCEED);
            }
            if (mfdo.getMacList()!=null && mfdo.getMacList().size()> 500) {
                return new OperationResponse(ErrorCode.MAC_FILTER_ADDRESS_NUM_EXCEED);
            }
            if (macFilterRepo.existsBySiteAndName(siteId, mfdo.getName())) {
                return new OperationResponse(ErrorCode.DUPLICATE_MAC_FILTER_GROUP_NAME);
            }

            mfdo.setEntryId(sequenceRepo.getSequenceStartNumber(siteId, mfdo));
            List<MacAddressDO> postMacList = mfdo.getMacList();
            if (!CollectionUtils.isEmpty(postMacList)) {
                postMacList.forEach(a -> {
                    a.setRuleId(sequenceRepo.getStartNumberWithExternalParam(siteId, a, mfdo));
                });
            }
            macFilterRepo.save(mfdo);
            // Same pattern as addSchedule: the global setting goes out before the per-profile
            // config.
            sendMacFilterGlobal(siteId);
            sendMacFilterConfig(siteId, mfdo, OperationType.ADD);
            sendOswMacGroupConfig(siteId, mfdo, OperationType.ADD);
            Map<String, String> result = new HashMap<>(2)     ;
            result.put("profileId", mfdo.getId());
            return new OperationResponse(ErrorCode.OK, result);
        }).get();
    }

    /**
     * Creates a rate-limit profile after checking a non-empty name, a name unique in the site and
     * a cap of 100 profiles per site. The profile's id is returned in a map under the key id.
     */
    @Override
    public OperationResponse addRateLimitProfile(String siteId, RateLimitPO po) {
        return siteWriteLocked(siteId, ()->{
            if (StringUtil.isEmpty(po.getName())) {
                return new OperationResponse(ErrorCode.NAME_EMPTY);
            }

            if (rateLimitRepo.existsBySiteAndName(siteId, po.getName())) {
                return new OperationResponse(ErrorCode.DUPLICATE_RATE_LIMIT_NAME);
            }

            if (rateLimitRepo.countBySite(siteId) >= 100) {
                return new OperationResponse(ErrorCode.RATE_LIMIT_NUM_EXCEED);
            }

            // Created profiles are never default, so deleteRateLimitProfile's default check cannot
            // block them.
            po.setDefaultProfile(false);
            RateLimitPO savedPo = rateLimitRepo.save(po);

            Map<String, Object> resultMap = new HashMap<>(1);
            // The id is taken from the object save returns rather than from the argument.
            resultMap.put("id", savedPo.getId());

            return new OperationResponse(ErrorCode.OK, resultMap);
        }).get();
    }

    /**
     * Deletes a rate-limit profile unless it is the default or still in use. Use is checked in
     * order: vouchers, local users, SSIDs, then per-client settings. The first hit returns an
     * error whose data map holds a type and a key (voucher code, user name, SSID name or client
     * map key) naming one user of the profile.
     */
    @Override
    public OperationResponse deleteRateLimitProfile(String siteId, String rateLimitId) {
        return siteWriteLocked(siteId, ()-> {
            RateLimitPO po = rateLimitRepo.findById(rateLimitId).orElse(null);
            // An id that does not exist counts as already deleted and returns SUCCESS.
            if (po == null) { return OperationResponse.SUCCESS; }

            // Boolean.TRUE.equals treats a null default flag as not default.
            if (Boolean.TRUE.equals(po.getDefaultProfile())) { return new OperationResponse(ErrorCode.RATE_LIMIT_IS_DEFAULT); }

            List<VoucherDO> vdoList = voucherRepo.findBySiteAndRateLimitId(siteId, rateLimitId);
            if (!CollectionUtils.isEmpty(vdoList)) {
                Map<String, Object> dataMap = new HashMap<>(2);
                dataMap.put("type", RateLimitTpyeEnum.VOUCHER.value);
                // Only the first matching voucher is reported, even when several use the profile.
                dataMap.put("key", vdoList.get(0).getCode());
                return new OperationResponse(ErrorCode.RATE_LIMIT_IN_USE_BY_VOUCHER, dataMap);
            }

            List<LocalUserDO> ludoList = localUserRepo.findAllBySiteAndRateLimitId(siteId, rateLimitId);
            if (!CollectionUtils.isEmpty(ludoList)) {
                Map<String, Object> dataMap = new HashMap<>(2);
                dataMap.put("type", RateLimitTpyeEnum.LOCALUSER.value);
                dataMap.put("key", ludoList.get(0).getUserName());
                return new OperationResponse(ErrorCode.RATE_LIMIT_IN_USE_BY_LOCALUSER, dataMap);
            }

            List<SsidDO> sdoList = ssidRepo.findBySiteAndRateLimitId(siteId, rateLimitId);
            if (!CollectionUtils.isEmpty(sdoList)) {
                Map<String, Object> dataMap = new HashMap<>(2);
                dataMap.put("type", RateLimitTpyeEnum.SSID.value);
                dataMap.put("key", sdoList.get(0).getName());
                return new OperationResponse(ErrorCode.RATE_LIMIT_IN_USE_BY_SSID, dataMap);
            }

            // Client settings are fetched for the whole site and scanned here; the first entry
            // whose rateLimitId matches blocks the delete.
            Map<String, ClientRateLimitSettingDO> clientSettingMap = clientRepoService.findRateLimitSettingsBySite(siteId);
            if (!CollectionUtils.isEmpty(clientSettingMap)) {
                for (Map.Entry<String, ClientRateLimitSettingDO> entry : clientSettingMap.entrySet()) {
                    if (Objects.equals(entry.getValue().getRateLimitId(), rateLimitId)) {
                        Map<String, Object> dataMap = new HashMap<>(2);
                        dataMap.put("type", RateLimitTpyeEnum.CLIENT.value);
                        dataMap.put("key", entry.getKey());
                        return new OperationResponse(ErrorCode.RATE_LIMIT_IN_USE_BY_CLIENT, dataMap);
                    }
                }
            }

            // The delete is scoped to the site as well as the id.
            rateLimitRepo.deleteBySiteAndId(siteId, rateLimitId);
            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * Updates a rate-limit profile in place. The stored record must exist in this site, found by
     * id and site, so an id from another site reports RATE_LIMIT_NOT_EXIST. The name must stay
     * unique. Only the name and the up and down limits are copied onto the stored record, and that
     * record is saved. The change event is posted only when a limit actually changed.
     */
    @Override
    public OperationResponse updateRateLimitProfile(String siteId, RateLimitPO po) {
        return siteWriteLocked(siteId, ()-> {
            if (StringUtil.isEmpty(po.getName())) {
                return new OperationResponse(ErrorCode.NAME_EMPTY);
            }

            if (Objects.equals(po.getId(), null)) {
                return new OperationResponse(ErrorCode.RATE_LIMIT_NOT_EXIST);
            }
            RateLimitPO dbPo = rateLimitRepo.findByIdAndSite(po.getId(), siteId);
            if (dbPo == null) { return new OperationResponse(ErrorCode.RATE_LIMIT_NOT_EXIST); }

            RateLimitPO dbNamePo = rateLimitRepo.findBySiteAndName(siteId, po.getName());
            if (dbNamePo != null && !Objects.equals(dbNamePo.getId(), po.getId())) {
                return new OperationResponse(ErrorCode.DUPLICATE_RATE_LIMIT_NAME);
            }

            // Fields of the incoming object other than name and limits are ignored, because the
            // stored record is what gets saved.
            dbPo.setName(po.getName());

            if (syncRateLimitLimits(dbPo, po)) {
                // A rename alone saves without posting an event.
                eventBusService.post(EventType.RATE_LIMIT_PROFILE_CHANGED, new RateLimitEvent(dbPo));
            }
            rateLimitRepo.save(dbPo);
            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * Copies each direction's enable flag and limit from the incoming profile when either differs
     * from the stored one, and reports whether anything was copied. A limit is kept only while its
     * flag is TRUE; otherwise it is stored as null. Example: stored down limit enabled at 1024,
     * incoming flag false with 1024: the flags differ, so the stored flag becomes false, the limit
     * null, and the method returns true.
     */
    private boolean syncRateLimitLimits(RateLimitPO dbPo, RateLimitPO po) {
        boolean sync = false;
        if (!Objects.equals(po.getDownLimitEnable(), dbPo.getDownLimitEnable()) ||
                !Objects.equals(po.getDownLimit(), dbPo.getDownLimit())) {
            dbPo.setDownLimitEnable(po.getDownLimitEnable());
            dbPo.setDownLimit(Boolean.TRUE.equals(po.getDownLimitEnable())? po.getDownLimit() : null);
            sync = true;
        }
        if (!Objects.equals(po.getUpLimitEnable(), dbPo.getUpLimitEnable()) ||
                !Objects.equals(po.getUpLimit(), dbPo.getUpLimit())) {
            dbPo.setUpLimitEnable(po.getUpLimitEnable());
            dbPo.setUpLimit(Boolean.TRUE.equals(po.getUpLimitEnable())? po.getUpLimit() : null);
            sync = true;
        }
        return sync;
    }

    /**
     * A site-scoped lookup; updateRateLimitProfile treats a null from the same repository call as
     * not found.
     */
    @Override
    public RateLimitPO getRateLimitProfile(String siteId, String id) {
        return rateLimitRepo.findByIdAndSite(id, siteId);
    }

    /**
     * Builds the AP global scheduler setting from the encoder with true and sends it to the site.
     * A null build is logged and nothing is sent.
     */
    public void sendSchedulerGlobal(String siteId) {
        SchedulerGlobal schedulerGlobal = ssidEncoder.buildSchedulerGlobal(true);
        if (schedulerGlobal == null) {
            logger.warn("Invalid schedulerGlobal");
            return;
        }

        apSetMsgService.sendCloneableToSite(siteId, EapSettingType.ECB_SCHEDULER_GLOBAL, schedulerGlobal);
    }

    /**
     * Same as sendSchedulerGlobal for the AP global MAC filter setting.
     */
    public void sendMacFilterGlobal(String siteId) {
        MacFilterGlobal macFilterGlobal = ssidEncoder.buildMacFilterGlobal(true);
        if (macFilterGlobal == null) {
            logger.warn("Invalid macFilterGlobal");
            return;
        }

        apSetMsgService.sendCloneableToSite(siteId, EapSettingType.ECB_MAC_FILTER_GLOBAL, macFilterGlobal);
    }

    /**
     * Encodes one schedule for the given operation and sends it as the AP scheduler list setting;
     * a null encoding is logged and skipped.
     */
    public void sendSchedulerConfig(String siteId, ScheduleDO sdo, OperationType opt) {
        SchedulerConfig schedulerConfig = ssidEncoder.buildSchedulerConfig(sdo, opt);
        if (schedulerConfig == null) {
            logger.warn("Invalid schedulerConfig for Schedule {}", sdo.getName());
            return;
        }

        apSetMsgService.sendCloneableToSite(siteId, EapSettingType.ECB_SCHEDULER_LIST, schedulerConfig);
    }

    /**
     * Encodes a schedule as a switch time range and sends it to the site's switches
     * asynchronously; a null encoding is logged and skipped.
     */
    public void sendOswTimeRangeConfig(String siteId, ScheduleDO sdo, OperationType opt) {
        OswTimeRangeConfig oswTimeRangeConfig = oswProfileEncoder.encodeTimeRange(sdo, opt);
        if (oswTimeRangeConfig == null) {
            logger.warn("Invalid oswTimeRangeConfig for Schedule {}", sdo.getName());
            return;
        }

        oswSetMsgService.sendConfigToSiteAsync(siteId, OswSettingType.TIME_RANGE, oswTimeRangeConfig, null);
    }

    /**
     * Encodes a MAC filter as a switch MAC group and sends it asynchronously to the site's
     * switches; a null encoding is logged and skipped.
     */
    public void sendOswMacGroupConfig(String siteId, MacFilterDO mfdo, OperationType opt) {
        OswMacGroupConfig oswMacGroupConfig = OswProfileEncoder.encodeMacGroup(mfdo, opt);
        if (oswMacGroupConfig == null) {
            logger.warn("Invalid oswMacGroupConfig for MacFilter {}", mfdo.getName());
            return;
        }

        oswSetMsgService.sendConfigToSiteAsync(siteId, OswSettingType.MAC_GROUP, oswMacGroupConfig, null);
    }

    /**
     * Encodes a MAC filter as the AP MAC filter list setting and sends it to the site; a null
     * encoding is logged and skipped.
     */
    public void sendMacFilterConfig(String siteId, MacFilterDO mfdo, OperationType opt) {
        MacFilterConfig macFilterConfig = ssidEncoder.buildMacFilterConfig(mfdo, opt);
        if (macFilterConfig == null) {
            logger.warn("Invalid macFilterConfig for MacFilter {}", mfdo.getName());
            return;
        }

        apSetMsgService.sendCloneableToSite(siteId, EapSettingType.ECB_MAC_FILTER_LIST, macFilterConfig);
    }

    /**
     * Encodes an IP group for APs and sends it to the site; a null encoding is logged and skipped.
     */
    public void sendIpGroupConfig(String siteId, IPGroupDO ipgdo, OperationType opt) {
        IpGroupConfig ipGroupConfig = IpGroupEncoder.toIpGroupConfig(ipgdo, opt);
        if (ipGroupConfig == null) {
            logger.warn("Invalid ipGroupConfig for IpGroup {}", ipgdo.getName());
            return;
        }

        apSetMsgService.sendCloneableToSite(siteId, EapSettingType.ECB_IP_GROUP, ipGroupConfig);
    }

    /**
     * Encodes an IP-port group for APs and sends it to the site; a null encoding is logged and
     * skipped.
     */
    public void sendIpPortGroupConfig(String siteId, IPPortGroupDO ippgdo, OperationType opt) {
        IpPortGroupConfig ipPortGroupConfig = IpGroupEncoder.toIpPortGroupConfig(ippgdo, opt);
        if (ipPortGroupConfig == null) {
            logger.warn("Invalid ipPortGroupConfig for IPPortGroup {}", ippgdo.getName());
            return;
        }

        apSetMsgService.sendCloneableToSite(siteId, EapSettingType.ECB_IP_PORT_GROUP, ipPortGroupConfig);
    }

    /**
     * Encodes an IP group for switches and sends it asynchronously; a null encoding is logged and
     * skipped.
     */
    public void sendOswIpGroupConfig(String siteId, IPGroupDO ipgdo, OperationType opt) {
        OswIpGroupConfig oswIpGroupConfig = OswProfileEncoder.encodeIpGroup(ipgdo, opt);
        if (oswIpGroupConfig == null) {
            logger.warn("Invalid oswIpGroupConfig for IpGroup {}", ipgdo.getName());
            return;
        }

        oswSetMsgService.sendConfigToSiteAsync(siteId, OswSettingType.IP_GROUP, oswIpGroupConfig, null);
    }

    /**
     * Encodes an IP-port group for switches and sends it asynchronously; a null encoding is logged
     * and skipped.
     */
    public void sendOswIpPortGroupConfig(String siteId, IPPortGroupDO ippgdo, OperationType opt) {
        OswIpPortGroupConfig oswIpPortGroupConfig = OswProfileEncoder.encodeIpPortGroup(ippgdo, opt);
        if (oswIpPortGroupConfig == null) {
            logger.warn("Invalid oswIpPortGroupConfig for IPPortGroup {}", ippgdo.getName());
            return;
        }

        oswSetMsgService.sendConfigToSiteAsync(siteId, OswSettingType.IP_PORT_GROUP, oswIpPortGroupConfig, null);
    }

    /**
     * Looks up the site's gateway by device type; with none, it returns without sending or
     * logging. Otherwise it encodes the IP group and sends it to that gateway by MAC.
     */
    public void sendOsgIpGroupConfig(String siteId, IPGroupDO ipgdo, OperationType opt) {
        GatewayDO gwdo = gatewayRepo.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), siteId);
        if (gwdo == null) {
            return;
        }

        OsgIpGroupConfig osgIpGroupConfig = OsgIpGroupEncoder.encodeIpGroup(ipgdo, opt);
        if (osgIpGroupConfig == null) {
            logger.warn("Invalid osgIpGroupConfig for IpGroup {}", ipgdo.getName());
        }

        osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_IP_GROUP, osgIpGroupConfig, gwdo.getMac(), null);
    }

    /**
     * Same as sendOsgIpGroupConfig for IP-port groups, using the gateway IP-port group setting
     * type.
     */
    public void sendOsgIpPortGroupConfig(String siteId, IPPortGroupDO ippgdo, OperationType opt) {
        GatewayDO gwdo = gatewayRepo.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), siteId);
        if (gwdo == null) {
            return;
        }

        OsgIpPortGroupConfig ipPortGroupConfig = OsgIpGroupEncoder.encodeIpPortGroup(ippgdo, opt);
        if (ipPortGroupConfig == null) {
            logger.warn("Invalid osgIpPortGroupConfig for IpGroup {}", ippgdo.getName());
        }

        osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_IP_PORT_GROUP, ipPortGroupConfig, gwdo.getMac(), null);
    }

    /**
     * Checks one name against MAC filters, IP groups and IP-port groups in the site, so all three
     * kinds share one namespace. Example: a MAC filter named Office makes Office unavailable for a
     * new IP group.
     */
    private Boolean groupNameExists(String siteId, String name) {
        Boolean macFilterExist = macFilterRepo.existsBySiteAndName(siteId, name);
        Boolean ipGroupExist = ipGroupRepo.existsBySiteAndName(siteId, name);
        Boolean ipPortGroupExist = ipPortGroupRepo.existsBySiteAndName(siteId, name);
        return macFilterExist || ipGroupExist || ipPortGroupExist;
    }

    /**
     * A null or empty list is valid here; callers check emptiness themselves. Each entry must
     * match PORT_RANGE, and an entry with a hyphen is split so its start is strictly below its
     * end. Example: 80-443 passes, while 443-80 and 80-80 fail.
     */
    private Boolean isPortListValid(IPPortGroupDO ippgdo) {
        if (!CollectionUtils.isEmpty(ippgdo.getPortList())) {
            for (String port : ippgdo.getPortList()) {
                if (!RegexPatterns.PORT_RANGE.matcher(port).matches()) {
                    return false;
                } else if (port.contains("-")) {
                    String[] ports = port.split("-");
                    if (Integer.parseInt(ports[0]) >= Integer.parseInt(ports[1])) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Check whether ip address is valid.
     *
     * @param ipList ip list
     * @return true or false
     */
    private boolean isIpListValid(List<IPSubnetsDO> ipList) {
        // A null or empty list is valid; addIpGroup and updateIpGroup reject an empty list
        // themselves.
        if (!CollectionUtils.isEmpty(ipList)) {
            for (IPSubnetsDO subnets : ipList) {
                // Only the ip field of each entry is matched against IP_SUBNET; the first mismatch
                // rejects the whole list.
                if (!RegexPatterns.IP_SUBNET.matcher(subnets.getIp()).matches()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only the exact, case-sensitive name IPGroup_Any counts as the default group; a null name is
     * treated as non-default.
     */
    private boolean isNotDefaultGroup(String name) {
        if (Objects.equals(name, "IPGroup_Any")) {
            return false;
        }
        return true;
    }

    /**
     * A null or empty list is valid; the first address not matching MAC_ADDRESS rejects the list.
     */
    private Boolean isMacListValid(List<MacAddressDO> macAddressDOList) {
        if (!CollectionUtils.isEmpty(macAddressDOList)) {
            for (MacAddressDO macAddressDO : macAddressDOList) {
                if (!RegexPatterns.MAC_ADDRESS.matcher(macAddressDO.getMacAddress()).matches()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A null or empty list passes; callers reject empty lists separately.
     */
    private Boolean isTimeListValid(List<ScheduleTimeDO> timeList){
        if(CollectionUtils.isEmpty(timeList)){
            return true;
        }
        // Each entry must end strictly after it starts, comparing hours and then minutes. Example:
        // 08:30 to 08:45 passes; 08:30 to 08:30 and 09:00 to 08:59 fail, and one failing entry
        // rejects the list.
        for(ScheduleTimeDO scheduleTimeDO : timeList) {
            int endTimeH = scheduleTimeDO.getEndTimeH();
            int endTimeM = scheduleTimeDO.getEndTimeM();
            int startTimeH = scheduleTimeDO.getStartTimeH();
            int startTimeM = scheduleTimeDO.getStartTimeM();
            // the end time must be later than the start time
            if(endTimeH >= startTimeH && (endTimeH != startTimeH || endTimeM > startTimeM)) {
                continue;
            }
            return false;
        }
        return true;
    }

    public void setSsidService(SsidService ssidService) {
        this.ssidService = ssidService;
    }

    public void setMongoSequenceRepo(MongoSequenceRepository sequenceRepo) {
        this.sequenceRepo = sequenceRepo;
    }

    public void setSsidEncoder(SsidEncoder ssidEncoder) {
        this.ssidEncoder = ssidEncoder;
    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }

    public void setOswSetMsgService(OswSetMsgService oswSetMsgService) {
        this.oswSetMsgService = oswSetMsgService;
    }

    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) { this.osgSetMsgService = osgSetMsgService; }

    public void setOswProfileEncoder(OswProfileEncoder oswProfileEncoder) {
        this.oswProfileEncoder = oswProfileEncoder;
    }

    public void setAclService(AclService aclService) {
        this.aclService = aclService;
    }

    public void setUrlFilteringService(UrlFilteringService urlFilteringService) {
        this.urlFilteringService = urlFilteringService;
    }

    public void setTransmissionService(TransmissionService transmissionService) {
        this.transmissionService = transmissionService;
    }

    public void setScheduleService(ScheduleService scheduleService) {
        this.scheduleService = scheduleService;
    }

    public void setRateLimitProfileRepository(RateLimitProfileRepository rateLimitRepo) {
        this.rateLimitRepo = rateLimitRepo;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setClientRepoService(ClientRepoService clientRepoService) {
        this.clientRepoService = clientRepoService;
    }
}
