/*
 * Applies port and LAG configuration changes to a switch and pushes them to the device. Each write
 * operation loads the stored SwitchDO, validates the request against that switch's ports, LAGs and
 * device capabilities, merges the request into the stored entities, saves them, and then sends
 * PORT and LAG setting messages. The sync* helpers merge in both directions: a changed request
 * value is written into the stored entity, while an unchanged request value is either cleared to
 * null or filled from storage. The request object then carries what goes into the outgoing config.
 * Mirror and LAG membership changes add configs for other ports to a shared changedPorts list,
 * which is sent with the edited port's own config. Validation must run before any sync step,
 * because the sync steps mutate the stored entities that are saved afterwards.
 */
package com.jaltatia.omada.service.device.osw.impl;

import static com.jaltatia.omada.common.error.OperationResponse.INVALID_PERMISSION;
import static com.jaltatia.omada.common.error.OperationResponse.PARAM_ERROR;
import static com.jaltatia.omada.common.error.OperationResponse.SUCCESS;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.DuplexMode;
import com.jaltatia.omada.common.constant.LimitConstants;
import com.jaltatia.omada.common.constant.PortTypes;
import com.jaltatia.omada.common.constant.LinkSpeedConst;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.common.util.validation.InputValidator;
import com.jaltatia.omada.common.util.DeviceParseUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.manage.config.osw.OswLag;
import com.jaltatia.omada.device.message.manage.config.osw.OswPort;
import com.jaltatia.omada.device.message.manage.config.osw.lag.OswLagConfig;
import com.jaltatia.omada.device.message.manage.config.osw.port.OswPortClear;
import com.jaltatia.omada.device.message.manage.config.osw.port.OswPortConfig;
import com.jaltatia.omada.device.message.manage.config.osw.port.OswPortMirror;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.device.monitor.cache.inform.osw.OswPortStatusDTO;
import com.jaltatia.omada.device.monitor.util.OswLinkCapSets;
import com.jaltatia.omada.device.monitor.manage.message.OswSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.setting.MultiSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osw.OswPortSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osw.OswSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.OswLinkCap;
import com.jaltatia.omada.domain.entity.omada.device.osw.AbstractOswPortSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswDeviceMiscDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswLagDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortCapDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;
import com.jaltatia.omada.domain.entity.omada.site.LanProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.BandCtrlDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.StormCtrlDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.repository.omada.device.OswLagRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswPortRepository;
import com.jaltatia.omada.domain.repository.omada.device.SwitchRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanProfileRepository;
import com.jaltatia.omada.manager.repository.device.OswRepoService;
import com.jaltatia.omada.service.device.osw.SwitchPortService;
import com.jaltatia.omada.service.site.firewall.service.AclService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Keeps no per-request state of its own; everything that changes lives in the SwitchDO loaded for
 * each call. The port and LAG write paths run their body inside deviceWriteLocked, keyed by the
 * switch MAC.
 */
public class SwitchPortServiceImpl extends LockWrapperService implements SwitchPortService {

  private static final Logger log = LoggerFactory.getLogger(SwitchPortServiceImpl.class);

  @Autowired
  private OswPortRepository oswPortRepository;

  @Autowired
  private OswLagRepository oswLagRepository;

  @Autowired
  private LanProfileRepository lanProfileRepository;

  @Autowired
  private SwitchRepository switchRepository;

  /**
   * This field and the four below it are not autowired. They are filled through the setters at the
   * end of the class, and every write path calls at least one of them.
   */
  private OswRepoService oswRepoService;
  private OswSetMsgService oswSetMsgService;
  private OswPortSettingEncoder portSettingEncoder;
  private OswSettingEncoder oswSettingEncoder;
  private AclService aclService;

  /**
   * Updates one 1-based port and, when the port joins, moves between or leaves LAGs, the affected
   * LAG entries too. The order is fixed: validate, copy the capability and 802.1X fields, sync
   * name, profile, override and operation, and capture each old value before its sync. Then mirror
   * and LAG changes are resolved from old versus new state, the remaining fields are synced, and
   * everything is saved before the messages are built and sent.
   */
  @Override
  public OperationResponse applyPortSettings(String siteId, String macAddr, int port,
      String lanProfileId, OswPortDO portSetting, OswLagDO lagSetting) {

    // The lambda's return value is the method's result; get() unwraps what deviceWriteLocked hands
    // back.
    return deviceWriteLocked(macAddr, () -> {
      if (portSetting == null) {
        return PARAM_ERROR;
      }

      // The switch is looked up through oswRepoService here, while the other write paths query
      // switchRepository by MAC and switch type.
      SwitchDO switchDO = oswRepoService.getSwitchByMac(macAddr);

      // Validate
      if (switchDO == null) {
        log.warn("Switch {} does not exist", macAddr);
        // The lock entry for this MAC is dropped on the lookup and site-permission failures only;
        // the validation failures further down return without this step.
        DeviceLockManager.removeLock(macAddr);
        return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
      }
      if (!DeviceParseUtil.matchSite(siteId, switchDO.getSite())) {
        log.warn("Switch {} cannot be accessed by Site {}.", macAddr, siteId);
        DeviceLockManager.removeLock(macAddr);
        return INVALID_PERMISSION;
      }
      // The port number from the call replaces any port in the request body, so validation and the
      // encoder both use the addressed port.
      portSetting.setPort(port);
      OperationResponse errorRsp = validatePortSetting(port, lanProfileId, portSetting, lagSetting,
          switchDO);
      // A validation failure returns before any stored entity is touched. The only side effect by
      // then is that validatePortSetting may already have put the loaded LAN profile on the
      // request.
      if (!errorRsp.success()) {
        return errorRsp;
      }

      // Port N is stored at index N-1; validatePortSetting has already rejected numbers outside
      // 1..size of this list.
      OswPortDO portConfig = switchDO.getOswPorts().get(port - 1);
      OswDeviceMiscDO miscDO = switchDO.getDeviceMisc();
      List<OswPortConfig> changedPorts = new ArrayList<>();

      // Copy capability and 802.1X fields from the stored port.
      portSetting.setPortCap(portConfig.getPortCap());
      // The dot1xEnable and mabEnable flags cannot be changed through this path; the request
      // always takes the stored values, so the encoder sees them unchanged.
      portSetting.setDot1xEnable(portConfig.getDot1xEnable());
      portSetting.setMabEnable(portConfig.getMabEnable());

      syncName(portSetting, portConfig);
      syncLanProfile(lanProfileId, portSetting, portConfig);
      // Captured before syncProfileOverride writes into portConfig, so later steps can tell
      // whether override was just turned on, just turned off, or kept.
      Boolean oldProfileOverrideEnable = portConfig.getProfileOverrideEnable();
      syncProfileOverride(portSetting, portConfig);
      // Read after the sync, so it holds the request value when one was given and the stored value
      // otherwise.
      Boolean profileOverrideEnable = portSetting.getProfileOverrideEnable();
      // Captured before syncOperation, which may overwrite the stored operation. resolveMirror and
      // resolveLagConfigs compare it with the new operation to decide between ADD, UPDATE and
      // DELETE.
      String oldOperation = portConfig.getOperation();
      syncOperation(portSetting, portConfig);
      String operation = portSetting.getOperation();

      // Resolved before syncPortSettings, because that step forces some stored fields for
      // mirroring ports. Stored mirror sets are updated here as a side effect.
      OswPortMirror portMirror = resolveMirror(operation, oldOperation, profileOverrideEnable,
          oldProfileOverrideEnable, portSetting, portConfig, miscDO);

      // Returns null when no LAG is affected. It may mark other ports as aggregating or switching
      // and append their configs to changedPorts.
      List<OswLagConfig> lagConfigs = resolveLagConfigs(port, operation, oldOperation,
          profileOverrideEnable, oldProfileOverrideEnable, lagSetting, switchDO, changedPorts);

      // Runs before syncPortSettings, so an explicit PoE value in the request, compared later by
      // syncPoe, overrides whatever the profile step stored.
      syncPoeFromProfile(portSetting, portConfig);

      syncPortSettings(portSetting, portConfig, profileOverrideEnable, oldProfileOverrideEnable);

      // Every LAG and every port is saved, not just this port, because LAG moves and mirror
      // cleanup can change other entries of the same switch.
      oswLagRepository.saveAll(switchDO.getOswLags());
      oswPortRepository.saveAll(switchDO.getOswPorts());
      switchRepository.save(switchDO);

      // This port's own config is appended after any configs already in changedPorts, so the other
      // ports come first in the message.
      OswPort oswPort = buildPortConfig(changedPorts, portSetting, portMirror);

      // toLagEntryConfig results can be null. Dropping them lets a list of only nulls fall through
      // to the port-only branch below.
      if (lagConfigs != null) {
        lagConfigs.removeIf(Objects::isNull);
      }

      // Send Setting Message
      if (CollectionUtils.isEmpty(lagConfigs)) {
        // No LAG entry to send, so only the PORT setting goes out.
        oswSetMsgService.sendConfigQuietly(OswSettingType.PORT, oswPort, macAddr, null);
      } else {
        // LAG and PORT settings travel in one container with capacity 4, the LAG entry put first.
        OswLag oswLag = new OswLag();
        oswLag.setLags(lagConfigs);

        MultiSettingContainer<OswSettingType> settingMessage = new MultiSettingContainer<>(4);
        settingMessage.putCloneable(OswSettingType.LAG, oswLag);
        settingMessage.putCloneable(OswSettingType.PORT, oswPort);

        oswSetMsgService.sendSettingAsync(settingMessage, macAddr, null);
      }
      return SUCCESS;
    }).get();
  }

  /**
   * Pushes a changed LAN profile to every device the encoder maps it to. Each map key is used as
   * the device MAC and each value as that device's port setting. A null map means there is nothing
   * to send. Unlike the per-port paths, this runs without deviceWriteLocked.
   */
  @Override
  public void applyLanProfile(LanProfileDO lanProfileDO) {
    Map<String, OswPort> portConfigMap = portSettingEncoder.applyLanProfile(lanProfileDO);
    if (portConfigMap == null) {
      return;
    }

    for (Map.Entry<String, OswPort> entry : portConfigMap.entrySet()) {
      oswSetMsgService.sendConfigQuietly(OswSettingType.PORT, entry.getValue(), entry.getKey(), null);
    }
  }

  /**
   * Same sending loop as applyLanProfile, but the per-device port map is built from the given
   * ports and LAGs rather than looked up by the encoder.
   */
  @Override
  public void applyLanProfileConfig(LanProfileDO lanProfileDO, List<OswPortDO> oswPorts,
      List<OswLagDO> oswLags) {

    Map<String, OswPort> portConfigMap = portSettingEncoder.buildPortMap(lanProfileDO,
        oswPorts, oswLags);
    if (portConfigMap == null) {
      return;
    }

    for (Map.Entry<String, OswPort> entry : portConfigMap.entrySet()) {
      oswSetMsgService.sendConfigQuietly(OswSettingType.PORT, entry.getValue(), entry.getKey(), null);
    }
  }

  /**
   * Edits an existing LAG (1-based id): its name, profile, override-dependent fields and,
   * optionally, its member ports. Members that join are marked aggregating and members that leave
   * go back to switching. The LAG entry, the changed port configs and the LAG's own port config
   * are then sent in one container.
   */
  @Override
  public OperationResponse applyLagSettings(String siteId, String macAddr, int lagId,
      String lanProfileId, OswLagDO lagSetting) {

    return deviceWriteLocked(macAddr, () -> {
      if (lagSetting == null) {
        return PARAM_ERROR;
      }

      SwitchDO switchDO = oswRepoService.getSwitchByMac(macAddr);
      // Validate
      if (switchDO == null) {
        log.warn("Switch {} does not exist", macAddr);
        DeviceLockManager.removeLock(macAddr);
        return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
      }
      if (!DeviceParseUtil.matchSite(siteId, switchDO.getSite())) {
        log.warn("Switch {} cannot be accessed by Site {}.", macAddr, siteId);
        DeviceLockManager.removeLock(macAddr);
        return INVALID_PERMISSION;
      }
      // The id from the call replaces any id in the request, so validation and encoding use the
      // addressed LAG.
      lagSetting.setLagId(lagId);
      OperationResponse errorRsp = validateLagSetting(lagId, lanProfileId, lagSetting, switchDO);
      if (!errorRsp.success()) {
        return errorRsp;
      }

      // The LAG with id N is at index N-1; validateLagSetting has already checked the range
      // against the device's maximum LAG count and rejected empty LAGs.
      OswLagDO oldOswLag = switchDO.getOswLags().get(lagId - 1);

      // The LAG type is never changed through this path; the request always takes the stored type.
      lagSetting.setLagType(oldOswLag.getLagType());

      syncName(lagSetting, oldOswLag);
      syncLanProfile(lanProfileId, lagSetting, oldOswLag);
      // Captured before syncProfileOverride so syncLagSettings can tell a newly enabled override
      // from one that was already on.
      Boolean oldProfileOverrideEnabled = oldOswLag.getProfileOverrideEnable();
      syncProfileOverride(lagSetting, oldOswLag);
      syncLagSettings(lagSetting, oldOswLag, lagSetting.getProfileOverrideEnable(),
          oldProfileOverrideEnabled); // new equals old if not changed.

      List<OswPortConfig> changedPorts = new ArrayList<>();

      // Returns null when the request has no port set or the same set as stored. Otherwise it
      // marks joining and leaving ports in the stored port list and adds their configs to
      // changedPorts.
      OswLagConfig lagConfig = updateLagPorts(lagSetting, oldOswLag, switchDO, changedPorts);
      // All ports are saved because updateLagPorts may have changed ports other than LAG members
      // that stay.
      oswPortRepository.saveAll(switchDO.getOswPorts());
      oswLagRepository.save(oldOswLag);
      switchRepository.save(switchDO);

      // The encoder's LAG port config is appended to changedPorts and nulls are dropped. The LAG
      // entry is left out when updateLagPorts returned null.
      MultiSettingContainer<OswSettingType> settingMessage = buildSettingMessage(changedPorts, lagConfig,
          portSettingEncoder.buildLagConfig(lagSetting, switchDO));

      // Send message
      oswSetMsgService.sendSettingAsync(settingMessage, macAddr, null);

      return SUCCESS;
    }).get();
  }

  /**
   * Despite its name, this dissolves a LAG: member ports go back to switching, mirrors that
   * reference the LAG are updated, the stored LAG is reset to the site's profile named "All", and
   * a DELETE LAG entry is sent. A LAG with no members returns SUCCESS and changes nothing.
   */
  @Override
  public OperationResponse getPortStatus(final String siteId, final String switchMac,
      final int lagId) {
    return deviceWriteLocked(switchMac, () -> {
      SwitchDO switchDO = switchRepository.findByMacAndType(switchMac,
          DeviceTypeEnum.SWITCH.getType());
      if (switchDO == null) {
        DeviceLockManager.removeLock(switchMac);
        return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
      }
      if (!DeviceParseUtil.matchSite(siteId, switchDO.getSite())) {
        log.warn("Switch {} cannot be accessed by Site {}.", switchMac, siteId);
        DeviceLockManager.removeLock(switchMac);
        return INVALID_PERMISSION;
      }
      // The id is checked against the stored LAG list size here, whereas validateLagSetting checks
      // it against the device capability.
      if (lagId > switchDO.getOswLags().size() || lagId < 1) {
        return new OperationResponse(ErrorCode.LAG_NOT_EXIST);
      }
      OswLagDO lagDO = switchDO.getOswLags().get(lagId - 1);
      // An empty LAG has nothing to dissolve, so it is left as it is and nothing is sent.
      if (lagDO.getPorts().isEmpty()) {
        return SUCCESS;
      }

      List<OswPortConfig> oswPortConfigs = new ArrayList<>();
      // 更新相关端口
      for (int port : lagDO.getPorts()) {
        OswPortDO oswPortDO = switchDO.getOswPorts().get(port - 1);
        // Only the operation changes; the port's other stored fields, including the override flag,
        // stay as they were in the config built for the device.
        oswPortDO.setOperation("switching");
        oswPortConfigs.add(portSettingEncoder.buildPortConfig(oswPortDO));
      }
      // Mirroring ports that listed this LAG get an UPDATE or DELETE mirror config, added to the
      // same list as the freed member ports.
      removeLagFromMirrors(lagId, switchDO, oswPortConfigs);
      oswPortRepository.saveAll(switchDO.getOswPorts());

      // The name resets to "LAG" plus the id, so LAG 3 becomes "LAG3".
      lagDO.setName("LAG" + lagId);
      lagDO.setLagType(1);
      lagDO.getPorts().clear();
      // Band, storm, spanning tree, loopback and isolation defaults come from this profile; IGMP
      // snooping is set to true no matter what the profile holds.
      LanProfileDO defaultProfile = lanProfileRepository.findBySiteAndName(siteId, "All");
      lagDO.setLanProfile(defaultProfile);
      lagDO.setProfileOverrideEnable(false);
      lagDO.setLinkSpeed(LinkSpeedConst.Default.VALUE);
      lagDO.setDuplex(DuplexMode.Default.VALUE);
      lagDO.setBandWidthCtrlType(defaultProfile.getBandWidthCtrlType());
      lagDO.setBandCtrl(defaultProfile.getBandCtrl());
      lagDO.setStormCtrl(defaultProfile.getStormCtrl());
      lagDO.setIgmpSnoopingEnable(true);
      lagDO.setSpanningTreeEnable(defaultProfile.getSpanningTreeEnable());
      lagDO.setLoopbackDetectEnable(defaultProfile.getLoopbackDetectEnable());
      lagDO.setPortIsolationEnable(defaultProfile.getPortIsolationEnable());
      // Collections.emptySet() cannot be modified, so code that later adds members has to replace
      // the set rather than add to it; moveLagMember does that with setPorts.
      lagDO.setPorts(Collections.emptySet());

      oswLagRepository.save(lagDO);

      OswPort oswPort = null;
      // A null config from buildPortConfig is dropped. When nothing remains, no PORT setting is
      // sent.
      oswPortConfigs.removeIf(Objects::isNull);
      if (!oswPortConfigs.isEmpty()) {
        oswPort = new OswPort();
        oswPort.setPorts(oswPortConfigs);
      }

      // Built after the reset, so the DELETE entry carries the type the reset assigned and an
      // empty port set.
      OswLagConfig lagConfig = oswSettingEncoder.toLagEntryConfig(lagId, lagDO.getLagType(),
          lagDO.getPorts(), OperationType.DELETE);

      // 下发item
      if (lagConfig != null) {
        // Nothing is sent at all when the encoder returns no LAG entry, and then the freed ports'
        // configs are not sent either.
        OswLag oswLag = new OswLag();
        oswLag.setLags(Lists.newArrayList(lagConfig));

        MultiSettingContainer<OswSettingType> settingMessage = new MultiSettingContainer<>(4);
        settingMessage.putCloneable(OswSettingType.LAG, oswLag);
        if (oswPort != null) {
          settingMessage.putCloneable(OswSettingType.PORT, oswPort);
        }

        oswSetMsgService.sendSettingAsync(settingMessage, switchMac, null);
      }
      return SUCCESS;
    }).get();
  }

  /**
   * Applies one switching-port setting to several ports. Every port is checked before any is
   * changed, so one bad port number, or one port that is mirroring or aggregating, rejects the
   * whole batch. The ports are then applied one by one through applyPortSettings.
   */
  @Override
  public OperationResponse applyPortSettingsToPorts(String siteId, String deviceMac,
      List<Integer> ports, String lanProfile, OswPortDO portSetting) {
    // An empty or null port list is treated as success with nothing done.
    if (CollectionUtils.isEmpty(ports)) {
      return SUCCESS;
    }
    if (portSetting == null) {
      return PARAM_ERROR;
    }
    // Only switching, or no operation at all, is accepted; this check runs before the lock is
    // taken.
    if (portSetting.getOperation() != null && !portSetting.getOperation()
        .equals("switching")) { // this interface is suited for switching ports.
      return new OperationResponse(ErrorCode.BATCH_MODIFY_PORT_OPERATION_INVALID);
    }
    // Each applyPortSettings call below enters deviceWriteLocked again for the same MAC, from
    // inside this body.
    return deviceWriteLocked(deviceMac, () -> {
      SwitchDO switchDO = switchRepository.findByMacAndType(deviceMac,
          DeviceTypeEnum.SWITCH.getType());
      if (switchDO == null) {
        DeviceLockManager.removeLock(deviceMac);
        return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
      }
      if (!DeviceParseUtil.matchSite(siteId, switchDO.getSite())) {
        log.warn("Switch {} cannot be accessed by Site {}.", deviceMac, siteId);
        DeviceLockManager.removeLock(deviceMac);
        return INVALID_PERMISSION;
      }
      for (Integer port : ports) {
        // The range is checked against the device port count here, while applyPortSettings checks
        // against the stored port list size.
        if (port < 1 || port > switchDO.getDeviceMisc().getPortNum()) {
          return new OperationResponse(ErrorCode.SWITCH_PORT_NOT_EXIST);
        } else {
          OswPortDO portDO = switchDO.getOswPorts().get(port - 1);
          if ("mirroring".equals(portDO.getOperation()) || "aggregating"
              .equals(portDO.getOperation())) {
            return new OperationResponse(ErrorCode.PORT_NOT_SWITCHING);
          }
        }
      }
      for (Integer port : ports) {
        // Each port gets its own copy, because applyPortSettings writes into the setting it is
        // given (port number, nulled fields, profile PoE). Sharing one object would carry one
        // port's results into the next.
        OswPortDO cloneDO = cloneOswPort(portSetting);
        OperationResponse response = applyPortSettings(siteId, deviceMac, port, lanProfile, cloneDO,
            null);
        // The first failure stops the loop; ports already applied stay applied and saved.
        if (!response.success()) {
          return response;
        }
      }
      return SUCCESS;
    }).get();
  }

  /**
   * Sends one PORT config for a single port whose only payload is the PoE part built with restart
   * requested. No stored entity is changed or saved.
   */
  @Override
  public OperationResponse clearPortSettings(String siteId, String macAddr, int port) {

    return deviceWriteLocked(macAddr, () -> {
      SwitchDO switchDO = switchRepository.findByMacAndType(macAddr,
          DeviceTypeEnum.SWITCH.getType());

      // Validate
      if (switchDO == null) {
        DeviceLockManager.removeLock(macAddr);
        return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
      }

      if (!DeviceParseUtil.matchSite(siteId, switchDO.getSite())) {
        log.warn("Switch {} cannot be accessed by Site {}.", macAddr, siteId);
        DeviceLockManager.removeLock(macAddr);
        return INVALID_PERMISSION;
      }

      if (port < 1 || port > (switchDO.getOswPorts().size())) {
        return new OperationResponse(ErrorCode.SWITCH_PORT_NOT_EXIST);
      }

      OswPortConfig portConfig = new OswPortConfig();
      portConfig.setPortList(Collections.singleton(port));
      // The null first argument means no PoE value is given; only the restart flag is set.
      portConfig.setPoe(portSettingEncoder.buildPoeWithRestart(null, true));

      OswPort oswPort = new OswPort();
      List<OswPortConfig> portConfigs = Lists.newArrayList(portConfig);
      oswPort.setPorts(portConfigs);

      oswSetMsgService.sendConfigQuietly(OswSettingType.PORT, oswPort, macAddr, null);

      return SUCCESS;
    }).get();
  }

  /**
   * Sends a clear-counters command for the given ports and zeroes the matching entries in the
   * real-time cache. Unlike the other write paths it does not run inside deviceWriteLocked and
   * never drops a lock.
   */
  @Override
  public OperationResponse clearPortCounters(String siteId, String macAddr, Set<Integer> portNums) {
    SwitchDO switchDO = switchRepository.findByMacAndType(macAddr,
        DeviceTypeEnum.SWITCH.getType());

    // Validate
    if (switchDO == null) {
      return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
    }
    if (!DeviceParseUtil.matchSite(siteId, switchDO.getSite())) {
      log.warn("Switch {} cannot be accessed by Site {}.", macAddr, siteId);
      return INVALID_PERMISSION;
    }
    // All port numbers are checked before anything is sent; one out-of-range number rejects the
    // whole set.
    for (Integer portNum : portNums) {
      if (portNum < 1 || portNum > switchDO.getOswPorts().size()) {
        return new OperationResponse(ErrorCode.SWITCH_PORT_NOT_EXIST);
      }
    }
    OswPortConfig portConfig = new OswPortConfig();
    portConfig.setPortList(portNums);
    OswPortClear oswPortClear = new OswPortClear(1);
    portConfig.setClearCounters(oswPortClear);

    OswPort oswPort = new OswPort();
    List<OswPortConfig> portConfigs = Lists.newArrayList(portConfig);
    oswPort.setPorts(portConfigs);
    // Sent asynchronously; the cache below is cleared right after the send, without waiting for
    // its result.
    oswSetMsgService.sendConfigAsync(OswSettingType.PORT, oswPort, macAddr, null);

    // A switch missing from the real-time cache gives an empty list, so only the device command
    // takes effect.
    RealTimeSwitch rtSwitch = (RealTimeSwitch) RealTimeDeviceCache.getDevice(macAddr);
    List<OswPortStatusDTO> portStatus = Optional.ofNullable(rtSwitch)
        .map(RealTimeSwitch::getPortsStatus).orElse(new ArrayList<>());
    // Only cached entries whose port is in the requested set are cleared.
    portStatus = portStatus.stream().filter(status -> portNums.contains(status.getPort()))
        .collect(Collectors.toList());
    if (!CollectionUtils.isEmpty(portStatus)) {
      portStatus.forEach(OswPortStatusDTO::clearCounters);
    }
    return SUCCESS;
  }

  /**
   * Copies a port setting so a batch can give each port its own object. The profile, band control
   * and storm control are copied separately because the sync steps write into those nested
   * objects, for example syncStormCtrl filling rates and syncPoeFromProfile setting the profile
   * PoE. Separate copies keep those writes off the caller's object.
   */
  private OswPortDO cloneOswPort(OswPortDO portDO) {
    OswPortDO newPort = BeanUtil.copyToNewInstance(portDO, OswPortDO.class);
    // A failed copy returns null, which makes applyPortSettings answer PARAM_ERROR for that port.
    if (newPort == null) {
      return null;
    }
    newPort.setLanProfile(BeanUtil.copyToNewInstance(portDO.getLanProfile(), LanProfileDO.class));
    newPort.setBandCtrl(BeanUtil.copyToNewInstance(portDO.getBandCtrl(), BandCtrlDO.class));
    newPort.setStormCtrl(BeanUtil.copyToNewInstance(portDO.getStormCtrl(), StormCtrlDO.class));
    return newPort;
  }

  // TODO : 此处仅下发的是相应操作，若上报不成功，未做处理，最终结果可能与预期存在差异。
  private void removeLagFromMirrors(final int lagId, final SwitchDO switchDO,
      List<OswPortConfig> changedPorts) {
    // Removes one LAG id from every mirroring port that lists it and adds a mirror config for each
    // such port to changedPorts. The stored port entities are changed in place and saved by the
    // caller.
    List<OswPortDO> portDOList = switchDO.getOswPorts();
    for (OswPortDO port : portDOList) {
      if ("mirroring".equals(port.getOperation())
          && port.getMirroredLags() != null && port.getMirroredLags().contains(lagId)) {
        // On a Set, remove with an int argument boxes it and removes by value, not by position.
        port.getMirroredLags().remove(lagId);
        // 若镜像端口关联的LAG与端口均为空，视为端口被清空。
        OperationType operation;
        OswPortConfig portConfig;
        // With no mirrored ports or LAGs left, the port falls back to switching. It gets a full
        // port config and a DELETE mirror; otherwise it gets a config holding only its port number
        // and an UPDATE mirror with what remains.
        if (CollectionUtils.isEmpty(port.getMirroredLags()) && CollectionUtils
            .isEmpty(port.getMirroredPorts())) {
          port.setOperation("switching");
          operation = OperationType.DELETE;
          portConfig = portSettingEncoder.buildPortConfig(port);
        } else {
          operation = OperationType.UPDATE;
          portConfig = new OswPortConfig();
          portConfig.setPortList(Sets.newHashSet(port.getPort()));
        }
        portConfig.setMirroring(
            portSettingEncoder.buildMirror(switchDO.getDeviceMisc().getPortNum(),
                port.getMirroredPorts(), port.getMirroredLags(), operation));
        changedPorts.add(portConfig);
      }
    }
  }

  /**
   * Builds one container from the port configs, an optional LAG entry and an optional extra port
   * config. The extra config is appended to the caller's list, so that list is changed too. If
   * every part is null or empty, the returned container is empty.
   */
  private MultiSettingContainer<OswSettingType> buildSettingMessage(List<OswPortConfig> portConfigs,
      OswLagConfig lagConfig, OswPortConfig aclConfig) {
    OswPort oswPort = null;

    if (aclConfig != null) {
      portConfigs.add(aclConfig);
    }

    // Runs after the extra config is appended, so a null argument and null entries from
    // buildPortConfig are both dropped.
    portConfigs.removeIf(Objects::isNull);

    if (!portConfigs.isEmpty()) {
      oswPort = new OswPort();
      oswPort.setPorts(portConfigs);
    }

    OswLag oswLag = null;
    if (lagConfig != null) {
      oswLag = new OswLag();
      oswLag.setLags(Lists.newArrayList(lagConfig));
    }

    MultiSettingContainer<OswSettingType> settingMessage = new MultiSettingContainer<>(4);
    if (oswLag != null) {
      settingMessage.putCloneable(OswSettingType.LAG, oswLag);
    }
    if (oswPort != null) {
      settingMessage.putCloneable(OswSettingType.PORT, oswPort);
    }
    return settingMessage;
  }

  /**
   * Applies a new member set to a stored LAG and returns the UPDATE entry for it. For example, old
   * members {1,2} and new {2,3}: port 3 becomes aggregating with override on, port 1 becomes
   * switching, and the entry carries {2,3}. A null or unchanged set returns null and leaves ports
   * alone.
   */
  private OswLagConfig updateLagPorts(OswLagDO newLag, OswLagDO oldLag, SwitchDO switchDO,
      List<OswPortConfig> changedPorts) {
    Set<Integer> newPorts = newLag.getPorts();
    // A missing port set means membership is not being edited; the request takes the stored set so
    // the encoder sees the current members.
    if (newPorts == null) {
      newLag.setPorts(oldLag.getPorts());
      return null;
    }
    Set<Integer> oldPorts = oldLag.getPorts();
    if (newPorts.equals(oldPorts)) {
      newLag.setPorts(oldLag.getPorts());
      return null;
    }
    // The stored LAG now references the request's set object, while oldPorts still holds the
    // previous set for the two diff loops.
    oldLag.setPorts(newPorts);

    // 更新相关端口
    for (Integer port : newPorts) {
      // Joining ports are forced to override on, so their LAG-member state does not follow the
      // profile.
      if (!oldPorts.contains(port)) {
        OswPortDO portDO = switchDO.getOswPorts().get(port - 1);
        portDO.setProfileOverrideEnable(true);
        portDO.setOperation("aggregating");
        changedPorts.add(portSettingEncoder.buildPortConfig(portDO));
      }
    }

    for (Integer port : oldPorts) {
      if (!newPorts.contains(port)) {
        OswPortDO portDO = switchDO.getOswPorts().get(port - 1);
        portDO.setOperation("switching");
        changedPorts.add(portSettingEncoder.buildPortConfig(portDO));
      }
    }

    // The id and type come from the stored LAG, which the caller has already made equal to the
    // request's type.
    return oswSettingEncoder.toLagEntryConfig(oldLag.getLagId(), oldLag.getLagType(), newLag.getPorts(),
        OperationType.UPDATE);
  }

  /**
   * Leaves both objects holding the same override flag. A non-null request value that differs from
   * storage is written to storage; otherwise the request takes the stored value. For example,
   * request null with stored true ends with both true; request false with stored true ends with
   * both false. The local named oldValue holds the request's flag.
   */
  private void syncProfileOverride(AbstractOswPortSettingDO newSetting,
      AbstractOswPortSettingDO oldSetting) {
    Boolean oldValue = newSetting.getProfileOverrideEnable();
    Boolean value = oldSetting.getProfileOverrideEnable();
    if (oldValue != null && !oldValue.equals(value)) {
      oldSetting.setProfileOverrideEnable(oldValue);
    }
    newSetting.setProfileOverrideEnable(oldSetting.getProfileOverrideEnable());
  }

  /**
   * A null id, or the id the stored entity already uses, keeps the stored profile and gives it to
   * the request. Any other id stores the request's profile, which validatePortSetting or
   * validateLagSetting loaded from the repository, so validation has to run first.
   */
  private void syncLanProfile(String lanProfileId, AbstractOswPortSettingDO newSetting,
      AbstractOswPortSettingDO oldSetting) {

    if (lanProfileId == null || Objects.equals(lanProfileId, oldSetting.getLanProfile().getId())) {
      newSetting.setLanProfile(oldSetting.getLanProfile());
    } else {
      oldSetting.setLanProfile(newSetting.getLanProfile());
    }
  }

  /**
   * Only a changed, non-empty name stays in the request and is stored; an empty or unchanged name
   * is nulled in the request so it is not resent. For example, stored "Uplink" with request
   * "Uplink" gives a null name, and request "Core" stores "Core".
   */
  private void syncName(AbstractOswPortSettingDO newSetting, AbstractOswPortSettingDO oldSetting) {
    String name = newSetting.getName();

    if (StringUtil.isEmpty(name)) {
      newSetting.setName(null);
    } else if (Objects.equals(name, oldSetting.getName())) {
      newSetting.setName(null);
    } else {
      oldSetting.setName(name);
    }
  }

  /**
   * Shows the merge rule most field syncs follow. With override off, the request field is nulled.
   * With override on, a changed non-null value is stored; an unchanged value is nulled if override
   * was already on, or filled from storage if override was just turned on, so the full overridden
   * value is sent once. For example, override switching from false to true with the request null
   * and stored true sends true.
   */
  private void syncPortIsolation(AbstractOswPortSettingDO newSetting,
      AbstractOswPortSettingDO oldSetting, boolean newProfileOverrideEnable,
      boolean oldProfileOverrideEnable) {
    // Turning override off leaves the stored isolation value as it is; only the request value is
    // cleared.
    if (!newProfileOverrideEnable) {
      newSetting.setPortIsolationEnable(null);
    } else {
      Boolean newPortIsolationEnable = newSetting.getPortIsolationEnable();
      Boolean oldPortIsolationEnable = oldSetting.getPortIsolationEnable();
      if (newPortIsolationEnable != null && !newPortIsolationEnable.equals(oldPortIsolationEnable)) {
        oldSetting.setPortIsolationEnable(newPortIsolationEnable);
      } else if (oldProfileOverrideEnable) {
        newSetting.setPortIsolationEnable(null);
      } else {
        newSetting.setPortIsolationEnable(oldSetting.getPortIsolationEnable());
      }
    }
  }

  /**
   * Follows the syncPortIsolation rule, except that turning override off also resets the stored
   * value to the current profile's spanning-tree setting.
   */
  private void syncSpanningTree(AbstractOswPortSettingDO newSetting,
      AbstractOswPortSettingDO oldSetting, boolean newProfileOverrideEnable,
      boolean oldProfileOverrideEnable) {
    if (!newProfileOverrideEnable) {
      newSetting.setSpanningTreeEnable(null);
      // Requires the stored entity to have a LAN profile; syncLanProfile has already given it the
      // new one when the profile changed.
      oldSetting.setSpanningTreeEnable(
          oldSetting.getLanProfile().getSpanningTreeEnable()); // If oswPort NOT overrideProfile
    } else {
      Boolean newEnabled = newSetting.getSpanningTreeEnable();
      Boolean oldEnabled = oldSetting.getSpanningTreeEnable();
      if (newEnabled != null && !newEnabled.equals(oldEnabled)) {
        oldSetting.setSpanningTreeEnable(newEnabled);
      } else if (oldProfileOverrideEnable) {
        newSetting.setSpanningTreeEnable(null);
      } else {
        newSetting.setSpanningTreeEnable(oldSetting.getSpanningTreeEnable());
      }
    }
  }

  /**
   * Follows the same rule, also resetting storage from the profile when override is off, and makes
   * loopback detection give way to spanning tree. It must run after syncSpanningTree, because the
   * spanning-tree value it reads may have just been filled from storage.
   */
  private void syncLoopbackDetect(AbstractOswPortSettingDO newSetting,
      AbstractOswPortSettingDO oldSetting, boolean newProfileOverrideEnable,
      boolean oldProfileOverrideEnable) {
    if (!newProfileOverrideEnable) {
      newSetting.setLoopbackDetectEnable(null);
      oldSetting.setLoopbackDetectEnable(
          oldSetting.getLanProfile().getLoopbackDetectEnable()); // If oswPort NOT overrideProfile
    } else {
      // After syncSpanningTree, this is the request's value, the stored value filled in, or null.
      Boolean newSTPEnable = newSetting.getSpanningTreeEnable();
      Boolean newEnabled = newSetting.getLoopbackDetectEnable();
      Boolean oldEnabled = oldSetting.getLoopbackDetectEnable();
      // 开启STP 和 Loop detect 互斥
      if (Boolean.TRUE.equals(newSTPEnable) && Boolean.TRUE.equals(newEnabled)) {
        newSetting.setLoopbackDetectEnable(false);
        oldSetting.setLoopbackDetectEnable(false);
      } else if (newEnabled != null && !newEnabled.equals(oldEnabled)) {
        oldSetting.setLoopbackDetectEnable(newEnabled);
      } else if (oldProfileOverrideEnable) {
        newSetting.setLoopbackDetectEnable(null);
      } else {
        newSetting.setLoopbackDetectEnable(oldSetting.getLoopbackDetectEnable());
      }
    }
  }

  /**
   * Merges LLDP-MED and topology notification as a pair. With override off, both request fields
   * are nulled and storage resets to the profile. With override on, an LLDP change is stored and
   * topology notification is stored if changed, else filled. A newly enabled override fills LLDP
   * and stores or fills topology. Otherwise a topology change is kept only when the request sets
   * LLDP to true, and in that case LLDP is resent from storage.
   */
  private void syncLldpAndTopo(OswPortDO newPort, OswPortDO oldPort,
      boolean newProfileOverrideEnable, boolean oldProfileOverrideEnable) {
    if (!newProfileOverrideEnable) {
      newPort.setLldpMedEnable(null);
      newPort.setTopoNotifyEnable(null);
      oldPort.setLldpMedEnable(
          oldPort.getLanProfile().getLldpMedEnable()); // If oswPort NOT overrideProfile
      oldPort.setTopoNotifyEnable(
          oldPort.getLanProfile().getTopoNotifyEnable()); // If oswPort NOT overrideProfile
    } else {
      Boolean newLldpMed = newPort.getLldpMedEnable();
      Boolean newTopoNotify = newPort.getTopoNotifyEnable();

      // isChanged decides what counts as a change here; its exact handling of null is not shown in
      // this class.
      if (InputValidator.isChanged(newLldpMed, oldPort.getLldpMedEnable())) { // LldpMed changed
        oldPort.setLldpMedEnable(newLldpMed);
        if (InputValidator.isChanged(newTopoNotify, oldPort.getTopoNotifyEnable())) {
          oldPort.setTopoNotifyEnable(newTopoNotify);
        } else {
          newPort.setTopoNotifyEnable(oldPort.getTopoNotifyEnable());
        }
      } else if (!oldProfileOverrideEnable) {
        // Override just turned on: LLDP is filled from storage so the complete override state is
        // sent.
        newPort.setLldpMedEnable(oldPort.getLldpMedEnable());
        if (InputValidator.isChanged(newTopoNotify, oldPort.getTopoNotifyEnable())) {
          oldPort.setTopoNotifyEnable(newTopoNotify);
        } else {
          newPort.setTopoNotifyEnable(oldPort.getTopoNotifyEnable());
        }
      } else if (newLldpMed != null && newLldpMed
          && InputValidator.isChanged(newTopoNotify, oldPort.getTopoNotifyEnable())) {
        // Override was already on and LLDP is unchanged but requested true: the stored LLDP value
        // goes with the topology change.
        newPort.setLldpMedEnable(oldPort.getLldpMedEnable());
        oldPort.setTopoNotifyEnable(newTopoNotify);
      } else {
        // No change to send; both fields are nulled and nothing is stored.
        newPort.setLldpMedEnable(null);
        newPort.setTopoNotifyEnable(null);
      }
    }
  }

  /**
   * With override off, the request's storm control is nulled and storage is left alone. A missing
   * request object takes the stored one, and then both share the same instance. A changed object
   * is merged field by field into the stored instance in place; an unchanged one is replaced by
   * the stored instance.
   */
  private void syncStormCtrl(AbstractOswPortSettingDO newSetting,
      AbstractOswPortSettingDO oldSetting, boolean newProfileOverrideEnable) {
    if (!newProfileOverrideEnable) {
      newSetting.setStormCtrl(null);
    } else {
      StormCtrlDO newStormCtrl = newSetting.getStormCtrl();
      StormCtrlDO oldStormCtrl = oldSetting.getStormCtrl();

      // Sync stormCtrl
      if (newStormCtrl == null) {
        newSetting.setStormCtrl(oldStormCtrl);
      } else if (isStormCtrlChanged(newStormCtrl, oldStormCtrl)) {
        // The enable flags are copied first. Each rate below is merged only when its type is
        // enabled in the request, so a disabled type keeps its old stored rate.
        oldStormCtrl.setBroadcastEnable(newStormCtrl.getBroadcastEnable());
        oldStormCtrl.setMulticastEnable(newStormCtrl.getMulticastEnable());
        oldStormCtrl.setUnknownUnicastEnable(newStormCtrl.getUnknownUnicastEnable());

        // Within each enabled type, a null rate in the request is filled from storage and a given
        // rate is stored. Action and recovery time below follow the same rule whatever the enable
        // flags are.
        if (newStormCtrl.getBroadcastEnable()) {
          if (newStormCtrl.getBroadcast() == null) {
            newStormCtrl.setBroadcast(oldStormCtrl.getBroadcast());
          } else {
            oldStormCtrl.setBroadcast(newStormCtrl.getBroadcast());
          }
        }
        if (newStormCtrl.getMulticastEnable()) {
          if (newStormCtrl.getMulticast() == null) {
            newStormCtrl.setMulticast(oldStormCtrl.getMulticast());
          } else {
            oldStormCtrl.setMulticast(newStormCtrl.getMulticast());
          }
        }
        if (newStormCtrl.getUnknownUnicastEnable()) {
          if (newStormCtrl.getUnknownUnicast() == null) {
            newStormCtrl.setUnknownUnicast(oldStormCtrl.getUnknownUnicast());
          } else {
            oldStormCtrl.setUnknownUnicast(newStormCtrl.getUnknownUnicast());
          }
        }

        if (newStormCtrl.getAction() == null) {
          newStormCtrl.setAction(oldStormCtrl.getAction());
        } else {
          oldStormCtrl.setAction(newStormCtrl.getAction());
        }

        if (newStormCtrl.getRecoverTime() == null) {
          newStormCtrl.setRecoverTime(oldStormCtrl.getRecoverTime());
        } else {
          oldStormCtrl.setRecoverTime(newStormCtrl.getRecoverTime());
        }
      } else {
        // Unchanged: the request carries the stored object, so the full storm control settings are
        // still sent.
        newSetting.setStormCtrl(oldStormCtrl);
      }
    }

  }

  /**
   * Merges band control the same way as syncStormCtrl. Limit and unit always move as a pair: a
   * null limit takes both limit and unit from storage, even if the request gave a unit.
   */
  private void syncBandCtrl(AbstractOswPortSettingDO newSetting, AbstractOswPortSettingDO oldSetting,
      boolean newProfileOverrideEnable) {
    if (!newProfileOverrideEnable) {
      newSetting.setBandCtrl(null);
    } else {
      BandCtrlDO newBandCtrl = newSetting.getBandCtrl();
      BandCtrlDO oldBandCtrl = oldSetting.getBandCtrl();

      // Sync bandCtrl
      if (newBandCtrl == null) {
        newSetting.setBandCtrl(oldSetting.getBandCtrl());
      } else if (isBandCtrlChanged(newBandCtrl, oldBandCtrl)) {
        oldBandCtrl.setEgressEnable(newBandCtrl.getEgressEnable());
        oldBandCtrl.setIngressEnable(newBandCtrl.getIngressEnable());

        // Only an enabled direction merges its limit and unit; a disabled direction keeps its
        // previous stored limit.
        if (newBandCtrl.getEgressEnable()) {
          if (newBandCtrl.getEgressLimit() == null) {
            newBandCtrl.setEgressLimit(oldBandCtrl.getEgressLimit());
            newBandCtrl.setEgressUnit(oldBandCtrl.getEgressUnit());
          } else {
            oldBandCtrl.setEgressLimit(newBandCtrl.getEgressLimit());
            oldBandCtrl.setEgressUnit(newBandCtrl.getEgressUnit());
          }
        }
        if (newBandCtrl.getIngressEnable()) {
          if (newBandCtrl.getIngressLimit() == null) {
            newBandCtrl.setIngressLimit(oldBandCtrl.getIngressLimit());
            newBandCtrl.setIngressUnit(oldBandCtrl.getIngressUnit());
          } else {
            oldBandCtrl.setIngressLimit(newBandCtrl.getIngressLimit());
            oldBandCtrl.setIngressUnit(newBandCtrl.getIngressUnit());
          }
        }
      } else {
        newSetting.setBandCtrl(oldSetting.getBandCtrl());
      }
    }
  }

  /**
   * Follows the override rule with one exception: when override was already on and the type is
   * unchanged, the type is nulled only if the stored type is 0. Any other stored type is resent,
   * so syncPortSettings and syncLagSettings still run the band or storm merge for it. For example,
   * stored 2 with request null gives 2, and syncStormCtrl runs.
   */
  private void syncBandWidthCtrlType(AbstractOswPortSettingDO newSetting,
      AbstractOswPortSettingDO oldSetting, boolean newProfileOverrideEnable,
      boolean oldProfileOverrideEnable) {
    if (!newProfileOverrideEnable) {
      newSetting.setBandWidthCtrlType(null);
    } else {
      Integer newBandWidthCtrlType = newSetting.getBandWidthCtrlType();
      Integer oldBandWidthCtrlType = oldSetting.getBandWidthCtrlType();

      if (newBandWidthCtrlType != null && !newBandWidthCtrlType.equals(oldBandWidthCtrlType)) {
        oldSetting.setBandWidthCtrlType(newBandWidthCtrlType);
      } else if (!oldProfileOverrideEnable) {
        // Override just turned on: the stored type is filled in.
        newSetting.setBandWidthCtrlType(oldSetting.getBandWidthCtrlType());
      } else if (oldSetting.getBandWidthCtrlType() == 0) {
        // A stored type of 0 with override kept on leaves the request type null, which makes the
        // callers skip the band and storm dispatch entirely.
        newSetting.setBandWidthCtrlType(null);
      } else {
        newSetting.setBandWidthCtrlType(oldSetting.getBandWidthCtrlType());
      }
    }
  }

  /**
   * PoE does not depend on the override state: a non-null value that differs from storage is
   * stored, and the request keeps whatever it held.
   */
  private void syncPoe(OswPortDO newSetting, OswPortDO oldSetting, boolean newProfileOverrideEnable,
      boolean oldProfileOverrideEnable) {
    Integer newPoe = newSetting.getPoe();
    Integer oldPoe = oldSetting.getPoe();

    if (newPoe != null && !newPoe.equals(oldPoe)) {
      oldSetting.setPoe(newPoe);
    }
  }

  /**
   * Follows the override rule, except that turning override off resets the stored 802.1X value to
   * LimitConstants.DOT1X_DEFAULT rather than to a profile value.
   */
  private void syncDot1x(OswPortDO newSetting, OswPortDO oldSetting, boolean newProfileOverrideEnable,
      boolean oldProfileOverrideEnable) {
    if (!newProfileOverrideEnable) {
      newSetting.setDot1x(null);
      oldSetting.setDot1x(LimitConstants.DOT1X_DEFAULT);
    } else {
      Integer newDot1x = newSetting.getDot1x();
      Integer oldDot1x = oldSetting.getDot1x();
      if (newDot1x != null && !newDot1x.equals(oldDot1x)) {
        oldSetting.setDot1x(newDot1x);
      } else if (oldProfileOverrideEnable) {
        newSetting.setDot1x(null);
      } else {
        newSetting.setDot1x(oldSetting.getDot1x());
      }
    }
  }

  /**
   * Follows the syncPortIsolation rule; turning override off leaves the stored IGMP snooping value
   * unchanged.
   */
  private void syncIgmpSnooping(AbstractOswPortSettingDO newSetting,
      AbstractOswPortSettingDO oldSetting, boolean newProfileOverrideEnable,
      boolean oldProfileOverrideEnable) {
    if (!newProfileOverrideEnable) {
      newSetting.setIgmpSnoopingEnable(null);
    } else {
      Boolean newIgmpSnoopingEnable = newSetting.getIgmpSnoopingEnable();
      Boolean oldIgmpSnoopingEnable = oldSetting.getIgmpSnoopingEnable();

      if (newIgmpSnoopingEnable != null && !newIgmpSnoopingEnable.equals(oldIgmpSnoopingEnable)) {
        oldSetting.setIgmpSnoopingEnable(newIgmpSnoopingEnable);
      } else if (oldProfileOverrideEnable) {
        newSetting.setIgmpSnoopingEnable(null);
      } else {
        newSetting.setIgmpSnoopingEnable(oldSetting.getIgmpSnoopingEnable());
      }
    }
  }

  /*
   * sync link speed duplex 适用于portDO/lagDO，portType为PortTypes.Lag时该参数不起作用。
   */
  private void syncLinkSpeedDuplex(AbstractOswPortSettingDO newSetting,
      AbstractOswPortSettingDO oldSetting, boolean newProfileOverrideEnable,
      boolean oldProfileOverrideEnable, int portType) {
    // With override off, both request fields are nulled. A stored port, but not a LAG, is reset to
    // the default link capability from its port capabilities.
    if (!newProfileOverrideEnable) {
      newSetting.setLinkSpeed(null);
      newSetting.setDuplex(null);
      // For a LAG this check fails, so turning its override off keeps its stored speed and duplex.
      if (oldSetting instanceof OswPortDO) {
        oldSetting.setLinkSpeed(
            Optional.ofNullable(((OswPortDO) oldSetting).getPortCap()).map(OswPortCapDO::getDefLinkCap)
                .map(OswLinkCap::getLinkSpeed)
                .orElse(portType == PortTypes.Port.VALUE ? LinkSpeedConst.Alt.VALUE
                    : LinkSpeedConst.Default.VALUE));
        oldSetting.setDuplex(
            Optional.ofNullable(((OswPortDO) oldSetting).getPortCap()).map(OswPortCapDO::getDefLinkCap)
                .map(OswLinkCap::getDuplex)
                .orElse(portType == PortTypes.Port.VALUE ? DuplexMode.Alt.VALUE
                    : DuplexMode.Default.VALUE));
      }
    } else {
      // Speed and duplex are merged independently by the usual rule, so a request may change one
      // and leave the other.
      Integer newLinkSpeed = newSetting.getLinkSpeed();
      Integer oldLinkSpeed = oldSetting.getLinkSpeed();
      if (newLinkSpeed != null && !newLinkSpeed.equals(oldLinkSpeed)) {
        oldSetting.setLinkSpeed(newLinkSpeed);
      } else if (oldProfileOverrideEnable) {
        newSetting.setLinkSpeed(null);
      } else {
        newSetting.setLinkSpeed(oldSetting.getLinkSpeed());
      }

      // Example: override kept on, request duplex null: the duplex is nulled in the request and
      // the stored duplex stays.
      Integer newDuplex = newSetting.getDuplex();
      Integer oldDuplex = oldSetting.getDuplex();
      if (newDuplex != null && !newDuplex.equals(oldDuplex)) {
        oldSetting.setDuplex(newDuplex);
      } else if (oldProfileOverrideEnable) {
        newSetting.setDuplex(null);
      } else {
        newSetting.setDuplex(oldSetting.getDuplex());
      }
    }
  }

  /**
   * Reports a change if either enable flag differs, where null and false count as different, or if
   * isChanged reports a difference in any limit or unit.
   */
  private boolean isBandCtrlChanged(BandCtrlDO newBandCtrl, BandCtrlDO oldBandCtrl) {
    return !(Objects.equals(newBandCtrl.getEgressEnable(), oldBandCtrl.getEgressEnable())
        && Objects.equals(newBandCtrl.getIngressEnable(), oldBandCtrl.getIngressEnable())
        && !InputValidator.isChanged(newBandCtrl.getEgressLimit(), oldBandCtrl.getEgressLimit())
        && !InputValidator.isChanged(newBandCtrl.getEgressUnit(), oldBandCtrl.getEgressUnit())
        && !InputValidator.isChanged(newBandCtrl.getIngressLimit(), oldBandCtrl.getIngressLimit())
        && !InputValidator.isChanged(newBandCtrl.getIngressUnit(), oldBandCtrl.getIngressUnit()));
  }

  /**
   * Reports a change if any of the three enable flags differs, where null and false count as
   * different, or if isChanged reports a difference in any rate, the action or the recovery time.
   */
  private boolean isStormCtrlChanged(StormCtrlDO newStormCtrl, StormCtrlDO oldStormCtrl) {
    return !(Objects.equals(newStormCtrl.getBroadcastEnable(), oldStormCtrl.getBroadcastEnable())
        && Objects.equals(newStormCtrl.getMulticastEnable(), oldStormCtrl.getMulticastEnable())
        && Objects.equals(newStormCtrl.getUnknownUnicastEnable(),
        oldStormCtrl.getUnknownUnicastEnable())
        && !InputValidator.isChanged(newStormCtrl.getBroadcast(), oldStormCtrl.getBroadcast())
        && !InputValidator.isChanged(newStormCtrl.getMulticast(), oldStormCtrl.getMulticast())
        && !InputValidator.isChanged(newStormCtrl.getUnknownUnicast(),
        oldStormCtrl.getUnknownUnicast())
        && !InputValidator.isChanged(newStormCtrl.getAction(), oldStormCtrl.getAction())
        && !InputValidator.isChanged(newStormCtrl.getRecoverTime(), oldStormCtrl.getRecoverTime()));
  }

  /**
   * Must run after syncProfileOverride, whose result it reads. With override off, both objects
   * become switching. Otherwise a non-null, different request operation is stored and anything
   * else takes the stored one. For example, request null with stored "mirroring" leaves the
   * request as "mirroring".
   */
  private void syncOperation(OswPortDO newPort, OswPortDO oldPort) {
    if (newPort.getProfileOverrideEnable() == false) {
      newPort.setOperation("switching");
      oldPort.setOperation("switching");
    } else {
      String newOperation = newPort.getOperation();
      String oldOperation = oldPort.getOperation();
      // A null request operation means the operation is not being changed, so the current one is
      // kept and sent.
      if (newOperation != null && !Objects.equals(newOperation, oldOperation)) {
        oldPort.setOperation(newOperation);
      } else {
        newPort.setOperation(oldOperation);
      }
    }
  }

  /**
   * Applies the PoE value of the request's LAN profile to the stored port. The profile comes from
   * syncLanProfile, so this must run after it.
   */
  private void syncPoeFromProfile(OswPortDO portSetting, OswPortDO oldPort) {
    Integer newPoe = portSetting.getLanProfile().getPoe();
    if (newPoe == null) {
      return;
    }
    // With override on and no PoE in the request, the port keeps its own stored PoE and the
    // profile is ignored.
    if (Boolean.TRUE.equals(portSetting.getProfileOverrideEnable())
        && portSetting.getPoe() == null) {
      return;
    }
    // For a profile PoE of 2, the stored port keeps its own value, or gets POE_DEFAULT when it has
    // none, and the profile object on the request is rewritten to that value. When the profile was
    // not switched, this is the same object the stored port references.
    if (Objects.equals(newPoe, 2)) {
      if (oldPort.getPoe() == null) {
        oldPort.setPoe(LimitConstants.POE_DEFAULT);
        portSetting.getLanProfile().setPoe(LimitConstants.POE_DEFAULT);
      } else {
        portSetting.getLanProfile().setPoe(oldPort.getPoe());
      }
    } else {
      // Any other non-null profile value is copied onto the stored port; syncPoe may overwrite it
      // afterwards with an explicit request value.
      oldPort.setPoe(newPoe);
    }
  }

  /**
   * Chooses which fields to merge from the operation the port has after syncOperation. Switching
   * merges everything. Mirroring merges a subset and forces LLDP-MED, spanning tree and loopback
   * detection off in storage. Aggregating merges only PoE, LLDP/topology and 802.1X. Any other
   * value merges nothing.
   */
  private void syncPortSettings(OswPortDO portSetting, OswPortDO oldPort,
      boolean newProfileOverrideEnable, boolean oldProfileOverrideEnable) {

    // Reading getPortType needs the port capabilities that applyPortSettings copied from storage
    // onto the stored port.
    if ("switching".equals(portSetting.getOperation())) {
      syncLinkSpeedDuplex(portSetting, oldPort, newProfileOverrideEnable, oldProfileOverrideEnable,
          oldPort.getPortCap().getPortType());
      syncIgmpSnooping(portSetting, oldPort, newProfileOverrideEnable, oldProfileOverrideEnable);
      syncDot1x(portSetting, oldPort, newProfileOverrideEnable, oldProfileOverrideEnable);
      syncPoe(portSetting, oldPort, newProfileOverrideEnable, oldProfileOverrideEnable);
      syncBandWidthCtrlType(portSetting, oldPort, newProfileOverrideEnable,
          oldProfileOverrideEnable);
      // The type must already be merged here. Type 1 keeps only band control and type 2 keeps only
      // storm control; any other type drops both.
      if (portSetting.getBandWidthCtrlType() != null) {
        if (portSetting.getBandWidthCtrlType() == 1) {
          syncBandCtrl(portSetting, oldPort, newProfileOverrideEnable);
          portSetting.setStormCtrl(null);
        } else if (portSetting.getBandWidthCtrlType() == 2) {
          portSetting.setBandCtrl(null);
          syncStormCtrl(portSetting, oldPort, newProfileOverrideEnable);
        } else {
          portSetting.setBandCtrl(null);
          portSetting.setStormCtrl(null);
        }
      }

      // Spanning tree must be merged before loopback detection, which reads the already merged
      // spanning-tree value.
      syncLldpAndTopo(portSetting, oldPort, newProfileOverrideEnable, oldProfileOverrideEnable);
      syncSpanningTree(portSetting, oldPort, newProfileOverrideEnable, oldProfileOverrideEnable);
      syncLoopbackDetect(portSetting, oldPort, newProfileOverrideEnable, oldProfileOverrideEnable);
      syncPortIsolation(portSetting, oldPort, newProfileOverrideEnable, oldProfileOverrideEnable);

    } else if ("mirroring".equals(portSetting.getOperation())) {
      // A mirroring port never carries storm control in this branch: band control is kept only for
      // type 1 and storm control is not merged.
      syncLinkSpeedDuplex(portSetting, oldPort, newProfileOverrideEnable, oldProfileOverrideEnable,
          oldPort.getPortCap().getPortType());
      syncPoe(portSetting, oldPort, newProfileOverrideEnable, oldProfileOverrideEnable);
      syncBandWidthCtrlType(portSetting, oldPort, newProfileOverrideEnable,
          oldProfileOverrideEnable);
      if (portSetting.getBandWidthCtrlType() != null
          && portSetting.getBandWidthCtrlType() == 1) {
        syncBandCtrl(portSetting, oldPort, newProfileOverrideEnable);
      } else {
        portSetting.setBandCtrl(null);
      }
      syncPortIsolation(portSetting, oldPort, newProfileOverrideEnable, oldProfileOverrideEnable);

      // Stored unconditionally for mirroring ports, whatever the request held; the request fields
      // are not changed.
      oldPort.setLldpMedEnable(Boolean.FALSE);
      oldPort.setSpanningTreeEnable(Boolean.FALSE);
      oldPort.setLoopbackDetectEnable(Boolean.FALSE);
    } else if ("aggregating".equals(portSetting.getOperation())) {
      // An aggregating port's speed, QoS and loop settings are not merged here; the request values
      // for them stay as given.
      syncPoe(portSetting, oldPort, newProfileOverrideEnable, oldProfileOverrideEnable);
      syncLldpAndTopo(portSetting, oldPort, newProfileOverrideEnable, oldProfileOverrideEnable);
      syncDot1x(portSetting, oldPort, newProfileOverrideEnable, oldProfileOverrideEnable);
    }
  }

  /**
   * Merges a LAG's fields in the same order as a switching port, but without PoE, 802.1X and
   * LLDP/topology. Spanning tree still comes before loopback detection.
   */
  private void syncLagSettings(OswLagDO newLag, OswLagDO oldLag, boolean newProfileOverrideEnable,
      boolean oldProfileOverrideEnable) {

    // Passing the LAG type means turning override off does not reset the stored speed or duplex,
    // since the stored object is not an OswPortDO.
    syncLinkSpeedDuplex(newLag, oldLag, newProfileOverrideEnable, oldProfileOverrideEnable,
        PortTypes.Lag.VALUE);
    syncIgmpSnooping(newLag, oldLag, newProfileOverrideEnable, oldProfileOverrideEnable);
    syncBandWidthCtrlType(newLag, oldLag, newProfileOverrideEnable, oldProfileOverrideEnable);
    // Same type dispatch as switching ports: 1 keeps band control, 2 keeps storm control, anything
    // else drops both.
    if (newLag.getBandWidthCtrlType() != null) {
      if (newLag.getBandWidthCtrlType() == 1) {
        syncBandCtrl(newLag, oldLag, newProfileOverrideEnable);
        newLag.setStormCtrl(null);
      } else if (newLag.getBandWidthCtrlType() == 2) {
        newLag.setBandCtrl(null);
        syncStormCtrl(newLag, oldLag, newProfileOverrideEnable);
      } else {
        newLag.setBandCtrl(null);
        newLag.setStormCtrl(null);
      }
    }

    syncSpanningTree(newLag, oldLag, newProfileOverrideEnable, oldProfileOverrideEnable);
    syncLoopbackDetect(newLag, oldLag, newProfileOverrideEnable, oldProfileOverrideEnable);
    syncPortIsolation(newLag, oldLag, newProfileOverrideEnable, oldProfileOverrideEnable);

  }

  /**
   * Appends the edited port's own config, with its mirror part attached, to changedPorts and wraps
   * that same list in an OswPort. A null mirror clears nothing on the config; it only leaves the
   * mirroring part unset.
   */
  private OswPort buildPortConfig(List<OswPortConfig> changedPorts, OswPortDO portDO,
      OswPortMirror portMirror) {
    OswPortConfig portConfig = portSettingEncoder.buildPortConfig(portDO);
    portConfig.setMirroring(portMirror);
    changedPorts.add(portConfig);

    // Nulls from buildPortConfig calls earlier in the path are dropped here, so the device never
    // sees empty entries.
    changedPorts.removeIf(Objects::isNull);
    OswPort oswPort = new OswPort();
    oswPort.setPorts(changedPorts);
    return oswPort;
  }

  /**
   * Decides the mirror part of the port config from old and new operation and override state.
   * Override on with a changed operation gives ADD when entering mirroring or DELETE when leaving
   * it; these two cases cannot both hold. Override on and still mirroring gives UPDATE or nothing.
   * Override turned off, which forces switching, gives DELETE only if the port was mirroring under
   * an override.
   */
  private OswPortMirror resolveMirror(String operation, String oldOperation,
      boolean newProfileOverrideEnable, boolean oldProfileOverrideEnable, OswPortDO portDO,
      OswPortDO oldPort, OswDeviceMiscDO miscDO) {
    // Here "changed" means the operation changed, not the mirrored sets; syncMirror compares the
    // sets.
    boolean mirrorChanged = !Objects.equals(oldOperation, operation);

    if (newProfileOverrideEnable) {
      if (mirrorChanged) {
        // copy new to old;
        OswPortMirror oswPortMirror = null;
        if ("mirroring".equals(operation)) {
          oswPortMirror = copyMirrorToPeer(portDO, oldPort, miscDO);
        }
        // clear old;
        if ("mirroring".equals(oldOperation)) {
          oswPortMirror = clearMirror(oldPort, miscDO);
        }
        return oswPortMirror;
      } else {
        // Still mirroring: only a difference in the mirrored ports or LAGs produces a config.
        if ("mirroring".equals(operation)) {
          return syncMirror(portDO, oldPort, miscDO);
        }
      }
    } else {
      // A port whose override was already off is left alone; it could not have been mirroring by
      // override.
      if (oldProfileOverrideEnable && "mirroring".equals(oldOperation)) {
        return clearMirror(oldPort, miscDO);
      }
    }
    return null;
  }

  /**
   * Copies the request's mirrored ports and LAGs to storage when either differs and returns an
   * UPDATE built from the request's sets. If both are equal it returns null and no mirror part is
   * sent. The local oldMirroredPorts holds the request's set and newMirroredPorts holds the stored
   * one.
   */
  private OswPortMirror syncMirror(OswPortDO portDO, OswPortDO oldPort, OswDeviceMiscDO miscDO) {

    boolean portsChanged = false;
    Set<Integer> oldMirroredPorts = portDO.getMirroredPorts();
    Set<Integer> newMirroredPorts = oldPort.getMirroredPorts();
    if (!Objects.equals(oldMirroredPorts, newMirroredPorts)) {
      oldPort.setMirroredPorts(oldMirroredPorts);
      portsChanged = true;
    }

    Set<Integer> oldMirroredLags = portDO.getMirroredLags();
    if (!Objects.equals(portDO.getMirroredLags(), oldPort.getMirroredLags())) {
      oldPort.setMirroredLags(oldMirroredLags);
      portsChanged = true;
    }

    // Both sets are sent in full, even if only one of them changed.
    return portsChanged ? portSettingEncoder
        .buildMirror(miscDO.getPortNum(), oldMirroredPorts, oldMirroredLags, OperationType.UPDATE)
        : null;
  }

  /**
   * Stores the request's sets by reference on the stored port and returns an ADD mirror with them.
   */
  private OswPortMirror copyMirrorToPeer(OswPortDO portDO, OswPortDO oldPort,
      OswDeviceMiscDO miscDO) {

    oldPort.setMirroredPorts(portDO.getMirroredPorts());
    oldPort.setMirroredLags(portDO.getMirroredLags());

    return portSettingEncoder.buildMirror(
        miscDO.getPortNum(), portDO.getMirroredPorts(), portDO.getMirroredLags(), OperationType.ADD);
  }

  /**
   * Clears both stored sets first, so the DELETE mirror is built with null ports and null LAGs.
   */
  private OswPortMirror clearMirror(OswPortDO portDO, OswDeviceMiscDO miscDO) {

    portDO.setMirroredPorts(null);
    portDO.setMirroredLags(null);

    return portSettingEncoder.buildMirror(
        miscDO.getPortNum(), portDO.getMirroredPorts(), portDO.getMirroredLags(),
        OperationType.DELETE);
  }

  /**
   * Decides which LAG entries change for one port. With override on, an aggregating port goes
   * through moveLagMember, which also covers staying in the same LAG, and a port that stopped
   * aggregating is removed from its LAG. With override off, a previously aggregating port is
   * removed. Returns null when no LAG is affected.
   */
  private List<OswLagConfig> resolveLagConfigs(int port, String operation, String oldOperation,
      boolean newOverrideEnable, boolean oldOverrideEnable, OswLagDO newOswLagDO,
      SwitchDO switchDO, List<OswPortConfig> portConfigs) {

    List<OswLagConfig> lagListConfigs = null;

    if (newOverrideEnable) {
      if ("aggregating".equals(operation)) {
        lagListConfigs = moveLagMember(port, newOswLagDO, switchDO, portConfigs);
      } else if ("aggregating".equals(oldOperation)) {
        lagListConfigs = removePortFromLag(port, switchDO, portConfigs);
      }
    } else if (oldOverrideEnable) {
      // The operation has been forced to switching, so a port that was aggregating must leave its
      // LAG.
      if ("aggregating".equals(oldOperation)) {
        lagListConfigs = removePortFromLag(port, switchDO, portConfigs);
      }
    }

    return lagListConfigs;
  }

  /**
   * Returns the last LAG whose member set contains the port, or null. Every LAG's port set must be
   * non-null for this scan.
   */
  private OswLagDO findLagOfPort(int port, SwitchDO switchDO) {
    OswLagDO oldOswLagDO = null;
    List<OswLagDO> oswLags = switchDO.getOswLags();
    for (OswLagDO lag : oswLags) {
      if (lag.getPorts().contains(port)) {
        oldOswLagDO = lag;
      }
    }
    return oldOswLagDO;
  }

  /**
   * Puts a port into the requested LAG and returns the LAG entries to send. Example: port 5 in LAG
   * 1 {5,6} with LAG 2 requested as {5,7} and currently empty. LAG 1 becomes {6} with an UPDATE
   * entry, port 7 becomes aggregating, LAG 2 gets type and speed, and an ADD entry with {5,7} plus
   * its LAG port config. The result is [LAG 1 UPDATE, LAG 2 ADD].
   */
  private List<OswLagConfig> moveLagMember(int port, OswLagDO newOswLagDO, SwitchDO switchDO,
      List<OswPortConfig> portConfigs) {

    List<OswLagConfig> lagConfigs = new ArrayList<>();
    // 先把端口从老的LAG中移除
    OswLagDO oldOswLagDO = findLagOfPort(port, switchDO);

    // A port already in the requested LAG is not removed; only a different previous LAG gives up
    // the port.
    if (oldOswLagDO != null && !oldOswLagDO.getLagId().equals(newOswLagDO.getLagId())) {

      oldOswLagDO.getPorts().remove(port);

      OperationType operation;
      // A LAG left without members is deleted, and mirroring ports that watched it are updated
      // through removeLagFromMirrors.
      if (oldOswLagDO.getPorts().isEmpty()) {
        operation = OperationType.DELETE;
        // 删除被镜像
        removeLagFromMirrors(oldOswLagDO.getLagId(), switchDO, portConfigs);
      } else {
        operation = OperationType.UPDATE;
      }

      lagConfigs.add(
          oswSettingEncoder.toLagEntryConfig(oldOswLagDO.getLagId(), oldOswLagDO.getLagType(),
              oldOswLagDO.getPorts(), operation));
    }

    // validateLagMember has already limited this id to 1..max LAG count.
    OswLagDO newLagInSwitch = switchDO.getOswLags().get(newOswLagDO.getLagId() - 1);
    Set<Integer> newPorts = newOswLagDO.getPorts();
    // A null stored set is treated as empty, which makes the branch below treat the request as a
    // new LAG.
    Set<Integer> oldPorts = newLagInSwitch.getPorts() == null ? Collections.emptySet()
        : newLagInSwitch.getPorts();

    // 更新相关端口
    OswPortDO portDO;
    for (Integer oldPort : newPorts) {
      // The Integer is unboxed, so this compares by value. The edited port itself is skipped
      // because applyPortSettings builds its config separately.
      if (oldPort != port && !oldPorts.contains(oldPort)) {
        portDO = switchDO.getOswPorts().get(oldPort - 1);
        portDO.setProfileOverrideEnable(true);
        portDO.setOperation("aggregating");
        portConfigs.add(portSettingEncoder.buildPortConfig(portDO));
      }
    }

    // Stored members missing from the new set go back to switching, with their override flag left
    // as it was.
    for (Integer oldPort : oldPorts) {
      if (!newPorts.contains(oldPort)) {
        portDO = switchDO.getOswPorts().get(oldPort - 1);
        portDO.setOperation("switching");
        portConfigs.add(portSettingEncoder.buildPortConfig(portDO));
      }
    }

    // 对于当前所属的LAG PORTS 为空 的聚类，需要下发一次type类型。
    OperationType operation = null;
    // An empty stored LAG means the LAG is being created: ADD, with type and link settings taken
    // from the request. If the sets are equal, operation stays null and is passed to
    // toLagEntryConfig as null.
    if (CollectionUtils.isEmpty(oldPorts)) {
      operation = OperationType.ADD;

      boolean has1000m = false;
      int minSpeed = LinkSpeedConst.Max.VALUE;
      for (int numPort : newOswLagDO.getPorts()) {
        OswPortCapDO portCap = switchDO.getOswPorts().get(numPort - 1).getPortCap();
        if (minSpeed > portCap.getMaxSpeed()) {
          minSpeed = portCap.getMaxSpeed();
        }
        if (!has1000m && Objects.equals(PortTypes.Port.VALUE, portCap.getPortType())) {
          has1000m = true;
        }
      }

      // validateLagMember requires a non-null type when the target LAG is empty, so this copies a
      // real value.
      newLagInSwitch.setLagType(newOswLagDO.getLagType());
      // The capabilities every member shares decide the speed and duplex assigned to the new LAG.
      Set<OswLinkCap> l2OswLinkCaps = getCommonLinkCaps(newOswLagDO, switchDO);
      validateLagCaps(l2OswLinkCaps, newLagInSwitch);

    } else if (!oldPorts.equals(newPorts)) {
      operation = OperationType.UPDATE;
    }
    // The stored LAG now references the request's set object.
    newLagInSwitch.setPorts(newPorts);
    OswLagConfig newLagConfig = oswSettingEncoder.toLagEntryConfig(newOswLagDO.getLagId(),
        newOswLagDO.getLagType(),
        newOswLagDO.getPorts(), operation);

    // LAG原成员为空时，下发LAG端口配置。
    if (operation == OperationType.ADD) {
      // Only a newly created LAG gets its port config sent along with the membership change.
      portConfigs.add(portSettingEncoder.buildLagConfig(newLagInSwitch, switchDO));
    }

    lagConfigs.add(newLagConfig);
    return lagConfigs;
  }

  /**
   * Picks the new LAG's speed and duplex from the capabilities common to all members, and changes
   * the passed set. The Default/Default pair is removed, the highest remaining speed is chosen,
   * and at that speed Alt duplex is preferred over Default. With nothing left, only a log line is
   * written and the LAG keeps its stored speed and duplex.
   */
  private void validateLagCaps(Set<OswLinkCap> l2OswLinkCaps, OswLagDO newLagInSwitch) {
    // choose the highest supported link speed for the LAG
    l2OswLinkCaps.remove(new OswLinkCap(LinkSpeedConst.Default.VALUE, DuplexMode.Default.VALUE));
    // An empty set gives an empty Optional here.
    Optional<OswLinkCap> oswLinkCap = l2OswLinkCaps.stream()
        .max(Comparator.comparing(OswLinkCap::getLinkSpeed));
    if (oswLinkCap.isPresent()) {
      OswLinkCap maxCap = oswLinkCap.get();
      // The highest-speed entry may carry either duplex, so both pairs at that speed are checked
      // explicitly.
      if (l2OswLinkCaps.contains(new OswLinkCap(maxCap.getLinkSpeed(), DuplexMode.Alt.VALUE))) {
        newLagInSwitch.setLinkSpeed(maxCap.getLinkSpeed());
        newLagInSwitch.setDuplex(DuplexMode.Alt.VALUE);
      } else if (l2OswLinkCaps
          .contains(new OswLinkCap(maxCap.getLinkSpeed(), DuplexMode.Default.VALUE))) {
        newLagInSwitch.setLinkSpeed(maxCap.getLinkSpeed());
        newLagInSwitch.setDuplex(DuplexMode.Default.VALUE);
      }
    } else {
      // Creation is not stopped here; validateLagMember is what rejects members without a common
      // non-default speed.
      log.info(
          "create lag error, not compatible link/duplex for switch {} with ports {}, supportLinks {}",
          newLagInSwitch.getSwitchMac(), newLagInSwitch.getPorts(), l2OswLinkCaps);
    }
  }

  /**
   * Returns the link capabilities every member port supports. It starts from the full set and
   * intersects it with each member's capabilities, then drops half-duplex entries. If any member
   * has the PortTypes.Port type, standard entries are dropped too. No members give an empty set.
   */
  private Set<OswLinkCap> getCommonLinkCaps(OswLagDO newOswLagDO, SwitchDO switchDO) {
    Set<Integer> newPorts = newOswLagDO.getPorts();
    if (CollectionUtils.isEmpty(newPorts)) {
      return Collections.emptySet();
    }
    List<OswPortDO> ports = switchDO.getOswPorts();
    Set<OswLinkCap> portsCap = new HashSet<>();
    portsCap.addAll(OswLinkCapSets.getFullCaps());
    boolean has1000m = false;
    for (Integer memberPort : newPorts) {
      OswPortDO newMemberPort = ports.get(memberPort - 1);
      portsCap.retainAll(newMemberPort.getPortCap().getLinkCap());
      // Once true it stays true, so one member of that type is enough.
      has1000m =
          has1000m ? has1000m
              : Objects.equals(PortTypes.Port.VALUE, newMemberPort.getPortCap().getPortType());
    }

    // The return value is not assigned here, while getLagLinkCaps assigns it.
    OswLinkCapSets.removeHalfDuplex(portsCap);
    if (has1000m) {
      portsCap = OswLinkCapSets.removeStandardCap(portsCap);
    }
    return portsCap;
  }

  /**
   * Removes a port from the last LAG containing it and returns one entry: DELETE if the LAG became
   * empty, with its mirrors cleaned up, or UPDATE otherwise. If no LAG holds the port, it logs and
   * returns an empty list, so the caller sends only the PORT setting.
   */
  private List<OswLagConfig> removePortFromLag(int port, SwitchDO switchDO,
      List<OswPortConfig> portConfigs) {
    List<OswLagConfig> lagConfigs = new ArrayList<>();

    OswLagDO desOswLag = null;
    List<OswLagDO> oswLags = switchDO.getOswLags();
    for (OswLagDO lag : oswLags) {
      if (lag.getPorts().contains(port)) {
        desOswLag = lag;
      }
    }

    if (desOswLag == null) {
      log.error("Port {} is aggregating, but failed to find LAG.", port);
      return lagConfigs;
    }

    // The stored LAG's set is changed in place; the caller saves all LAGs afterwards.
    desOswLag.getPorts().remove(port);

    // lag config, send update lag config msg
    OperationType operation;
    if (desOswLag.getPorts().isEmpty()) {
      operation = OperationType.DELETE;
      removeLagFromMirrors(desOswLag.getLagId(), switchDO, portConfigs);
    } else {
      operation = OperationType.UPDATE;
    }

    lagConfigs
        .add(oswSettingEncoder.toLagEntryConfig(desOswLag.getLagId(), desOswLag.getLagType(),
            desOswLag.getPorts(), operation));

    return lagConfigs;

  }

  /**
   * Checks only the configuration the type selects: type 1 checks band control and type 2 checks
   * storm control. A null or other type checks nothing.
   */
  private OperationResponse validateQos(AbstractOswPortSettingDO oswPortSetting) {
    if (oswPortSetting.getBandWidthCtrlType() != null) {
      if (oswPortSetting.getBandWidthCtrlType() == 1) {
        OperationResponse errorRsp = validateBandCtrl(oswPortSetting.getBandCtrl());
        if (!errorRsp.success()) {
          return errorRsp;
        }
      }

      if (oswPortSetting.getBandWidthCtrlType() == 2) {
        OperationResponse errorRsp = validateStormCtrl(oswPortSetting.getStormCtrl());
        if (!errorRsp.success()) {
          return errorRsp;
        }
      }
    }
    return SUCCESS;
  }

  /**
   * Gathers every problem into one message rather than stopping at the first one, and returns the
   * shared SUCCESS when there are none. A null object always passes, as does a direction that is
   * not enabled.
   */
  private OperationResponse validateBandCtrl(BandCtrlDO bandCtrl) {
    ErrorCode e = ErrorCode.OK;
    String message;
    if (bandCtrl == null) {
      return SUCCESS;
    } else {
      StringBuilder sb = new StringBuilder();
      // An enabled direction needs both a limit and a unit.
      if (bandCtrl.getEgressEnable() != null && bandCtrl.getEgressEnable()) {
        if (bandCtrl.getEgressLimit() == null) {
          e = ErrorCode.INVALID_REQUEST_PARAMS;
          sb.append("bandCtrl parameter [egressLimit] should not be null.\n");
        }
        if (bandCtrl.getEgressUnit() == null) {
          e = ErrorCode.INVALID_REQUEST_PARAMS;
          sb.append("bandCtrl parameter [egressUnit] should not be null.\n");
        }
        // With unit 1, a limit below 64 fails. For example, egress enabled with limit 32 and unit
        // 1 adds exactly one line to the message; any other unit skips the lower bound.
        if (bandCtrl.getEgressUnit() != null && bandCtrl.getEgressLimit() != null
            && bandCtrl.getEgressUnit() == 1 && bandCtrl.getEgressLimit().intValue() < 64) {
          e = ErrorCode.INVALID_REQUEST_PARAMS;
          sb.append("bandCtrl parameter [egressLimit] should between 64 and 9,999,999 kbps.\n");
        }
      }

      if (bandCtrl.getIngressEnable() != null && bandCtrl.getIngressEnable()) {
        if (bandCtrl.getIngressLimit() == null) {
          e = ErrorCode.INVALID_REQUEST_PARAMS;
          sb.append("bandCtrl parameter [ingressLimit] should not be null.\n");
        }
        if (bandCtrl.getIngressUnit() == null) {
          e = ErrorCode.INVALID_REQUEST_PARAMS;
          sb.append("bandCtrl parameter [ingressUnit] should not be null.\n");
        }
        if (bandCtrl.getIngressUnit() != null && bandCtrl.getIngressLimit() != null
            && bandCtrl.getIngressUnit() == 1 && bandCtrl.getIngressLimit().intValue() < 64) {
          e = ErrorCode.INVALID_REQUEST_PARAMS;
          sb.append("bandCtrl parameter [ingressLimit] should between 64 and 9,999,999 kbps.\n");
        }
      }
      // The message ends with a newline after each problem.
      message = sb.toString();
    }
    if (e != ErrorCode.OK) {
      return new OperationResponse(e, message, null);
    } else {
      return SUCCESS;
    }
  }

  /**
   * Same gathering scheme as validateBandCtrl: each enabled traffic type needs its rate. Action 1
   * needs a recovery time, and a null object passes.
   */
  private OperationResponse validateStormCtrl(StormCtrlDO stormCtrl) {
    ErrorCode e = ErrorCode.OK;
    String message;
    if (stormCtrl == null) {
      return SUCCESS;
    } else {
      StringBuilder sb = new StringBuilder();
      if (stormCtrl.getBroadcastEnable() != null && stormCtrl.getBroadcastEnable()) {
        if (stormCtrl.getBroadcast() == null) {
          e = ErrorCode.INVALID_REQUEST_PARAMS;
          sb.append("stormCtrl parameter [broadcast] should not be null.\n");
        }
      }
      if (stormCtrl.getMulticastEnable() != null && stormCtrl.getMulticastEnable()) {
        if (stormCtrl.getMulticast() == null) {
          e = ErrorCode.INVALID_REQUEST_PARAMS;
          sb.append("stormCtrl parameter [multicast] should not be null.\n");
        }
      }
      if (stormCtrl.getUnknownUnicastEnable() != null && stormCtrl.getUnknownUnicastEnable()) {
        if (stormCtrl.getUnknownUnicast() == null) {
          e = ErrorCode.INVALID_REQUEST_PARAMS;
          sb.append("stormCtrl parameter [unknownUnicast] should not be null.\n");
        }
      }

      // Other action values do not require a recovery time.
      if (stormCtrl.getAction() != null && stormCtrl.getAction() == 1) {
        if (stormCtrl.getRecoverTime() == null) {
          e = ErrorCode.INVALID_REQUEST_PARAMS;
          sb.append("stormCtrl parameter [recoverTime] should not be null.\n");
        }
      }
      message = sb.toString();
    }
    if (e != ErrorCode.OK) {
      return new OperationResponse(e, message, null);
    } else {
      return SUCCESS;
    }
  }

  /**
   * Runs the checks for one port in order: range, profile, link speed and duplex, spanning tree
   * versus loopback, mirror, LAG membership, then QoS. It returns the first failure. It also sets
   * the loaded profile on the request, which syncLanProfile later depends on.
   */
  private OperationResponse validatePortSetting(int port, String lanProfileId,
      OswPortDO portSetting, OswLagDO lagSetting, SwitchDO switchDO) {

    // This range check lets the callers index the port list at port - 1 afterwards.
    if (port < 1 || port > switchDO.getOswPorts().size()) {
      log.warn("Port {} dose not exist", port);
      return new OperationResponse(ErrorCode.SWITCH_PORT_NOT_EXIST);
    }

    // profile status
    if (lanProfileId != null) {
      // An unknown profile id fails the request; a known one replaces whatever profile the request
      // held.
      LanProfileDO profileDO = lanProfileRepository.findById(lanProfileId).orElse(null);
      if (profileDO == null) {
        log.warn("LanProfile {} does not exist", lanProfileId);
        return new OperationResponse(ErrorCode.LAN_PROFILE_NOT_EXIST);
      }
      portSetting.setLanProfile(profileDO);
    }

    OswPortDO oldPortDO = switchDO.getOswPorts().get(port - 1);

    // Check link_speed/duplex compatibility
    if (portSetting.getLinkSpeed() != null || portSetting.getDuplex() != null) {
      // A request that changes only one of speed and duplex is checked with the stored value of
      // the other. For example, request speed S with no duplex checks (S, stored duplex) against
      // the port's capabilities.
      int linkSpeed =
          portSetting.getLinkSpeed() == null ? oldPortDO.getLinkSpeed()
              : portSetting.getLinkSpeed();
      int duplex =
          portSetting.getDuplex() == null ? oldPortDO.getDuplex() : portSetting.getDuplex();
      Set<OswLinkCap> linkCaps = oldPortDO.getPortCap().getLinkCap();

      if (!OswLinkCapSets.hasLinkCap(linkCaps, linkSpeed, duplex)) {
        log.debug("Invalid linkSpeed and duplex: {}/{} for port {} of switch {}.",
            linkSpeed, duplex, port, switchDO.getMac());
        return new OperationResponse(ErrorCode.SWITCH_PORT_INVALID_LINK_SPEED_AND_DUPLEX);
      }
    }

    // Both enabled in one request is rejected outright; syncLoopbackDetect handles the case where
    // one of them comes from storage.
    if (Boolean.TRUE.equals(portSetting.getSpanningTreeEnable())
        && Boolean.TRUE.equals(portSetting.getLoopbackDetectEnable())) {
      return PARAM_ERROR;
    }

    // Mirror validate
    OperationResponse errorRsp = validateMirror(port, portSetting, switchDO);
    if (!errorRsp.success()) {
      return errorRsp;
    }

    // LagMember validate
    errorRsp = validateLagMember(port, portSetting, lagSetting, switchDO);
    if (!errorRsp.success()) {
      return errorRsp;
    }

    // QoS is checked last, so structural errors are reported before parameter errors.
    errorRsp = validateQos(portSetting);
    if (!errorRsp.success()) {
      return errorRsp;
    }

    return SUCCESS;
  }

  /**
   * Checks an edit to an existing LAG and returns the first failure. The id must be in range and
   * the LAG must already have members; an empty LAG can only be formed by setting a port to
   * aggregating. When a port set is given, the membership, mirror, other-LAG, speed and duplex
   * checks below also run.
   */
  private OperationResponse validateLagSetting(int lagId, String profileId, OswLagDO lagSetting,
      SwitchDO switchDO) {

    // The range comes from the device capability, not from the stored LAG list size.
    if (lagId < 1 || lagId > switchDO.getDevCap().getMaxLagNum()) {
      return new OperationResponse(ErrorCode.LAG_NOT_EXIST);
    }

    OswLagDO oldLagDO = switchDO.getOswLags().get(lagId - 1);

    if (oldLagDO.getPorts().isEmpty()) {
      return new OperationResponse(ErrorCode.LAG_NOT_EXIST);
    }

    //Profile status
    if (profileId != null) {
      // As for ports, a known profile replaces the one on the request, so syncLanProfile can store
      // it.
      LanProfileDO profileDO = lanProfileRepository.findById(profileId).orElse(null);
      if (profileDO == null) {
        log.warn("LanProfile {} does not exist", profileId);
        return new OperationResponse(ErrorCode.LAN_PROFILE_NOT_EXIST);
      }
      lagSetting.setLanProfile(profileDO);
    }

    OperationResponse errorRsp;

    errorRsp = validateQos(lagSetting);
    if (!errorRsp.success()) {
      return errorRsp;
    }

    // A null port set skips all membership checks, because updateLagPorts then keeps the stored
    // members.
    if (lagSetting.getPorts() != null) {
      if (lagSetting.getPorts().isEmpty()) {
        return new OperationResponse(ErrorCode.LAG_PORTS_CANNOT_BE_EMPTY);
      }
      // An empty set is rejected first, then a set larger than the device's member limit.
      if (lagSetting.getPorts().size() > switchDO.getDevCap().getMaxLagMember()) {
        return new OperationResponse(ErrorCode.LAG_MEMBER_EXCEED_LIMIT);
      }
      boolean has1000m = false;
      OswPortDO newMemberPort;
      for (int numPort : lagSetting.getPorts()) {
        // Each member must be a real port not enabled for 802.1X. A port of the PortTypes.Port
        // type marks the set for stricter link capabilities.
        if (numPort >= 1 && numPort <= switchDO.getDeviceMisc().getPortNum()) {
          newMemberPort = switchDO.getOswPorts().get(numPort - 1);
          if (newMemberPort != null && Boolean.TRUE.equals(newMemberPort.getDot1xEnable())) {
            return new OperationResponse(ErrorCode.LAG_CAN_NOT_CONTAIN_DOT1X_PORT);
          }
          // Check whether a member port is of type PortTypes.Port
          OswPortCapDO portCap = switchDO.getOswPorts().get(numPort - 1).getPortCap();
          if (portCap != null && Objects.equals(PortTypes.Port.VALUE, portCap.getPortType())) {
            has1000m = true;
          }
        } else {
          return new OperationResponse(ErrorCode.LAG_MEMBER_INVALID);
        }
      }

      // Collects every mirroring port and everything those ports mirror. No member may be either
      // one.
      Set<Integer> mirrorSwitchPorts = new HashSet<>();
      Set<Integer> mirroredPorts = new HashSet<>();
      for (OswPortDO oswPort : switchDO.getOswPorts()) {
        if ("mirroring".equals(oswPort.getOperation())) {
          mirrorSwitchPorts.add(oswPort.getPort());
          if (oswPort.getMirroredPorts() != null) {
            mirroredPorts.addAll(oswPort.getMirroredPorts());
          }
        }
      }
      if (CollectionUtils.containsAny(mirrorSwitchPorts, lagSetting.getPorts())) {
        return new OperationResponse(ErrorCode.LAG_MEMBER_MIRRORING);
      }
      if (CollectionUtils.containsAny(mirroredPorts, lagSetting.getPorts())) {
        return new OperationResponse(ErrorCode.LAG_MEMBER_MIRRORED);
      }

      // check if member port also belongs to other lags.

      List<OswLagDO> oswLags = switchDO.getOswLags();
      // Ports in any other LAG are collected; this LAG's own current members are not, so they may
      // stay.
      Set<Integer> memberPortList = new HashSet<>();
      for (OswLagDO lag : oswLags) {
        if (!lag.getLagId().equals(lagId)) {
          memberPortList.addAll(lag.getPorts());
        }
      }

      if (CollectionUtils.containsAny(memberPortList, lagSetting.getPorts())) {
        log.warn("Choosing ports exists in other LAG members");
        return new OperationResponse(ErrorCode.LAG_PORT_ALREADY_EXISTS);
      }

      // Validate link_speed/duplex compatibility
      Set<OswLinkCap> linkCaps = getLagLinkCaps(lagSetting, switchDO, has1000m);

      // The speed and duplex check runs only when the request sets one of them; the other comes
      // from the stored LAG.
      if (lagSetting.getLinkSpeed() != null || lagSetting.getDuplex() != null) {

        int linkSpeed =
            lagSetting.getLinkSpeed() == null ? oldLagDO.getLinkSpeed()
                : lagSetting.getLinkSpeed();
        int duplex =
            lagSetting.getDuplex() == null ? oldLagDO.getDuplex() : lagSetting.getDuplex();

        if (!OswLinkCapSets.hasLinkCap(linkCaps, linkSpeed, duplex)) {
          log.debug("Invalid linkSpeed and duplex: {}/{} for lag {} of switch {}.",
              linkSpeed, duplex, lagId, switchDO.getMac());
          return new OperationResponse(ErrorCode.SWITCH_PORT_INVALID_LINK_SPEED_AND_DUPLEX);
        }
      }
    }

    // Spanning tree and loopback detection cannot both be requested on.
    if (Boolean.TRUE.equals(lagSetting.getSpanningTreeEnable())
        && Boolean.TRUE.equals(lagSetting.getLoopbackDetectEnable())) {
      return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
    }

    // lag ports & acl validate
    if (isAclBound(lagSetting.getPorts(), switchDO.getSite(), switchDO.getMac())) {
      // Reached only for a non-empty port set bound to a custom ACL; isAclBound is false when the
      // request has no port set.
      log.warn("Choosing ports exists in ACL binding list.");
      return new OperationResponse(ErrorCode.LAG_CAN_NOT_CONTAIN_ACL);
    }

    return SUCCESS;
  }

  /**
   * Intersects the link capabilities of all requested members, then drops half duplex, and
   * standard entries too when has1000m is true. For example, members with capabilities {a,b,c} and
   * {b,c} leave {b,c} before the removals. The iteration order does not matter because
   * intersection is order-free.
   */
  private Set<OswLinkCap> getLagLinkCaps(OswLagDO lagSetting, SwitchDO switchDO, boolean has1000m) {

    // The set starts empty and is seeded from the first member, so the first retainAll does not
    // wipe it.
    Set<OswLinkCap> linkCaps = new HashSet<>();
    boolean firstPort = true;
    for (int numPort : lagSetting.getPorts()) {
      OswPortCapDO portCap = switchDO.getOswPorts().get(numPort - 1).getPortCap();
      if (firstPort) {
        firstPort = false;
        linkCaps.addAll(portCap.getLinkCap());
      } else {
        linkCaps.retainAll(portCap.getLinkCap());
      }
    }

    linkCaps = OswLinkCapSets.removeHalfDuplex(linkCaps);
    if (has1000m) {
      linkCaps = OswLinkCapSets.removeStandardCap(linkCaps);
    }
    return linkCaps;
  }


  /**
   * 校验镜像端口设置。
   *
   * @param port 端口号
   * @param portSetting 新的端口设置
   * @param switchDO 交换机
   */
  private OperationResponse validateMirror(int port, OswPortDO portSetting,
      SwitchDO switchDO) {

    // Only a request that makes or keeps the port mirroring is checked; any other operation
    // passes.
    if (!"mirroring".equals(portSetting.getOperation())) {
      return SUCCESS;
    }

    // Validate mirror ports count of switch reaches maxMirrorGroup or not.
    int count = 0;
    // The port being edited is not counted, so re-saving a mirroring port does not hit its own
    // limit. For example, with a limit of 1 and port 3 already mirroring, editing port 3 passes
    // and editing port 4 fails.
    for (OswPortDO oswPort : switchDO.getOswPorts()) {
      if (oswPort.getPort() != port && "mirroring"
          .equals(oswPort.getOperation())) {
        count++;
      }
    }
    if (count >= switchDO.getDevCap().getMaxMirrorGroup()) {
      log.warn("Switch {} {} port reaches max limit: {}",
          switchDO.getMac(), "mirroring",
          switchDO.getDevCap().getMaxMirrorGroup());
      return new OperationResponse(ErrorCode.SWITCH_MIRROR_PORT_REACH_LIMIT);
    }

    // A mirroring port has to watch at least one port or LAG.
    if (CollectionUtils.isEmpty(portSetting.getMirroredPorts()) && CollectionUtils
        .isEmpty(portSetting.getMirroredLags())) {
      log.warn("Mirrored ports and lags are both empty.");
      return new OperationResponse(ErrorCode.MIRRORED_PORTS_LAGS_EMPTY);
    }

    // Ports and LAGs share one limit; 2 ports plus 1 LAG count as 3.
    int totalPorts = 0;
    totalPorts =
        totalPorts + (portSetting.getMirroredPorts() == null ? 0
            : portSetting.getMirroredPorts().size());
    totalPorts =
        totalPorts + (portSetting.getMirroredLags() == null ? 0
            : portSetting.getMirroredLags().size());
    if (totalPorts > switchDO.getDevCap().getMaxMirroredPort()) {
      return new OperationResponse(ErrorCode.MIRRORED_PORT_REACH_LIMIT);
    }

    // Validate mirrored port
    if (!CollectionUtils.isEmpty(portSetting.getMirroredPorts())) {
      // Each mirrored port must be in range and may not be the port itself, an aggregating port or
      // another mirroring port.
      for (Integer mirroredPort : portSetting.getMirroredPorts()) {
        if (port == mirroredPort) {
          return new OperationResponse(ErrorCode.MIRRORING_PORT_ITSELF);
        }
        if (mirroredPort < 1 || mirroredPort > switchDO.getDeviceMisc().getPortNum()) {
          return new OperationResponse(ErrorCode.MIRRORED_PORT_INVALID);
        } else if ("aggregating"
            .equals(switchDO.getOswPorts().get(mirroredPort - 1).getOperation())) {
          return new OperationResponse(ErrorCode.MIRRORED_PORT_AGGREGATING);
        } else if ("mirroring"
            .equals(switchDO.getOswPorts().get(mirroredPort - 1).getOperation())) {
          return new OperationResponse(ErrorCode.MIRRORED_PORT_MIRRORING);
        }
      }
    }

    // Validate mirrored lag
    if (!CollectionUtils.isEmpty(portSetting.getMirroredLags())) {
      // Each mirrored LAG must be in range and currently have members.
      for (Integer mirroredLag : portSetting.getMirroredLags()) {
        if (mirroredLag < 1 || mirroredLag > switchDO.getDevCap().getMaxLagNum()
            || switchDO.getOswLags().get(mirroredLag - 1).getPorts().isEmpty()) {
          return new OperationResponse(ErrorCode.MIRRORED_LAG_INVALID);
        }
      }
    }

    return SUCCESS;
  }

  /**
   * Checks a request that makes the port aggregating and returns the first failure. A lagSetting
   * must be given, with an id in range and a non-empty member set within the limit. No member may
   * use 802.1X, mirror, be mirrored, or belong to another LAG. The members must share a
   * non-default speed, and a new LAG needs a type. Any other operation passes.
   */
  private OperationResponse validateLagMember(int port, OswPortDO newPort, OswLagDO lagSetting,
      SwitchDO switchDO) {
    if ("aggregating".equals(newPort.getOperation())) {

      if (lagSetting == null) {
        log.warn("LagConfig cannot be null");
        return PARAM_ERROR;
      }

      // Checked here because moveLagMember indexes the LAG list with this id.
      if (lagSetting.getLagId() < 1 || lagSetting.getLagId() > switchDO.getDevCap().getMaxLagNum()) {
        return new OperationResponse(ErrorCode.LAG_NOT_EXIST);
      }

      if (CollectionUtils.isEmpty(lagSetting.getPorts())) {
        return new OperationResponse(ErrorCode.LAG_PORTS_CANNOT_BE_EMPTY);
      }
      if (lagSetting.getPorts().size() > switchDO.getDevCap().getMaxLagMember()) {
        return new OperationResponse(ErrorCode.LAG_MEMBER_EXCEED_LIMIT);
      }

      // Already range-checked by validatePortSetting before this method runs.
      OswPortDO newMemberPort = switchDO.getOswPorts().get(port - 1);
      if (newMemberPort != null && Boolean.TRUE.equals(newMemberPort.getDot1xEnable())) {
        return new OperationResponse(ErrorCode.LAG_CAN_NOT_CONTAIN_DOT1X_PORT);
      }

      // Check whether a member port is of type PortTypes.Port
      boolean has1000m = false;
      // Out-of-range member numbers are rejected before the list is indexed.
      for (int numPort : lagSetting.getPorts()) {
        if (numPort < 1 || numPort > switchDO.getDeviceMisc().getPortNum()) {
          return new OperationResponse(ErrorCode.LAG_MEMBER_MIRRORING);
        }
        OswPortDO memberOswPort = switchDO.getOswPorts().get(numPort - 1);
        if (memberOswPort != null && !has1000m) {
          OswPortCapDO portCap = memberOswPort.getPortCap();
          if (portCap != null && Objects.equals(PortTypes.Port.VALUE, portCap.getPortType())) {
            has1000m = true;
          }
        }

        // The edited port's 802.1X state was checked before the loop.
        if (numPort == port) { // the port itself was checked above
          continue;
        }

        if (Boolean.TRUE.equals(memberOswPort.getDot1xEnable())) {
          return new OperationResponse(ErrorCode.LAG_CAN_NOT_CONTAIN_DOT1X_PORT);
        }

      }

      // Validate mirroring ports & rules
      Set<Integer> mirrorSwitchPorts = new HashSet<>();
      Set<Integer> mirroredPorts = new HashSet<>();
      // The edited port is left out because this request is turning it into an aggregating port,
      // even if it is currently mirroring.
      for (OswPortDO oswPort : switchDO.getOswPorts()) {
        if (port != oswPort.getPort() && "mirroring"
            .equals(oswPort.getOperation())) {
          mirrorSwitchPorts.add(oswPort.getPort());
          if (oswPort.getMirroredPorts() != null) {
            mirroredPorts.addAll(oswPort.getMirroredPorts());
          }
        }
      }

      if (CollectionUtils.containsAny(mirrorSwitchPorts, lagSetting.getPorts())) {
        return new OperationResponse(ErrorCode.LAG_MEMBER_MIRRORING);
      }
      if (CollectionUtils.containsAny(mirroredPorts, lagSetting.getPorts())) {
        return new OperationResponse(ErrorCode.LAG_MEMBER_MIRRORED);
      }

      // check if member port also belongs to other lags.
      List<OswLagDO> oswLags = switchDO.getOswLags();
      Set<Integer> memberPortList = new HashSet<>();
      for (OswLagDO lag : oswLags) {
        if (!lag.getLagId().equals(lagSetting.getLagId())) {
          memberPortList.addAll(lag.getPorts());
        }
      }

      // The edited port is removed before the comparison, since moveLagMember takes it out of any
      // other LAG it belongs to.
      Set<Integer> memberPorts = new HashSet<>(lagSetting.getPorts());
      memberPorts.remove(port);
      if (CollectionUtils.containsAny(memberPortList, memberPorts)) {
        log.warn("Choosing ports exists in other LAG members");
        return new OperationResponse(ErrorCode.LAG_PORT_ALREADY_EXISTS);
      }

      // A new LAG needs its type in the request, because moveLagMember copies it onto the stored
      // LAG on ADD.
      if (oswLags.get(lagSetting.getLagId() - 1).getPorts().isEmpty()
          && lagSetting.getLagType() == null) {
        return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS,
            "lagSetting parameter [lagType] should not be null.", null);
      }

      // Validate if link_speed/duplex can be supported or not.
      Set<OswLinkCap> linkCaps = getLagLinkCaps(lagSetting, switchDO, has1000m);

      // Counts common capabilities with a real, non-default speed; at least one is needed. For
      // example, a set holding only a Default-speed entry counts 0 and the port is refused.
      long supportFlag = linkCaps.stream().filter(
          cap -> {
            if (cap.getLinkSpeed() == null
                || Objects.equals(cap.getLinkSpeed(), LinkSpeedConst.Default.VALUE)) {
              return false;
            } else {
              return true;
            }
          }).count();

      if (CollectionUtils.isEmpty(linkCaps) || supportFlag <= 0) {
        return new OperationResponse(ErrorCode.LAG_MEMBER_INVALID, "switching port can't join "
            + "lag because of not compatible linkspeed/duplex");
      }

      // As for LAG edits, spanning tree and loopback detection cannot both be requested on.
      if (Boolean.TRUE.equals(lagSetting.getSpanningTreeEnable())
          && Boolean.TRUE.equals(lagSetting.getLoopbackDetectEnable())) {
        return PARAM_ERROR;
      }

      if (isAclBound(lagSetting.getPorts(), switchDO.getSite(), switchDO.getMac())) {
        log.warn("Choosing ports exists in ACL binding list.");
        return new OperationResponse(ErrorCode.LAG_CAN_NOT_CONTAIN_ACL);
      }
    }
    return SUCCESS;
  }

  /**
   * A null or empty set is never bound; otherwise the ports are passed to the ACL service as a
   * list.
   */
  private boolean isAclBound(Set<Integer> ports, String siteId, String mac) {
    if (CollectionUtils.isEmpty(ports)) {
      return false;
    }
    return aclService.isAnyPortInCustomAcl(siteId, mac,
        ports.stream().collect(Collectors.toList()));
  }

  /**
   * Supplies the encoder that builds LAG entry configs; applyPortSettings, applyLagSettings and
   * getPortStatus use it.
   */
  public void setOswSettingEncoder(OswSettingEncoder oswSettingEncoder) {
    this.oswSettingEncoder = oswSettingEncoder;
  }

  /**
   * Supplies the encoder for port, mirror, PoE and LAG port configs, used on nearly every path.
   */
  public void setOswPortSettingEncoder(OswPortSettingEncoder portSettingEncoder) {
    this.portSettingEncoder = portSettingEncoder;
  }

  /**
   * Supplies the service that sends the setting messages to devices.
   */
  public void setOswSetMsgService(OswSetMsgService oswSetMsgService) {
    this.oswSetMsgService = oswSetMsgService;
  }

  /**
   * Supplies the lookup that applyPortSettings and applyLagSettings use to load the switch.
   */
  public void setOswRepoService(OswRepoService oswRepoService) {
    this.oswRepoService = oswRepoService;
  }

  /**
   * Supplies the ACL lookup used by isAclBound.
   */
  public void setAclService(AclService aclService) {
    this.aclService = aclService;
  }

}
