/*
 * Keeps site firewall ACL entries and device configs in step: type 0 entries are encoded for the
 * gateway, type 1 for switches and type 2 for access points. Each add, edit, delete or sort
 * validates the request, saves AclDO rows and then sends configs, singly through pushAclChange and
 * sendAclToDevices or in batches through sendAclsToDevices. Switch adds and edits try a per-site
 * write lock without waiting and validate under siteReadLocked. For an enabled entry they wait for
 * every target switch to answer a PRE_CONFIG send before saving and sending again under
 * siteWriteLocked. Other hooks trim, delete or resend entries when networks, SSIDs, devices or
 * groups change.
 */
package com.jaltatia.omada.service.site.firewall.service.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.DragSortIndexVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo.AclVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo.embed.AclPortVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo.embed.EtherTypeVO;
import com.jaltatia.omada.common.constant.LimitConstants;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.body.osw.OswConfigRespBody;
import com.jaltatia.omada.device.message.manage.config.eap.EapAclConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgAclConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswAclConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswIpGroupConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswIpPortGroupConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswMacGroupConfig;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OswSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.eap.EapAclEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osg.OsgAclEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osw.OswAclEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osw.OswProfileEncoder;
import com.jaltatia.omada.device.monitor.manage.message.listener.MultiDevicesRespListener;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.MultiSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.site.AclDO;
import com.jaltatia.omada.domain.entity.omada.site.IPGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.IPPortGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.AclPortDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.EtherTypeDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.MacFilterDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.domain.repository.omada.device.SwitchRepository;
import com.jaltatia.omada.domain.repository.omada.global.MongoSequenceRepository;
import com.jaltatia.omada.domain.repository.omada.site.AclRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPPortGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.MacFilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.manager.util.BandUtil;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.service.device.osg.GatewayCommonService;
import com.jaltatia.omada.service.site.firewall.service.AclService;
import com.jaltatia.omada.service.site.wirelessnetwork.service.WlanGroupService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class AclServiceImpl extends LockWrapperService implements AclService {
    private static final Logger logger = LoggerFactory.getLogger(AclServiceImpl.class);

    @Autowired
    private AclRepository aclRepository;
    @Autowired
    private LanNetworkRepository lanNetworkRepository;
    @Autowired
    private IPGroupRepository ipGroupRepository;
    @Autowired
    private IPPortGroupRepository ipPortGroupRepository;
    @Autowired
    private MacFilterRepository macFilterRepository;
    @Autowired
    private SsidRepository ssidRepository;
    @Autowired
    private GatewayRepository gatewayRepository;
    @Autowired
    private MongoSequenceRepository mongoSequenceRepository;
    @Autowired
    private SwitchRepository switchRepository;
    private SiteRepoService siteRepoService;
    private ApSetMsgService apSetMsgService;
    private OswSetMsgService oswSetMsgService;
    private OsgSetMsgService osgSetMsgService;
    private OsgAclEncoder osgAclEncoder;
    private OswAclEncoder oswAclEncoder;
    private EapAclEncoder eapAclEncoder;
    private WlanGroupService wlanGroupService;
    private GatewayCommonService gatewayCommonService;

    /**
     * The per-site locks are static, so every instance shares them. They are created lazily by
     * getSiteLock and dropped by removeSiteAclLock.
     */
    private static ConcurrentHashMap<String, ReentrantReadWriteLock> siteLocks = new ConcurrentHashMap<>();

    /**
     * Type 1 entries go through addAclLocked, which waits for the switches to accept the config
     * before the row counts as added. Other types are validated, indexed, saved and pushed inside
     * one siteWriteLocked block with no device acknowledgement, and the outcome is read back
     * through get().
     */
    @Override
    public OperationResponse addAcl(AclVO vo) {
        if (Objects.equals(1, vo.getType())) {
            return addAclLocked(vo);
        } else {
            String siteKey = vo.getSite();
            return siteWriteLocked(siteKey, () -> {
                AclDO aclDO = new AclDO();
                // A gateway entry is switched on whatever the request says, unless
                // gatewayCommonService reports ACLs disabled for the site, in which case the
                // requested status stands.
                if (Objects.equals(0, vo.getType())) {
                    if (!gatewayCommonService.isAclDisabled(siteKey)) {
                        vo.setStatus(true);
                    }
                }
                // fillAclFromVo copies the request into aclDO and checks that every referenced
                // source and destination id exists; if it fails, nothing has been saved or sent.
                OperationResponse response = fillAclFromVo(vo, aclDO);
                if (!OperationResponse.SUCCESS.equals(response)) {
                    return response;
                }
                //检查名称唯一性和启用ACL条目限制
                response = checkAclConstraints(siteKey, aclDO);
                if (!response.success()) {
                    return response;
                }
                //将vo信息保存数据库中
                AclDO lastAclDO = aclRepository.findFirstBySiteAndTypeOrderByIndexDesc(siteKey, aclDO.getType());
                // Appends after the highest index of this site and type: highest 5 gives 6, and an
                // empty type gives 1. The read and the save both happen inside the same write
                // block.
                int index = (lastAclDO == null ? 0 : lastAclDO.getIndex()) + 1;
                aclDO.setIndex(index);
                // entryId is a separate number taken from the site sequence repository; edits
                // carry it over unchanged, while index changes through sorting and removals.
                aclDO.setEntryId(mongoSequenceRepository.getSequenceStartNumber(siteKey, aclDO));
                // The row is saved before anything is sent. pushAclChange then sends the ADD for a
                // gateway entry whatever its status, but for an AP entry only when it is enabled.
                aclRepository.save(aclDO);
                //调用SetMsgService将配置下发到设备
                pushAclChange(aclDO, OperationType.ADD, null);
                return OperationResponse.SUCCESS;
            }).get();
        }
    }

    /**
     * Switch entries are again routed to updateAclLocked. Other types are rebuilt from the request
     * and replace the stored entry under one siteWriteLocked block, with no wait for the devices.
     */
    @Override
    public OperationResponse editAcl(AclVO vo) {
        if (Objects.equals(1, vo.getType())) {
            return updateAclLocked(vo);
        }
        String siteKey = vo.getSite();
        return siteWriteLocked(siteKey, () -> {
            //根据id查出aclDO并检查是否存在
            AclDO oldAclDO = aclRepository.findBySiteAndId(siteKey, vo.getId());
            // The lookup is by site and id, so an id that belongs to another site is reported as
            // not existing.
            if (null == oldAclDO) {
                return new OperationResponse(ErrorCode.ACL_NOT_EXISTED);
            }
            // A name may not gain the _reverse suffix that buildReverseAcl appends, but a name
            // that already has it may keep it: old "web_reverse" to new "web_reverse2" passes,
            // while old "web" to new "web_reverse" fails.
            if (!oldAclDO.getName().contains("_reverse") && vo.getName().contains("_reverse")) {
                return new OperationResponse(ErrorCode.ACL_NAME_REVERSE_SUFFIX);
            }
            // An entry keeps its type for life; a request that changes the type gets a parameter
            // error.
            if (!vo.getType().equals(oldAclDO.getType())) {
                return OperationResponse.PARAM_ERROR;
            }
            // The same forced-enable rule for gateway entries as in addAcl, applied before the
            // limit check below reads the status.
            if (Objects.equals(0, vo.getType())) {
                if (!gatewayCommonService.isAclDisabled(siteKey)) {
                    vo.setStatus(true);
                }
            }
            // A fresh object is filled instead of patching oldAclDO, so oldAclDO keeps the stored
            // status that the limit check and pushAclChange compare against.
            AclDO newAclDO = new AclDO();
            //检查关联项存在性，设置vo和aclDO字段
            OperationResponse response = fillAclFromVo(vo, newAclDO);
            if (!response.success()) {
                return response;
            }
            //检查名称唯一性
            response = checkNameUnique(siteKey, newAclDO);
            if (!response.success()) {
                return response;
            }
            //只有当此条目为启用，且其status与数据库中的status不一致时，才需要检查：当前站点下相同类型的启用ACL条目小于最大值。
            if (newAclDO.getStatus() && !Objects.equals(newAclDO.getStatus(), oldAclDO.getStatus())) {
                // This runs only on a disabled-to-enabled change. The stored entry was disabled,
                // so it is not among the counted rows, and a table already at its limit refuses
                // the switch-on; an entry that stays enabled skips the check.
                response = checkEnabledLimit(siteKey, newAclDO);
                if (!response.success()) {
                    return response;
                }
            }
            //沿用原条目的entryId和index，保存到数据库中
            newAclDO.setEntryId(oldAclDO.getEntryId());
            newAclDO.setIndex(oldAclDO.getIndex());
            // After the save, pushAclChange compares against oldAclDO: a status flip becomes an
            // ADD of the new entry or a DELETE of the old one, and an entry that stays enabled is
            // sent as an UPDATE diffed against the old one.
            aclRepository.save(newAclDO);
            //调用SetMsgService将配置下发到设备
            pushAclChange(newAclDO, OperationType.UPDATE, oldAclDO);
            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * Every type, switch entries included, is deleted under siteWriteLocked without waiting for
     * device acknowledgement.
     */
    @Override
    public OperationResponse deleteAcl(String siteKey, String aclId) {
        return siteWriteLocked(siteKey, () -> {
            //根据id查询aclDO并检查是否存在
            AclDO aclDO = aclRepository.findBySiteAndId(siteKey, aclId);
            if (null == aclDO) {
                return new OperationResponse(ErrorCode.ACL_NOT_EXISTED);
            }
            //将配置从数据库中删除
            //将所有在此条之后且类型与当前条目相同的ACL条目索引index减1
            //调用SetMsgService删除对应的配置
            pushAclChange(aclDO, OperationType.DELETE, null);
            // The DELETE above was pushed while the row still existed; it goes out for a gateway
            // entry whatever its status, but for switch and AP entries only when enabled.
            // removeAcl then reloads the row, deletes it and lowers the index of each later entry
            // of the same site and type.
            removeAcl(aclDO);
            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * indexes maps entry id to its new index. Each moved entry's current index must be among the
     * new values. Example: with a, b, c at 1, 2, 3, moving c to the top sends {a:2, b:3, c:1}.
     */
    @Override
    public OperationResponse sortAcls(DragSortIndexVO vo) {
        Map<String, Integer> indexes = vo.getIndexes();
        String siteKey = vo.getSite();
        return siteWriteLocked(siteKey, () -> {
            // The type arrives as a string and is parsed here; a non-numeric value throws
            // NumberFormatException.
            Integer type = Integer.parseInt(vo.getType());
            //查出拖动ACL条目对应的AclDO
            List<AclDO> aclDOList = aclRepository.findByTypeAndIndexInAndIdIn(type, indexes.values(), indexes.keySet());
            // Only entries whose id is a key and whose current index is one of the new values are
            // found. If any id is unknown, has another type, or sits at an index outside the new
            // values, the counts differ and nothing is changed.
            if (aclDOList.size() != indexes.size()) {
                return OperationResponse.PARAM_ERROR;
            }
            //过滤掉索引仍然相同的ACL条目
            for (Iterator<AclDO> iterator = aclDOList.iterator(); iterator.hasNext(); ) {
                AclDO aclDO = iterator.next();
                Integer index = indexes.get(aclDO.getId());
                // Entries already at their requested index are dropped, so they are neither saved
                // nor resent.
                if (Objects.equals(aclDO.getIndex(), index)) {
                    iterator.remove();
                    continue;
                }
                aclDO.setIndex(index);
            }
            //将拖动后的ACL条目保存到数据库中；
            aclRepository.saveAll(aclDOList);
            //将内容发给设备
            sendAclsToDevices(aclDOList, siteKey, type, OperationType.UPDATE);
            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * Works on every entry of the site bound to custom ports (binding type 1). From each one, the
     * first port record carrying this MAC is removed. An entry left without ports is deleted
     * through removeAcl; any other affected entry is only saved here, with no device push.
     */
    @Override
    public void removeDeviceFromAcls(String siteKey, String mac) {
        //查询出该站点下绑定类型为自定义的OSW ACL条目
        List<AclDO> aclDOList = aclRepository.findBySiteAndBindingType(siteKey, 1);
        List<AclDO> oldAclDOList = new ArrayList<>(aclDOList.size());
        List<AclDO> removeAclDOList = new ArrayList<>(aclDOList.size());
        for (AclDO aclDO : aclDOList) {
            for (Iterator<AclPortDO> iterator = aclDO.getCustomAclPorts().iterator(); iterator.hasNext(); ) {
                AclPortDO aclPortDO = iterator.next();
                if (Objects.equals(mac, aclPortDO.getMac())) {
                    iterator.remove();
                    // The break stops at the first record that matches the MAC, so a second record
                    // with the same MAC in one entry would remain.
                    if (CollectionUtils.isEmpty(aclDO.getCustomAclPorts())) {
                        removeAclDOList.add(aclDO);
                        break;
                    } else {
                        oldAclDOList.add(aclDO);
                        break;
                    }
                }
            }
        }
        //保存到数据库中
        aclRepository.saveAll(oldAclDOList);
        // Each emptied entry is reloaded by id inside removeAcl, deleted, and the later entries of
        // its type are shifted down and resent.
        for (AclDO aclDO : removeAclDOList) {
            removeAcl(aclDO);
        }
    }

    /**
     * Only a non-null gateway subnet that differs from the old one triggers a resend. The affected
     * rows are enabled type 2 entries that name this network as a source or destination; they are
     * merged into one set and sent as an UPDATE for the old network's site.
     */
    @Override
    public void onLanNetworkChanged(LanNetworkDO oldLanNetworkDO, LanNetworkDO newLanNetworkDO) {
        //后台修改LAN网络的网关地址或子网掩码， 下发acl
        if (newLanNetworkDO.getGatewaySubnet() != null && !Objects.equals(newLanNetworkDO.getGatewaySubnet(), oldLanNetworkDO.getGatewaySubnet())) {
            List<AclDO> sourceAclDOList = aclRepository.findByTypeAndStatusAndSourceIdsContaining(2, true, oldLanNetworkDO.getId());
            List<AclDO> destinationAclDOList = aclRepository.findByTypeAndStatusAndDestinationIdsContaining(2, true, oldLanNetworkDO.getId());
            Set<AclDO> aclDOS = new HashSet<>();
            aclDOS.addAll(sourceAclDOList);
            aclDOS.addAll(destinationAclDOList);
            sendAclsToDevices(aclDOS, oldLanNetworkDO.getSite(), 2, OperationType.UPDATE);
        }
    }

    /**
     * Three lookups collect entries that name the network as a source, as a destination, or as the
     * VLAN they are bound to through binding type 2. VLAN-bound entries are always deleted. An
     * entry whose LAN-typed source or destination list held only this network is deleted too; any
     * other entry just has the id removed from its lists.
     */
    @Override
    public void onLanNetworkRemoved(LanNetworkDO lanNetworkDO) {
        List<AclDO> sourceAclDOList = aclRepository.findBySourceIdsContaining(lanNetworkDO.getId());
        List<AclDO> destinationAclDOList = aclRepository.findByDestinationIdsContaining(lanNetworkDO.getId());
        List<AclDO> vlanAclDOList = aclRepository.findByVlanNetworkId(lanNetworkDO.getId());

        Set<AclDO> aclDOS = new HashSet<>();
        aclDOS.addAll(sourceAclDOList);
        aclDOS.addAll(destinationAclDOList);
        //源或目的仅含此网络的条目待删除，其余条目从源和目的中移除此网络
        Set<AclDO> vlanAclDOSet = new HashSet<>();
        vlanAclDOSet.addAll(vlanAclDOList);
        for (AclDO aclDO : aclDOS) {
            // Example: sourceType 0 with sourceIds [n1] is deleted even if its destinations list
            // other networks; sourceIds [n1, n3] becomes [n3] and the entry is kept. The type
            // checks leave ids in group-typed lists untouched.
            if (aclDO.getSourceType().equals(0)
                    && aclDO.getSourceIds().contains(lanNetworkDO.getId())
                    && aclDO.getSourceIds().size() == 1) {
                vlanAclDOSet.add(aclDO);
                continue;
            }
            if (aclDO.getDestinationType().equals(0)
                    && aclDO.getDestinationIds().contains(lanNetworkDO.getId())
                    && aclDO.getDestinationIds().size() == 1) {
                vlanAclDOSet.add(aclDO);
                continue;
            }
            if (aclDO.getSourceType().equals(0)) {
                aclDO.getSourceIds().remove(lanNetworkDO.getId());
            }
            if (aclDO.getDestinationType().equals(0)) {
                aclDO.getDestinationIds().remove(lanNetworkDO.getId());
            }
        }
        // Doomed entries are taken out of the update set, so they are neither saved nor sent as an
        // UPDATE ahead of their DELETE.
        aclDOS.removeAll(vlanAclDOSet);
        //将更新的内容保存到数据库中
        aclRepository.saveAll(aclDOS);
        // dispatchAclsByType splits by type because these lookups are not limited to one entry
        // type. The DELETE goes out before removeAcl drops the rows and closes the index gaps.
        String siteKey = lanNetworkDO.getSite();
        //更新源和目的项后，将相应的配置下发到设备
        dispatchAclsByType(aclDOS, siteKey, OperationType.UPDATE);
        //将标记为删除的项的配置从数据库删除并下发到设备，同时修改相应的index。
        dispatchAclsByType(vlanAclDOSet, siteKey, OperationType.DELETE);
        for (AclDO vlanAclDO : vlanAclDOSet) {
            removeAcl(vlanAclDO);
        }
    }

    /**
     * groupType numbers the kinds as 0 IP group, 1 IP-port group and 2 MAC group, while sourceType
     * uses 1, 2 and 3 for the same kinds. group must be the class its groupType names, or the cast
     * in findAclsByGroup throws. An unknown groupType gives an empty set there, so this returns
     * SUCCESS after that method's warning.
     */
    @Override
    public OperationResponse checkGroupUsedInAcl(Integer groupType, Object group) {
        Set<AclDO> aclBindings = findAclsByGroup(groupType, group);
        if (CollectionUtils.isEmpty(aclBindings)) {
            return OperationResponse.SUCCESS;
        }
        switch (groupType) {
            case 0:
                return new OperationResponse(ErrorCode.IP_GROUP_USED_IN_ACL);
            case 1:
                return new OperationResponse(ErrorCode.IP_PORT_GROUP_USED_IN_ACL);
            case 2:
                return new OperationResponse(ErrorCode.MAC_GROUP_USED_IN_ACL);
            default:
                logger.warn("Invalid parameter groupType {}", groupType);
                return OperationResponse.PARAM_ERROR;
        }
    }

    /**
     * Entries that list the SSID as a source are found, but only those with sourceType 4 are
     * changed: deleted if it was their only source, trimmed otherwise. Every other entry found is
     * still saved and resent as a type 2 UPDATE.
     */
    @Override
    public void onSsidRemoved(SsidDO ssidDO) {
        List<AclDO> aclDOS = aclRepository.findBySourceIdsContaining(ssidDO.getId());
        Set<AclDO> removeAclDOS = new HashSet<>();
        for (AclDO aclDO : aclDOS) {
            if (aclDO.getSourceType().equals(4)) {
                if (aclDO.getSourceIds().size() == 1) {
                    removeAclDOS.add(aclDO);
                    continue;
                }
                aclDO.getSourceIds().remove(ssidDO.getId());
            }
        }
        // Removed entries leave the update list first, so they are not saved or updated before
        // their DELETE goes out.
        aclDOS.removeAll(removeAclDOS);
        aclRepository.saveAll(aclDOS);

        String siteKey = ssidDO.getSite();
        //更新源和目的项后，将相应的配置下发到设备
        sendAclsToDevices(aclDOS, siteKey, 2, OperationType.UPDATE);
        //将标记为删除的项的配置从数据库删除并下发到设备，同时修改相应的index。
        sendAclsToDevices(removeAclDOS, siteKey, 2, OperationType.DELETE);
        for (AclDO aclDO : removeAclDOS) {
            removeAcl(aclDO);
        }
    }

    /**
     * Adds nothing when BandUtil.isUnchanged holds for the old and new SSID, or when the encoder
     * has no ACL config for the new SSID's WLAN. Otherwise the config is put into the caller's
     * message container under ECB_ACL.
     */
    @Override
    public void onSsidChanged(SsidDO oldSsidDO, SsidDO newSsidDO, MultiSettingContainer<EapSettingType> message) {
        if (BandUtil.isUnchanged(oldSsidDO, newSsidDO)) {
            return;
        }
        EapAclConfig eapAclConfig = eapAclEncoder.buildWlanAclConfig(newSsidDO.getSite(), newSsidDO.getWlanId());
        if (eapAclConfig == null) {
            return;
        }
        message.putCloneable(EapSettingType.ECB_ACL, eapAclConfig);
    }

    @Override
    public OperationResponse updateAclGroupOnSwitches(Integer groupType, Object group, Object storedGroup, String siteKey) {
        // Affected entries are looked up by storedGroup, but the config sent is encoded from
        // group. Only enabled type 1 entries count.
        Set<AclDO> aclBindings = findAclsByGroup(groupType, storedGroup);
        Set<String> macs = new HashSet<>(aclBindings.size());
        // Switch targets are gathered as follows. Entries bound to custom ports contribute their
        // ports' MACs. A single enabled switch entry with any other binding widens the target to
        // every switch of the site, so the loop stops there.
        boolean ignoreBindType = false;
        for (AclDO aclDO : aclBindings) {
            if (!aclDO.getStatus() || !Objects.equals(1, aclDO.getType())) {
                continue;
            }
            if (!Objects.equals(1, aclDO.getBindingType())) {
                ignoreBindType = true;
                break;
            }
            for (AclPortDO aclPortDO : aclDO.getCustomAclPorts()) {
                macs.add(aclPortDO.getMac());
            }
        }
        // With no enabled switch entry using the group, nothing is sent and SUCCESS is returned.
        // An unknown groupType also ends here, because findAclsByGroup gave an empty set.
        if (!ignoreBindType && CollectionUtils.isEmpty(macs)) {
            return OperationResponse.SUCCESS;
        }
        if (ignoreBindType) {
            macs = switchRepository.listMacsBySite(siteKey);
        }
        // The listener expects one answer per target MAC; checkDeviceResponses turns a missing or
        // failed answer into the error this method returns.
        MultiDevicesRespListener<OswConfigRespBody> listener = new MultiDevicesRespListener<>(macs.size());
        switch (groupType) {
            case 0:
                OswIpGroupConfig ipGroup = OswProfileEncoder.encodeIpGroup((IPGroupDO) group, OperationType.UPDATE);
                ipGroup.setPreConfig(LimitConstants.PRE_CONFIG);
                oswSetMsgService.sendConfigToDevicesAsync(OswSettingType.IP_GROUP, ipGroup, listener, macs);
                break;
            case 1:
                OswIpPortGroupConfig ipPortGroup = OswProfileEncoder.encodeIpPortGroup((IPPortGroupDO) group, OperationType.UPDATE);
                ipPortGroup.setPreConfig(LimitConstants.PRE_CONFIG);
                oswSetMsgService.sendConfigToDevicesAsync(OswSettingType.IP_PORT_GROUP, ipPortGroup, listener, macs);
                break;
            case 2:
                OswMacGroupConfig macGroupConfig = OswProfileEncoder.encodeMacGroup((MacFilterDO) group, OperationType.UPDATE);
                macGroupConfig.setPreConfig(LimitConstants.PRE_CONFIG);
                oswSetMsgService.sendConfigToDevicesAsync(OswSettingType.MAC_GROUP, macGroupConfig, listener, macs);
                break;
            default:
                logger.warn("Invalid parameter groupType {}", groupType);
                break;
        }
        return checkDeviceResponses(listener);
    }

    /**
     * Returns a Supplier and does no work until get() is called. The write lock is tried, not
     * waited for: while another thread holds this site's lock in either mode, the caller gets
     * ACL_LOCKED at once. An empty siteKey is rejected before any lock is created, and finally
     * unlocks on every later path, exceptions included.
     */
    @Override
    public Supplier<OperationResponse> runWithSiteLock(String siteKey, Supplier<OperationResponse> operation) {
        return () -> {
            if (StringUtil.isEmpty(siteKey)) {
                logger.debug("siteKey is null");
                return OperationResponse.PARAM_ERROR;
            }
            //根据site判断是否在当前节点正在处理这个站点的ACL配置，若有，直接返回ACL字段处于锁定状态
            Lock siteLock = getWriteLock(siteKey);
            if (!siteLock.tryLock()) {
                logger.warn("Osw-acl busy, failed to lock acl site{}.", siteKey);
                return new OperationResponse(ErrorCode.ACL_LOCKED);
            }
            try {
                if (!siteRepoService.isSiteExists(siteKey)) {
                    logger.warn("Site {} does not exist.", siteKey);
                    // A missing site also drops its map entry; the lock object held here is still
                    // unlocked in finally.
                    removeSiteAclLock(siteKey);
                    return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
                }
                return operation.get();
            } finally {
                siteLock.unlock();
            }
        };
    }

    /**
     * A thread that still holds the removed lock keeps it until it unlocks; later getSiteLock
     * calls create a new lock for the site.
     */
    @Override
    public void removeSiteAclLock(String siteKey) {
        siteLocks.remove(siteKey);
    }

    /**
     * Each branch reads the group's id and collects entries that name it as a source or
     * destination, whatever the entry's sourceType or destinationType. An unknown groupType leaves
     * both lists null, and the result is an empty set.
     */
    private Set<AclDO> findAclsByGroup(Integer groupType, Object group) {
        List<AclDO> sourceAcls = null;
        List<AclDO> destinationAcls = null;
        switch (groupType) {
            case 0:
                IPGroupDO ipGroupDO = (IPGroupDO) group;
                sourceAcls = aclRepository.findBySourceIdsContaining(ipGroupDO.getId());
                destinationAcls = aclRepository.findByDestinationIdsContaining(ipGroupDO.getId());
                break;
            case 1:
                IPPortGroupDO ipPortGroupDO = (IPPortGroupDO) group;
                sourceAcls = aclRepository.findBySourceIdsContaining(ipPortGroupDO.getId());
                destinationAcls = aclRepository.findByDestinationIdsContaining(ipPortGroupDO.getId());
                break;
            case 2:
                MacFilterDO macFilterDO = (MacFilterDO) group;
                sourceAcls = aclRepository.findBySourceIdsContaining(macFilterDO.getId());
                destinationAcls = aclRepository.findByDestinationIdsContaining(macFilterDO.getId());
                break;
            default:
                logger.warn("Invalid parameter groupType {}", groupType);
                break;
        }
        Set<AclDO> aclBindings = new HashSet<>();
        if (sourceAcls != null) {
            aclBindings.addAll(sourceAcls);
        }
        if (destinationAcls != null) {
            aclBindings.addAll(destinationAcls);
        }
        return aclBindings;
    }

    /**
     * Runs in three phases under the write lock from runWithSiteLock. First, under siteReadLocked,
     * the request is validated and the entry gets its index and entryId without being saved.
     * Second, pushAclAdd sends it to the target switches and waits, adding a reverse entry when
     * the request is bidirectional. Third, under siteWriteLocked, the rows are saved and pushed.
     */
    private OperationResponse addAclLocked(AclVO vo) {
        String siteKey = vo.getSite();
        return runWithSiteLock(siteKey, () -> {
            OperationResponse response = siteReadLocked(siteKey, () -> {
                AclDO aclDO = new AclDO();
                OperationResponse res = fillAclFromVo(vo, aclDO);
                if (!res.success()) {
                    return res;
                }
                res = checkAclConstraints(siteKey, aclDO);
                if (!res.success()) {
                    return res;
                }
                AclDO lastAclDO = aclRepository.findFirstBySiteAndTypeOrderByIndexDesc(siteKey, aclDO.getType());
                int index = (lastAclDO == null ? 0 : lastAclDO.getIndex()) + 1;
                aclDO.setIndex(index);
                aclDO.setEntryId(mongoSequenceRepository.getSequenceStartNumber(siteKey, aclDO));
                // The unsaved entry travels to the next phase as the response result.
                return new OperationResponse(ErrorCode.OK, aclDO);
            }).get();
            if (!response.success()) {
                return response;
            }
            AclDO aclDO = (AclDO) response.getResult();
            // For a disabled entry, pushAclAdd saves the rows itself and sends nothing; the write
            // phase below then saves aclDO a second time.
            OperationResponse buildResponse = pushAclAdd(siteKey, aclDO, vo);
            if (!buildResponse.success()) {
                return buildResponse;
            }
            return siteWriteLocked(siteKey, () -> {
                aclRepository.save(aclDO);
                // pushAclChange sends the ADD again from a fresh encoding, and only for an enabled
                // entry.
                pushAclChange(aclDO, OperationType.ADD, null);
                // buildResponse carries the reverse entry built by pushAclAdd, if there is one; it
                // is saved and pushed the same way.
                AclDO reverseAclDO = (AclDO) buildResponse.getResult();
                if (reverseAclDO != null) {
                    aclRepository.save(reverseAclDO);
                    pushAclChange(reverseAclDO, OperationType.ADD, null);
                }
                return OperationResponse.SUCCESS;
            }).get();
        }).get();
    }

    /**
     * Follows the same three phases as addAclLocked, and also refuses a binding-type change. aclDO
     * is created outside the read phase so that the lambda can fill it and the later phases can
     * use it; the stored entry is passed on as the response result.
     */
    private OperationResponse updateAclLocked(AclVO vo) {
        String siteKey = vo.getSite();
        return runWithSiteLock(siteKey, () -> {
            AclDO aclDO = new AclDO();
            OperationResponse response = siteReadLocked(siteKey, () -> {
                AclDO oldAclDO = aclRepository.findBySiteAndId(siteKey, vo.getId());
                if (null == oldAclDO) {
                    return new OperationResponse(ErrorCode.ACL_NOT_EXISTED);
                }
                if (!oldAclDO.getName().contains("_reverse") && vo.getName().contains("_reverse")) {
                    return new OperationResponse(ErrorCode.ACL_NAME_REVERSE_SUFFIX);
                }
                if (!vo.getType().equals(oldAclDO.getType())) {
                    return OperationResponse.PARAM_ERROR;
                }
                if (!vo.getBindingType().equals(oldAclDO.getBindingType())) {
                    return new OperationResponse(ErrorCode.MODIFY_BINDING_TYPE);
                }
                OperationResponse res = fillAclFromVo(vo, aclDO);
                if (!res.success()) {
                    return res;
                }
                res = checkNameUnique(siteKey, aclDO);
                if (!res.success()) {
                    return res;
                }
                if (aclDO.getStatus() && !Objects.equals(aclDO.getStatus(), oldAclDO.getStatus())) {
                    res = checkEnabledLimit(siteKey, aclDO);
                    if (!res.success()) {
                        return res;
                    }
                }
                aclDO.setEntryId(oldAclDO.getEntryId());
                aclDO.setIndex(oldAclDO.getIndex());
                return new OperationResponse(ErrorCode.OK, oldAclDO);
            }).get();
            if (!response.success()) {
                return response;
            }
            AclDO oldAclDO = (AclDO) response.getResult();
            OperationResponse buildResponse = pushAclUpdate(siteKey, aclDO, vo, oldAclDO);
            if (!buildResponse.success()) {
                return buildResponse;
            }
            return siteWriteLocked(siteKey, () -> {
                aclRepository.save(aclDO);
                // pushAclChange sends again after the save, choosing ADD, DELETE or UPDATE from
                // the status change, as editAcl does.
                pushAclChange(aclDO, OperationType.UPDATE, oldAclDO);
                return OperationResponse.SUCCESS;
            }).get();
        }).get();
    }

    /**
     * Encodes the entry as an ADD with PRE_CONFIG. When biDirectional is set, a reverse entry is
     * built and its ACLs are appended to the same config, so both travel in one message. Targets
     * are the MACs of the custom ports for binding type 1, otherwise every switch of the site, and
     * the answers are awaited. The result carries the reverse entry, or null.
     */
    private OperationResponse pushAclAdd(String siteKey, AclDO aclDO, AclVO vo) {
        OswAclConfig aclConfig = oswAclEncoder.encodeAcl(aclDO, OperationType.ADD);
        aclConfig.setPreConfig(LimitConstants.PRE_CONFIG);
        AclDO reverseAclDO = null;
        // The null check comes first, so an absent flag means one direction only.
        if (vo.getBiDirectional() != null && vo.getBiDirectional()) {
            reverseAclDO = buildReverseAcl(siteKey, aclDO);
            aclConfig.getAcls().addAll(oswAclEncoder.encodeAcl(reverseAclDO, OperationType.ADD).getAcls());
        }
        // A disabled entry is saved here together with its reverse and nothing is sent; in that
        // case the reverse entry is not returned in the result.
        if (!aclDO.getStatus()) {
            aclRepository.save(aclDO);
            if (reverseAclDO != null) {
                aclRepository.save(reverseAclDO);
            }
            return OperationResponse.SUCCESS;
        }
        //发送或者通知设备来设置
        MultiDevicesRespListener<OswConfigRespBody> listener;
        if (aclDO.getBindingType() == 1) {
            // fillAclFromVo refuses an empty custom port list for binding type 1, so at least one
            // answer is expected here.
            listener = new MultiDevicesRespListener<>(aclDO.getCustomAclPorts().size());
            for (AclPortDO aclPortDO : aclDO.getCustomAclPorts()) {
                oswSetMsgService.sendConfigAsync(OswSettingType.ACL, aclConfig, aclPortDO.getMac(), listener);
            }
        } else {
            // listMacsBySite supplies every switch of the site; with no switches, the listener
            // expects zero answers.
            Set<String> macs = switchRepository.listMacsBySite(siteKey);
            listener = new MultiDevicesRespListener<>(macs.size());
            oswSetMsgService.sendConfigToDevicesAsync(OswSettingType.ACL, aclConfig, listener, macs);
        }
        OperationResponse checkResponse = checkDeviceResponses(listener);
        if (!checkResponse.success()) {
            return checkResponse;
        }
        return new OperationResponse(ErrorCode.OK, reverseAclDO);
    }

    /**
     * Picks the device action from the stored and new status. Both disabled: the entry is only
     * saved. Both enabled: custom-port entries get per-MAC configs diffed against the old entry,
     * other entries get one UPDATE to every switch of the site, and all answers are awaited. Newly
     * enabled: handled as an add. Newly disabled: the entry is saved and a DELETE is sent without
     * waiting.
     */
    private OperationResponse pushAclUpdate(String siteKey, AclDO newAclDO, AclVO vo, AclDO oldAclDO) {
        if (oldAclDO.getStatus().equals(newAclDO.getStatus())) {
            if (!newAclDO.getStatus()) {
                aclRepository.save(newAclDO);
                return OperationResponse.SUCCESS;
            }
            MultiDevicesRespListener<OswConfigRespBody> listener;
            if (newAclDO.getBindingType() == 1) {
                Map<String, OswAclConfig> oswAclConfigMap = oswAclEncoder.encodeCustomPortAcls(newAclDO, OperationType.UPDATE, oldAclDO);
                // A null map from the encoder fails the update with a parameter error before
                // anything is sent.
                if (oswAclConfigMap == null) {
                    return OperationResponse.PARAM_ERROR;
                }
                listener = new MultiDevicesRespListener<>(oswAclConfigMap.size());
                for (Map.Entry<String, OswAclConfig> entry : oswAclConfigMap.entrySet()) {
                    entry.getValue().setPreConfig(LimitConstants.PRE_CONFIG);
                    oswSetMsgService.sendConfigAsync(OswSettingType.ACL, entry.getValue(), entry.getKey(), listener);
                }
            } else {
                OswAclConfig aclConfig = oswAclEncoder.encodeAcl(newAclDO, OperationType.UPDATE);
                aclConfig.setPreConfig(LimitConstants.PRE_CONFIG);
                Set<String> macs = switchRepository.listMacsBySite(siteKey);
                listener = new MultiDevicesRespListener<>(macs.size());
                oswSetMsgService.sendConfigToDevicesAsync(OswSettingType.ACL, aclConfig, listener, macs);
            }
            OperationResponse checkResponse = checkDeviceResponses(listener);
            if (!checkResponse.success()) {
                return checkResponse;
            }
            return OperationResponse.SUCCESS;
        } else if (newAclDO.getStatus()) {
            return pushAclAdd(siteKey, newAclDO, vo);
        } else {
            aclRepository.save(newAclDO);
            // The DELETE is encoded from oldAclDO, the stored form of the entry, not from the
            // edited one.
            sendAclToDevices(oldAclDO, OperationType.DELETE, null);
            return OperationResponse.SUCCESS;
        }
    }

    /**
     * Waits on the listener with the bound 15000 passed to awaitResponses. A missing answer, a
     * null answer, or one without an ACL part gives DEVICE_NO_RESPONSE; any nonzero ACL error code
     * gives ACL_NUM_EXCEED. The first bad device in map order decides the error, and every device
     * must pass for SUCCESS.
     */
    private OperationResponse checkDeviceResponses(MultiDevicesRespListener<OswConfigRespBody> listener) {
        Map<String, OswConfigRespBody> resultMap = listener.awaitResponses(15000L);
        if (!listener.allReceived()) {
            return new OperationResponse(ErrorCode.DEVICE_NO_RESPONSE);
        } else {
            //检查是否返回全部成功， 避免部分成功出现
            for (Map.Entry<String, OswConfigRespBody> entry : resultMap.entrySet()) {
                if (entry.getValue() == null || entry.getValue().getAcl() == null) {
                    logger.warn("Device {} didn't response.", entry.getKey());
                    return new OperationResponse(ErrorCode.DEVICE_NO_RESPONSE);
                }

                if (entry.getValue().getAcl().getErrcode() != 0) {
                    logger.warn("Device {}'s acls have reached the limit.", entry.getKey());
                    return new OperationResponse(ErrorCode.ACL_NUM_EXCEED);
                }
            }

        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Splits a mixed set so that each type goes through its own branch of sendAclsToDevices;
     * entries of an unknown type are logged and dropped. An empty list sends nothing, because
     * sendAclsToDevices returns early on it.
     */
    private void dispatchAclsByType(Collection<AclDO> aclDOS, String siteKey, OperationType operation) {
        List<AclDO> gatewayAclDOList = new ArrayList<>();
        List<AclDO> switchAclDOList = new ArrayList<>();
        List<AclDO> apAclDOList = new ArrayList<>();

        for (AclDO aclDO : aclDOS) {
            switch (aclDO.getType()) {
                case 0:
                    gatewayAclDOList.add(aclDO);
                    break;
                case 1:
                    switchAclDOList.add(aclDO);
                    break;
                case 2:
                    apAclDOList.add(aclDO);
                    break;
                default:
                    logger.error("Invalid parameter [type],value:{}", aclDO.getType());
                    break;
            }
        }

        sendAclsToDevices(gatewayAclDOList, siteKey, 0, operation);
        sendAclsToDevices(switchAclDOList, siteKey, 1, operation);
        sendAclsToDevices(apAclDOList, siteKey, 2, operation);
    }

    /**
     * Batch sender used after index shifts, sorting and network or SSID changes. Sends are
     * asynchronous and never awaited. The status filter applies only to switch and AP entries;
     * gateway lists are sent in full, disabled rows included.
     */
    private void sendAclsToDevices(Collection<AclDO> aclDOList, String siteKey, Integer type, OperationType operation) {
        if (CollectionUtils.isEmpty(aclDOList)) {
            return;
        }
        // A new list is built, so the removals below never change the caller's collection.
        List<AclDO> enableAclDOList = new ArrayList<>();
        if (Objects.equals(0, type)) {
            enableAclDOList.addAll(aclDOList);
        } else {
            for (AclDO aclDO : aclDOList) {
                if (aclDO.getStatus()) {
                    enableAclDOList.add(aclDO);
                }
            }
        }
        switch (type) {
            case 0:
                GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), siteKey);
                // Without a gateway on the site, nothing is sent for type 0.
                if (gatewayDO != null) {
                    OsgAclConfig aclConfig = osgAclEncoder.encodeAclList(enableAclDOList, operation);
                    osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_ACL, aclConfig, gatewayDO.getMac(), null);
                }
                break;
            case 1:
                Iterator<AclDO> iterator = enableAclDOList.iterator();
                while (iterator.hasNext()) {
                    AclDO aclDO = iterator.next();
                    // Custom-port entries are sent per MAC and taken out of the list, so the
                    // site-wide config below holds only the remaining entries.
                    if (aclDO.getBindingType() == 1) {
                        Map<String, OswAclConfig> oswAclConfigMap = oswAclEncoder.encodeCustomPortAcls(aclDO, operation, null);
                        // A null map ends the whole call, so later entries and the site-wide send
                        // are skipped.
                        if (oswAclConfigMap == null) {
                            return;
                        }
                        for (Map.Entry<String, OswAclConfig> entry : oswAclConfigMap.entrySet()) {
                            oswSetMsgService.sendConfigAsync(OswSettingType.ACL, entry.getValue(), entry.getKey(), null);
                        }
                        iterator.remove();
                    }
                }
                // encodeAcls may return null, and then no site-wide message is sent.
                OswAclConfig aclConfig = oswAclEncoder.encodeAcls(enableAclDOList, operation);
                if (aclConfig != null) {
                    oswSetMsgService.sendConfigToSiteAsync(siteKey, OswSettingType.ACL, aclConfig, null);
                }
                break;
            case 2:
                List<AclDO> aclDOS = new ArrayList<>(enableAclDOList.size());
                for (AclDO aclDO : enableAclDOList) {
                    // SSID-sourced entries (sourceType 4) are encoded per key and sent only to the
                    // set that wlanGroupService.listMacs returns for that key; the rest go
                    // site-wide in one config.
                    if (Objects.equals(4, aclDO.getSourceType())) {
                        aclDOS.add(aclDO);
                    }
                }
                Map<String, EapAclConfig> aclConfigMap = eapAclEncoder.encodeAclsByKey(aclDOS, operation);
                // A null map ends the call before the site-wide send of the remaining entries.
                if (aclConfigMap == null) {
                    return;
                }
                for (Map.Entry<String, EapAclConfig> entry : aclConfigMap.entrySet()) {
                    Set<String> wlanIdsFromGroup = wlanGroupService.listMacs(siteKey, entry.getKey());
                    apSetMsgService.sendCloneableToSiteSet(EapSettingType.ECB_ACL, entry.getValue(), null, wlanIdsFromGroup);
                }
                enableAclDOList.removeAll(aclDOS);
                EapAclConfig eapAclConfig = eapAclEncoder.buildAclConfigs(enableAclDOList, operation);
                apSetMsgService.sendCloneableToSite(siteKey, EapSettingType.ECB_ACL, eapAclConfig);
                break;
            default:
                logger.error("Invalid parameter [type],value:{}", type);
                break;
        }
    }

    /**
     * Gateway entries always get the requested operation, enabled or not. For switch and AP
     * entries, an UPDATE becomes an ADD of the new entry when it turns enabled, a DELETE of the
     * old one when it turns disabled, nothing when it stays disabled, and otherwise an UPDATE
     * diffed against the old one. ADD and DELETE go out only for enabled entries. An UPDATE of
     * these types needs oldAclDO, because its status is read.
     */
    private void pushAclChange(AclDO aclDO, OperationType operation, AclDO oldAclDO) {
        if (Objects.equals(0, aclDO.getType())) {
            sendAclToDevices(aclDO, operation, null);
        } else if (OperationType.UPDATE.equals(operation)) {
            if (!oldAclDO.getStatus().equals(aclDO.getStatus())) {
                if (aclDO.getStatus()) {
                    sendAclToDevices(aclDO, OperationType.ADD, null);
                } else {
                    sendAclToDevices(oldAclDO, OperationType.DELETE, null);
                }
            } else if (!aclDO.getStatus()) {
                return;
            } else {
                sendAclToDevices(aclDO, OperationType.UPDATE, oldAclDO);
            }
        } else if (aclDO.getStatus()) {
            sendAclToDevices(aclDO, operation, oldAclDO);
        }
    }

    /**
     * Sends one entry without waiting for answers. Switch entries bound to custom ports go to each
     * MAC from encodeCustomPortAcls, which also receives oldAclDO; other switch entries go to
     * every switch of the site. AP entries with sourceType 4 go per key to the sets from
     * wlanGroupService.listMacs; other AP entries go site-wide.
     */
    private void sendAclToDevices(AclDO aclDO, OperationType operation, AclDO oldAclDO) {
        switch (aclDO.getType()) {
            case 0:
                GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), aclDO.getSite());
                if (gatewayDO != null) {
                    OsgAclConfig aclConfig = osgAclEncoder.encodeAcl(aclDO, operation);
                    osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_ACL, aclConfig, gatewayDO.getMac(), null);
                }
                break;
            case 1:
                if (aclDO.getBindingType() == 1) {
                    Map<String, OswAclConfig> oswAclConfigMap = oswAclEncoder.encodeCustomPortAcls(aclDO, operation, oldAclDO);
                    if (oswAclConfigMap == null) {
                        return;
                    }
                    for (Map.Entry<String, OswAclConfig> entry : oswAclConfigMap.entrySet()) {
                        oswSetMsgService.sendConfigAsync(OswSettingType.ACL, entry.getValue(), entry.getKey(), null);
                    }
                } else {
                    OswAclConfig aclConfig = oswAclEncoder.encodeAcl(aclDO, operation);
                    oswSetMsgService.sendConfigToSiteAsync(aclDO.getSite(), OswSettingType.ACL, aclConfig, null);
                }
                break;
            case 2:
                if (Objects.equals(4, aclDO.getSourceType())) {
                    // When an AP entry turns into an SSID-sourced one, a DELETE built from the new
                    // entry is first sent site-wide. The operation then becomes ADD, so
                    // encodeAclDiff treats the entry as new for the per-key send.
                    if (oldAclDO != null && !Objects.equals(4, oldAclDO.getSourceType())) {
                        EapAclConfig tmpAclConfig = eapAclEncoder.buildAclConfig(aclDO, OperationType.DELETE);
                        apSetMsgService.sendCloneableToSite(aclDO.getSite(), EapSettingType.ECB_ACL, tmpAclConfig);
                        operation = OperationType.ADD;
                    }
                    Map<String, EapAclConfig> eapAclConfigMap = eapAclEncoder.encodeAclDiff(aclDO, operation, oldAclDO);
                    // A null map from the encoder means nothing is sent.
                    if (eapAclConfigMap == null) {
                        return;
                    }
                    for (Map.Entry<String, EapAclConfig> entry : eapAclConfigMap.entrySet()) {
                        Set<String> wlanIdsFromGroup = wlanGroupService.listMacs(aclDO.getSite(), entry.getKey());
                        apSetMsgService.sendCloneableToSiteSet(EapSettingType.ECB_ACL, entry.getValue(), null, wlanIdsFromGroup);
                    }
                } else {
                    EapAclConfig eapAclConfig = eapAclEncoder.buildAclConfig(aclDO, operation);
                    apSetMsgService.sendCloneableToSite(aclDO.getSite(), EapSettingType.ECB_ACL, eapAclConfig);
                }
                break;
            default:
                logger.error("Invalid parameter [type],value:{}", aclDO.getType());
                break;
        }
    }

    /**
     * Reloads the entry by id, so a row that is already gone ends the call without changes. Each
     * later entry of the same site and type moves down one: deleting index 3 of 5 turns 4 and 5
     * into 3 and 4. Only the shifted entries are resent, as UPDATE; the removed entry's own DELETE
     * is left to the caller, and deleteAcl pushes it first.
     */
    @Override
    public void removeAcl(AclDO aclDO) {
        AclDO oldAclDO = aclRepository.findById(aclDO.getId()).orElse(null);
        if (oldAclDO == null) {
            return;
        }
        List<AclDO> aclDOList = aclRepository.findBySiteAndTypeAndIndexGreaterThan(oldAclDO.getSite(), oldAclDO.getType(), oldAclDO.getIndex());
        for (AclDO rdo : aclDOList) {
            rdo.setIndex(rdo.getIndex() - 1);
        }
        aclRepository.delete(oldAclDO);
        aclRepository.saveAll(aclDOList);
        sendAclsToDevices(aclDOList, oldAclDO.getSite(), oldAclDO.getType(), OperationType.UPDATE);
    }

    /**
     * Answers whether any of the given ports of one switch is named by a switch entry with
     * custom-port binding. A blank site, empty MAC or empty port list returns false after a
     * warning, and so does a site without such entries.
     */
    @Override
    public boolean isAnyPortInCustomAcl(String site, String mac, List<Integer> ports) {
        if (StringUtil.isBlank(site) || StringUtil.isEmpty(mac)
                || CollectionUtils.isEmpty(ports)) {
            logger.warn("invalid params while validate oswPortsInCustomAcls, siteKey :{}, mac :{}, ports :{}", site, mac, ports);
            return false;
        }
        List<AclDO> oswCustomAcls = aclRepository.findBySiteAndType(site, 1).stream()
                .filter(aclDO -> ObjectUtils.equals(aclDO.getBindingType(), 1)).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(oswCustomAcls)) {
            return false;
        }

        for (AclDO acl : oswCustomAcls) {
            if (matchesCustomAclPorts(acl, mac, ports)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断给定 ACL 对象是否在某个设备的具体端口上被引用
     */
    private boolean matchesCustomAclPorts(AclDO acl, String mac, List<Integer> ports) {
        List<AclPortDO> aclPortDOS = acl.getCustomAclPorts();
        if (CollectionUtils.isEmpty(aclPortDOS)) {
            return false;
        }
        //按 MAC 过滤
        List<AclPortDO> sameMacAclPortDOS = aclPortDOS.stream().filter(aclPortDO -> StringUtil.isEqual(mac, aclPortDO.getMac())).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(sameMacAclPortDOS)) {
            return false;
        }
        //遍历匹配的设备，检查端口交集
        for (AclPortDO aclPortDO : sameMacAclPortDOS) {
            // Example: a record for this MAC with custom ports {3,5} gives true for ports [1,5]
            // and false for [1,2]. A record with no custom ports is skipped.
            Set<Integer> customPortIds = aclPortDO.getCustomPortIds();
            if (CollectionUtils.isEmpty(customPortIds)) {
                continue;
            }
            for (Integer port : ports) {
                if (customPortIds.contains(port)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The order matters only for which error is reported: a duplicate name is reported ahead of
     * the enabled limit.
     */
    private OperationResponse checkAclConstraints(String siteKey, AclDO aclDO) {
        OperationResponse response = checkNameUnique(siteKey, aclDO);
        if (!response.success()) {
            return response;
        }
        return checkEnabledLimit(siteKey, aclDO);
    }

    /**
     * Names are unique per site and type, so a switch entry and a gateway entry may share a name.
     * The entry's own id is excluded, which on edit lets it keep its name.
     */
    private OperationResponse checkNameUnique(String siteKey, AclDO aclDO) {
        if (aclRepository.existsBySiteAndTypeAndNameAndIdNot(siteKey, aclDO.getType(), aclDO.getName(), aclDO.getId())) {
            return new OperationResponse(ErrorCode.DUPLICATE_NAME_IN_SITE);
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Caps enabled entries per site: 64 for type 0, 32 for type 1 and 16 for any other type. When
     * callers reach here, the entry itself is not yet among the counted rows, so with 31 enabled
     * switch entries one more is allowed, and with 32 it gets ACL_NUM_EXCEED. A disabled entry
     * always passes.
     */
    private OperationResponse checkEnabledLimit(String siteKey, AclDO aclDO) {
        if (!aclDO.getStatus()) {
            return OperationResponse.SUCCESS;
        }
        //查询当前站点下相同类型的启用条目
        Long enableAclDOCount = aclRepository.countBySiteAndTypeAndStatus(siteKey, aclDO.getType(), true);
        if (Objects.equals(0, aclDO.getType())) {
            if (enableAclDOCount >= 64L) {
                return new OperationResponse(ErrorCode.ACL_NUM_EXCEED);
            }
        } else if (Objects.equals(1, aclDO.getType())) {
            if (enableAclDOCount >= 32L) {
                return new OperationResponse(ErrorCode.ACL_NUM_EXCEED);
            }
        } else {
            if (enableAclDOCount >= 16L) {
                return new OperationResponse(ErrorCode.ACL_NUM_EXCEED);
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Copies the entry and clears the id so it is saved as a new row, then gives it its own
     * entryId, the next index and the _reverse name suffix. With the original at 6, the reverse
     * gets 7. Sources and destinations are swapped along with their types.
     * BeanUtils.copyProperties is shallow, so the id lists and port records are the same objects
     * as the original's.
     */
    private AclDO buildReverseAcl(String siteKey, AclDO aclDO) {
        AclDO reverseAclDO = new AclDO();

        BeanUtils.copyProperties(aclDO, reverseAclDO);
        reverseAclDO.setId(null);
        reverseAclDO.setEntryId(mongoSequenceRepository.getSequenceStartNumber(siteKey, reverseAclDO));
        reverseAclDO.setIndex(aclDO.getIndex() + 1);
        reverseAclDO.setName(aclDO.getName() + "_reverse");
        reverseAclDO.setSourceType(aclDO.getDestinationType());
        reverseAclDO.setDestinationType(aclDO.getSourceType());
        reverseAclDO.setSourceIds(aclDO.getDestinationIds());
        reverseAclDO.setDestinationIds(aclDO.getSourceIds());

        return reverseAclDO;
    }

    /**
     * Copies the request into aclDO, then checks each source and destination id against the
     * collection its type names: 0 LAN networks with purpose interface, 1 IP groups, 2 IP-port
     * groups, 3 MAC filters, and, for sources only, 4 SSIDs. Only type 1 entries also get binding
     * data and the ether type check.
     */
    private OperationResponse fillAclFromVo(AclVO vo, AclDO aclDO) {
        BeanUtils.copyProperties(vo, aclDO);
        //检查源与目的地址含有id各自存在性
        List<?> objects;
        Integer sourceType = aclDO.getSourceType();
        List<String> sourceIds = vo.getSourceIds();
        switch (sourceType) {
            case 0:
                objects = lanNetworkRepository.findByPurposeAndIdIn("interface", sourceIds);
                break;
            case 1:
                objects = ipGroupRepository.findByIdIn(sourceIds);
                break;
            case 2:
                objects = ipPortGroupRepository.findByIdIn(sourceIds);
                break;
            case 3:
                objects = macFilterRepository.findByIdIn(sourceIds);
                break;
            case 4:
                objects = ssidRepository.findByIdIn(sourceIds);
                break;
            default:
                logger.error("Invalid request parameter [sourceType],value:{}", sourceType);
                return OperationResponse.PARAM_ERROR;
        }
        // Example: three source ids with one not found give two rows; 2 < 3, so the request fails
        // with ITEM_NOT_EXISTED.
        if (objects.size() < sourceIds.size()) {
            return new OperationResponse(ErrorCode.ITEM_NOT_EXISTED);
        }

        Integer destinationType = aclDO.getDestinationType();
        List<String> destinationIds = vo.getDestinationIds();
        // SSIDs are not accepted as a destination; destinationType 4 here is a parameter error.
        switch (destinationType) {
            case 0:
                objects = lanNetworkRepository.findByPurposeAndIdIn("interface", destinationIds);
                break;
            case 1:
                objects = ipGroupRepository.findByIdIn(destinationIds);
                break;
            case 2:
                objects = ipPortGroupRepository.findByIdIn(destinationIds);
                break;
            case 3:
                objects = macFilterRepository.findByIdIn(destinationIds);
                break;
            default:
                logger.error("Invalid request parameter [destinationType],value:{}", destinationType);
                return OperationResponse.PARAM_ERROR;
        }
        if (objects.size() < destinationIds.size()) {
            return new OperationResponse(ErrorCode.ITEM_NOT_EXISTED);
        }

        if (vo.getType().equals(1)) {
            // Binding 0 needs nothing extra. Binding 1 needs a non-empty custom port list,
            // converted record by record. Binding 2 needs an existing LAN network, whose id is
            // stored as vlanNetworkId and is later matched by onLanNetworkRemoved.
            switch (vo.getBindingType()) {
                case 0:
                    //default
                    break;
                case 1:
                    List<AclPortVO> aclPortVOList = vo.getCustomAclPorts();
                    if (CollectionUtils.isEmpty(aclPortVOList)) {
                        return new OperationResponse(ErrorCode.CUSTOM_PORT_NULL);
                    }
                    List<AclPortDO> aclPortDOS = new ArrayList<>();
                    for (AclPortVO aclPortVO : aclPortVOList) {
                        AclPortDO aclPortDO = new AclPortDO();
                        BeanUtils.copyProperties(aclPortVO, aclPortDO);
                        aclPortDOS.add(aclPortDO);
                    }
                    aclDO.setCustomAclPorts(aclPortDOS);
                    break;
                case 2:
                    LanNetworkDO lanNetworkDO = lanNetworkRepository.findById(vo.getNetworkId()).orElse(null);
                    if (lanNetworkDO == null) {
                        return OperationResponse.PARAM_ERROR;
                    }
                    aclDO.setVlanNetworkId(lanNetworkDO.getId());
                    break;
                default:
                    logger.error("Invalid request parameter [bindingType],value:{}", vo.getBindingType());
                    return OperationResponse.PARAM_ERROR;
            }
            //判断ether-type是否合法
            return fillEtherType(vo, aclDO);
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * An absent or disabled ether type passes without setting anything on aclDO. Otherwise the
     * value is read as hexadecimal and must be at least 0x600 (1536): 0800 is 2048 and passes,
     * 05DC is 1500 and fails, and a non-hex value throws NumberFormatException.
     */
    private OperationResponse fillEtherType(AclVO vo, AclDO aclDO) {
        EtherTypeVO etherTypeVO = vo.getEtherType();
        if (etherTypeVO == null || etherTypeVO.getEnable() == null || BooleanUtils.isFalse(etherTypeVO.getEnable())) {
            return OperationResponse.SUCCESS;
        }
        String etherType = etherTypeVO.getValue();
        if (Integer.parseInt(etherType, 16) < 0x600) {
            return OperationResponse.PARAM_ERROR;
        }
        boolean isIpGroup = false;
        Integer sourceType = vo.getSourceType();
        Integer destinationType = vo.getDestinationType();
        if (Objects.equals(destinationType, 1)
                || Objects.equals(destinationType, 2)
                || Objects.equals(sourceType, 1)
                || Objects.equals(sourceType, 2)) {
            isIpGroup = true;
        }
        // With an IP group or IP-port group on either side, only the exact string 0800 is
        // accepted; 800 parses to the same number but fails this comparison.
        if (isIpGroup && !Objects.equals("0800", etherType)) {
            logger.warn("this acl used ip-group or ip-portGroup, but the etherType is not 0800, etherType :{}", etherType);
            return OperationResponse.PARAM_ERROR;
        }
        EtherTypeDO etherTypeDO = new EtherTypeDO();
        BeanUtils.copyProperties(etherTypeVO, etherTypeDO);
        aclDO.setEtherType(etherTypeDO);
        return OperationResponse.SUCCESS;
    }

    private Lock getWriteLock(String siteKey) {
        ReentrantReadWriteLock siteLock = getSiteLock(siteKey);
        return siteLock.writeLock();
    }

    /**
     * The fast path reads the map. On a miss, a new lock is offered with putIfAbsent; if another
     * thread won the race, its lock is returned instead, so all callers for a site share the one
     * in the map.
     */
    private ReentrantReadWriteLock getSiteLock(String siteKey) {
        ReentrantReadWriteLock siteLock = siteLocks.get(siteKey);
        if (null != siteLock) {
            return siteLock;
        }
        siteLock = new ReentrantReadWriteLock();
        ReentrantReadWriteLock previous = siteLocks.putIfAbsent(siteKey, siteLock);
        return previous == null ? siteLock : previous;
    }

    public void setSiteRepoService(SiteRepoService siteRepoService) {
        this.siteRepoService = siteRepoService;
    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }

    public void setOswSetMsgService(OswSetMsgService oswSetMsgService) {
        this.oswSetMsgService = oswSetMsgService;
    }

    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    public void setOsgAclEncoder(OsgAclEncoder osgAclEncoder) {
        this.osgAclEncoder = osgAclEncoder;
    }

    public void setOswAclEncoder(OswAclEncoder oswAclEncoder) {
        this.oswAclEncoder = oswAclEncoder;
    }

    public void setEapAclEncoder(EapAclEncoder eapAclEncoder) {
        this.eapAclEncoder = eapAclEncoder;
    }

    public void setWlanGroupService(WlanGroupService wlanGroupService) {
        this.wlanGroupService = wlanGroupService;
    }

    public void setGatewayCommonService(GatewayCommonService gatewayCommonService) {
        this.gatewayCommonService = gatewayCommonService;
    }
}
