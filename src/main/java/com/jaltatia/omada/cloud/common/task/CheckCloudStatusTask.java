/*
 * Every 10 seconds, on hardware controllers that are not cloud-based, shows the cloud connection
 * and binding state on the system LED and then asks HwcService to sync upgrade status. The last
 * LED state is kept in connectionState, and most LED calls are made only when that state changes,
 * so a steady state leaves the LED alone. Unconfigured controllers choose blink, on or off from
 * the connection and from whether a current user exists. Configured controllers choose from the
 * cloud access setting and the connection. All four services must be set before the task runs.
 */
package com.jaltatia.omada.cloud.common.task;

import com.jaltatia.eap.cloudsdk.client.ConnectionStatus;
import com.jaltatia.omada.cloud.hwc.HwcService;
import com.jaltatia.omada.cloud.platform.CloudClientManager;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.domain.entity.omada.global.setting.InitializationInfoDO;
import com.jaltatia.omada.manager.repository.global.setting.CloudDeviceInfoRepoService;
import com.jaltatia.omada.manager.repository.global.setting.InitializationInfoRepoService;
import com.jaltatia.omada.manager.repository.user.UserRepoService;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A task regularly trying to check cloud related status.
 */
@KeepClassNameAndSetter
public class CheckCloudStatusTask extends ScheduledTask {
    private Logger logger = LoggerFactory.getLogger(CheckCloudStatusTask.class);

    /**
     * Set once per class in the static block: nextInt(30) gives 0 to 29, so the delay is 30 to 59
     * seconds.
     */
    private static final int initialDelaySeconds;

    private static final int periodSeconds = 10;

    /**
     * Passed to blinkSystemLed when the controller is connected but has no owner.
     */
    private static final long blinkIntervalMs = 1000L;

    private HwcService hwcService;

    private CloudDeviceInfoRepoService cloudDeviceInfoRepoService;

    private InitializationInfoRepoService initializationInfoRepoService;

    private UserRepoService userRepoService;

    /**
     * Starts as DISCONNECTED, so an unconfigured, disconnected controller gets no turn-off call on
     * its first cycle. Volatile makes each write visible to whichever pool thread runs the next
     * cycle.
     */
    private volatile CloudConnectionState connectionState = CloudConnectionState.DISCONNECTED;

    static {
        Random random = new Random();

        initialDelaySeconds = random.nextInt(30) + 30;
    }

    public void scheduleTask() {
        // Software controllers never schedule this task.
        if (OmadacType.isSoftware()) {
            return;
        }

        ThreadPools.scheduleAtFixedRate(this, initialDelaySeconds, periodSeconds, TimeUnit.SECONDS);
    }

    protected boolean shouldRun() {
        // A cloud-based controller does not run it.
        return !OmadacType.isCloudBase();
    }

    @Override
    protected boolean processCycle() {
        // Skipped cycles still return true.
        if (!shouldRun()) {
            return true;
        }
        try {
            // An exception in updateLedState also skips syncUpgradeStatus for that run. The task still
            // returns true and keeps its schedule.
            updateLedState();

            hwcService.syncUpgradeStatus();
        } catch (Exception e) {
            logger.error(e.toString(), e);
        }

        return true;
    }

    private void updateLedState() {
        InitializationInfoDO initializationInfoDO = initializationInfoRepoService.getInitializationInfo();
        // A missing initialization record counts as unconfigured.
        if (initializationInfoDO == null || !initializationInfoDO.getConfigured()) {
            logger.debug("Controller not configured. Check connecting info.");

            ConnectionStatus status = CloudClientManager.getInstance().getConnectionStatus();
            if (status != null && status.equals(ConnectionStatus.CONNECTED)) {
                if (userRepoService.findCurrentUser() == null) {
                    // Example: while the controller waits for binding over many cycles,
                    // blinkSystemLed is called once on the first such cycle and not again until
                    // the state has moved elsewhere and back.
                    if (!connectionState.equals(CloudConnectionState.CONNECTED_WAIT_BINDING)) {
                        connectionState = CloudConnectionState.CONNECTED_WAIT_BINDING;

                        hwcService.blinkSystemLed(blinkIntervalMs);
                        logger.info("Current device is not bound, so blinks led.");
                    }
                } else {
                    if (!connectionState.equals(CloudConnectionState.CONNECTED_BOUND)) {
                        connectionState = CloudConnectionState.CONNECTED_BOUND;

                        hwcService.turnOnSystemLed();
                        logger.info("Current device is bound and cloud connection is connected, so turns on led.");
                    }
                }
            } else {
                // A null status is treated as disconnected here.
                if (!connectionState.equals(CloudConnectionState.DISCONNECTED)) {
                    connectionState = CloudConnectionState.DISCONNECTED;

                    hwcService.turnOffSystemLed();
                    logger.info("Cloud connection is not connected, so turn off led.");
                }
            }
        } else {
            // Disabled cloud access turns the LED off once and takes priority over the connection
            // status.
            if (!cloudDeviceInfoRepoService.isCloudAccessEnable()) {
                if (!connectionState.equals(CloudConnectionState.DISABLED)) {
                    connectionState = CloudConnectionState.DISABLED;

                    logger.info("Cloud Access is not enable, so turn off led.");
                    hwcService.turnOffSystemLed();
                }
            } else {
                ConnectionStatus status = CloudClientManager.getInstance().getConnectionStatus();
                // Entered when connected, or when already DISCONNECTED_BOUND. So turnOffSystemLed in the
                // else runs once on entering that state. A null status always takes the else.
                if (status != null && (status.equals(ConnectionStatus.CONNECTED)
                        || connectionState.equals(CloudConnectionState.DISCONNECTED_BOUND))) {
                    // Example: from CONNECTED_BOUND the link drops with a non-null status, the
                    // else branch sets DISCONNECTED_BOUND and turns the LED off; later cycles that
                    // are still disconnected enter here and do nothing; on reconnect the state
                    // returns to CONNECTED_BOUND and the LED turns on.
                    if (status.equals(ConnectionStatus.CONNECTED)) {
                        if (!connectionState.equals(CloudConnectionState.CONNECTED_BOUND)) {
                            connectionState = CloudConnectionState.CONNECTED_BOUND;

                            hwcService.turnOnSystemLed();
                            logger.info("Current device is bound and cloud connection is connected, so turns on led.");
                        }
                    }
                } else {
                    // This branch does not check the previous state, so with a null status the
                    // turn-off call and its log repeat on every cycle.
                    connectionState = CloudConnectionState.DISCONNECTED_BOUND;
                    hwcService.turnOffSystemLed();
                    logger.info("Cloud connection is not connected, so turn off led.");
                }
            }
        }
    }

    /**
     * Sets HWC service.
     *
     * @param hwcService HWC service
     */
    public void setHwcService(HwcService hwcService) {
        // Used both for the LED calls and for syncUpgradeStatus on each cycle.
        this.hwcService = hwcService;
    }

    /**
     * Sets Cloud device info repo service.
     *
     * @param cloudDeviceInfoRepoService Cloud device info repo service
     */
    public void setCloudDeviceInfoRepoService(
            CloudDeviceInfoRepoService cloudDeviceInfoRepoService) {
        this.cloudDeviceInfoRepoService = cloudDeviceInfoRepoService;
    }

    /**
     * Set Initialization repo service.
     *
     * @param initializationInfoRepoService initialization information
     */
    public void setInitializationInfoRepoService(
            InitializationInfoRepoService initializationInfoRepoService) {
        this.initializationInfoRepoService = initializationInfoRepoService;
    }

    /**
     * Set user repo service.
     *
     * @param userRepoService user information
     */
    public void setUserRepoService(UserRepoService userRepoService) {
        this.userRepoService = userRepoService;
    }
}
