/*
 * Sends one upgrade request to one device, gated by a request limiter in UpgradeStateManager. The
 * request goes out only after the limiter grants a slot and the device's state has been moved to
 * UPGRADE_REQUESTED. If that state change is refused, the slot is released at once, and a device
 * that gets no slot is skipped. If anything throws, a held slot is released and the service resets
 * the device's upgrade task.
 */
package com.jaltatia.omada.device.monitor.upgrade.task;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.UpgradeState;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.monitor.manage.message.UpgradeMsgService;
import com.jaltatia.omada.device.monitor.upgrade.DeviceUpgradeMtrService;
import com.jaltatia.omada.device.monitor.upgrade.cache.UpgradeStateManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpgradeRequestTask implements Runnable {

	private static final Logger log = LoggerFactory.getLogger(UpgradeRequestTask.class);
	private String mac;
	private DeviceTypeEnum deviceType;
	private Integer firmwareId;
	private String upgradeId;

	private UpgradeMsgService upgradeMsgService;
	private DeviceUpgradeMtrService upgradeMtrService;

	public UpgradeRequestTask(String mac, DeviceTypeEnum deviceType, Integer firmwareId,
							  String upgradeId) {
		this.mac = mac;
		this.deviceType = deviceType;
		this.firmwareId = firmwareId;
		this.upgradeId = upgradeId;
		this.upgradeMsgService = SpringContextHolder.getBean(UpgradeMsgService.class);
		this.upgradeMtrService = SpringContextHolder.getBean(DeviceUpgradeMtrService.class);
	}

	@Override
	public void run() {
		// Records whether a slot was granted, so the catch block releases it only when it is held.
		boolean flag = false;
		try {
			log.info("try to get limiter for sending UPGRADE_REQUEST to mac[{}], upgradeId[{}]", mac, upgradeId);

			flag = UpgradeStateManager.isRequestAllowed(mac);
			if (flag) {
				log.info("do get limiter, send UPGRADE_REQUEST to mac[{}], upgradeId[{}]", mac, upgradeId);
				// The state change comes before the message, so a device whose change is refused
				// never gets the request; on success run keeps the slot, and
				// DeviceUpgradeStaticTask releases it when the device times out.
				if (UpgradeStateManager.updateDeviceUpgradeStatus(upgradeId, mac, UpgradeState.UPGRADE_REQUESTED)) {
					upgradeMsgService.upgradeDevice(mac, deviceType, firmwareId);
				} else {
					UpgradeStateManager.releaseRequest(mac);
					log.warn("send UPGRADE_REQUEST to mac[{}] status check failed, release limiter, upgradeId[{}]", mac, upgradeId);
				}
			} else {
				log.warn("can't get limiter for sending UPGRADE_REQUEST to mac[{}], upgradeId[{}], skip this device", mac, upgradeId);
				return;
			}
		} catch (Exception ex) {
			log.error("send UPGRADE_REQUEST to mac[{}] failed, release limiter, upgradeId[{}]", mac, upgradeId, ex);
			if (flag) {
				UpgradeStateManager.releaseRequest(mac);
			}
			// The reset runs even when no slot was held, since the failure may come from the
			// limiter call itself.
			this.upgradeMtrService.resetUpgradeTask(mac);
		}
	}

}
