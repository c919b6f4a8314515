/*
 * Starts the discovery process by booting the event server, scheduling a periodic device timeout
 * check and setting a runtime flag. Then, whether or not startup succeeded, it records the process
 * id, starts an event processing thread and runs DiscoveryUtility. A startup failure does not end
 * the process; its localized message is stored through SessionState.setInitialSessionId.
 */
package com.jaltatia.omada.discovery;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.omadac.RuntimeFlags;
import com.jaltatia.omada.device.net.exception.AdoptException;
import com.jaltatia.omada.discovery.event.EventProcessService;
import com.jaltatia.omada.discovery.event.EventServerBootstrap;
import com.jaltatia.omada.discovery.i18n.Messages;
import com.jaltatia.omada.discovery.support.SessionState;
import com.jaltatia.omada.discovery.task.DeviceTimeoutTask;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClass
public class Launcher {
    private static final Logger logger = LoggerFactory.getLogger(Launcher.class);

    /**
     * Period in seconds between device timeout checks.
     */
    private static final int UTILITY_TIMER_SCHEDULE_PERIOD = 10;

    public static void main(String[] args) {
        try {
            EventServerBootstrap.start();
            startTimeoutTask();
            // Reached only when the event server and the timeout task both started; any exception
            // skips it.
            applyOmadacMode(true);
        } catch (AdoptException e) {

            // An AdoptException gets a fixed port-occupied message instead of the exception's own
            // text.
            logger.error("Failed to start discovery utility.", e);
            SessionState.setInitialSessionId(Messages.localize("g.error.eap.portOccupied.front")
                    + " " + Messages.localize("g.error.eap.portOccupied.back"));
            return;
        } catch (Exception e) {
            logger.error("Failed to start discovery utility.", e);
            // Uses the cause's message when there is one, so a wrapped exception reports its
            // underlying reason.
            SessionState.setInitialSessionId(Messages.localize("g.error.launch") +
                    (e.getCause() != null ? e.getCause().getMessage() : e.getMessage())
                    + " " + Messages.localize("g.error.checkTip"));
            // The return still runs the finally block, so the utility launches even after a
            // failure.
            return;
        } finally {
            // Runs before the event thread and DiscoveryUtility start, so the session id is
            // already set for both.
            initNetworkContext();
            new Thread(new EventProcessService()).start();

            logger.info("going start DiscoveryUtility");
            // Blocks until the JavaFX application exits.
            DiscoveryUtility.run();
        }
    }

    public static void startTimeoutTask() {
        // First run after 300 seconds, then every 10 seconds at a fixed rate.
        ThreadPools.newSingleThreadScheduler("utility-device-timeout-service").scheduleAtFixedRate(
                new DeviceTimeoutTask(), 300,
                UTILITY_TIMER_SCHEDULE_PERIOD, TimeUnit.SECONDS
        );
    }

    private static void applyOmadacMode(boolean omadacMode) {
        RuntimeFlags.setInitialized(omadacMode);
    }

    private static void initNetworkContext() {
        // The session id is the current OS process id written as a decimal string.
        SessionState.setSessionId(String.valueOf(ProcessHandle.current().pid()));
    }

}
