package com.jaltatia.omada.cloud.common.device.task;

import com.jaltatia.omada.cloud.common.device.CloudDeviceUpgradeService;
import com.jaltatia.omada.cloud.common.device.cache.ModelStatusStore;
import com.jaltatia.omada.cloud.common.device.cache.UpgradeStatus;
import com.jaltatia.omada.common.constant.UpgradeState;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;

import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;
import org.springframework.util.CollectionUtils;

/**
 * This is a task which can handle rolling upgrade.
 * <p>The real time handle device is in queue's head.</p>
 * <p>Every time we pick a device from queue and try to upgrade it.</p>
 * <p>[if device is upgrading] wait for it.</p>
 * <p>[if start upgrading failed] jump to next device.</p>
 * <p>[if device existed in result list] jump to next device.</p>
 */
@Slf4j
@KeepClassNameAndSetter
public class RollingUpgradeProcessTask implements Runnable {

  private CloudDeviceUpgradeService cloudDeviceUpgradeService;

  private DeviceRepository deviceRepository;

  private String siteKey;

  /**
   * One task per site; it works through that site's device queue in ModelStatusStore.
   */
  public RollingUpgradeProcessTask(String siteKey) {
    this.siteKey = siteKey;
  }

  @Override
  public void run() {
    // Beans are looked up from the Spring context on the first run only.
    initServices();
    try {
      // Checks the queue head every 5 s until the queue is empty. The head stays in place while
      // its upgrade runs.
      while (!ModelStatusStore.isEmptyQueue(siteKey)) {
        log.debug("Rolling upgrade task of site {} is running.", siteKey);
        try {
          Thread.sleep(5000L);
        } catch (InterruptedException e) {
          log.warn("rollingUpgradeProcess thread sleep exception", e);
          // Restores the interrupt flag and stops the task.
          Thread.currentThread().interrupt();
          return;
        }
        processHeadDevice();
      }
    } catch (Exception e) {
      log.error("rollingUpgradeProcessTask error.", e);
    } finally {
      // The site's queue is cleared even after an error, so a later task starts empty.
      ModelStatusStore.clearDeviceQueue(siteKey);
    }
  }

  private void initServices() {
    if (cloudDeviceUpgradeService != null) {
      return;
    }
    // look up beans lazily from the Spring context
    cloudDeviceUpgradeService = (CloudDeviceUpgradeService) SpringContextHolder
        .getBean("cloudDeviceUpgradeService");
    deviceRepository = SpringContextHolder.getBean(DeviceRepository.class);
  }

  private void processHeadDevice() {
    String mac = ModelStatusStore.getHeadDevice(siteKey);
    if (StringUtil.isBlank(mac)) {
      log.error("Something went wrong in rolling upgrade progress.");
      ModelStatusStore.pollDevice(siteKey);
      return;
    }

    DeviceDO deviceDO = deviceRepository.findByMac(mac);
    if (deviceDO == null) {
      log.error("Current handle device does not exist.");
      ModelStatusStore.pollDevice(siteKey);
      return;
    }

    ConcurrentHashMap<String, UpgradeState> rollUpResult = ModelStatusStore.rollUpResultMap.get(siteKey);
    // A device that already has a result is skipped without another attempt.
    if (!CollectionUtils.isEmpty(rollUpResult) && rollUpResult.containsKey(mac)) {
      ModelStatusStore.pollDevice(siteKey);
      return;
    }

    ModelStatusStore.OnlineUpgradeInfo deviceUpgradeInfo = ModelStatusStore
        .getDeviceUpgradeInfo(mac);
    // A device that isn't IDLE is still upgrading; it stays at the head and is checked again on
    // the next pass.
    if (deviceUpgradeInfo != null && deviceUpgradeInfo.getStatus().getCode() != UpgradeStatus.IDLE
        .getCode()) {
      return;
    }

    // After a successful start the device stays at the head and is removed on a later pass by one
    // of the checks above.
    if (!cloudDeviceUpgradeService.startDownloadAndUpgrade(mac).success()) {
      // An existing but empty map is replaced by a new one too. The put below stores whichever map
      // is used.
      if (CollectionUtils.isEmpty(rollUpResult)) {
        rollUpResult = new ConcurrentHashMap<>();
      }
      rollUpResult.put(mac, UpgradeState.GENERAL_ERROR);
      ModelStatusStore.rollUpResultMap.put(siteKey, rollUpResult);
      ModelStatusStore.pollDevice(siteKey);
    }
  }
}
