/*
 * Entry point that tries to start discovery, then always brings up the JavaFX window, whether or
 * not that start succeeded. A failed start is not fatal: the catch blocks store an error text
 * through SessionState.setInitialSessionId, and RootPane later reads it back and shows it in a
 * message dialog. The finally block stores the host session ID, runs EventProcessService on its
 * own thread and then hands control to DiscoveryUtility, which blocks until the window closes.
 */
package com.jaltatia.omada.discovery;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.common.omadac.Controller;
import com.jaltatia.omada.common.util.OsUtils;
import com.jaltatia.omada.device.net.exception.AdoptException;
import com.jaltatia.omada.discovery.event.DiscoveryStarter;
import com.jaltatia.omada.discovery.event.EventProcessService;
import com.jaltatia.omada.discovery.i18n.Messages;
import com.jaltatia.omada.discovery.support.SessionState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClass
public class Launcher {
    private static final Logger logger = LoggerFactory.getLogger(Launcher.class);
    
    
    public static void main(String[] args) {
        try {
            DiscoveryStarter.start();
            // Reached only when start returns normally, so Controller.setStarted is never called
            // after a failure.
            setStarted(true);
        } catch (AdoptException ex) {
            logger.error("Failed to start discovery utility.", ex);
            SessionState.setInitialSessionId(Messages.get("g.error.eap.portOccupied.front") + " " +
                    Messages.get("g.error.eap.portOccupied.back"));
            // The return does not skip the finally block, so the UI still starts and shows this
            // message.
            return;
        } catch (Exception ex) {
            logger.error("Failed to start discovery utility.", ex);
            // Uses the message of the wrapped cause when there is one, otherwise the exception's
            // own; string concatenation turns a null message into the text null.
            Throwable reason = ex.getCause() != null ? ex.getCause() : ex;
            SessionState.setInitialSessionId(Messages.get("g.error.launch") + reason.getMessage()
                    + " " + Messages.get("g.error.checkTip"));
            return;
        } finally {
            initHost();
            new Thread(new EventProcessService()).start();
            logger.info("going start DiscoveryUtility");
            DiscoveryUtility.run();
        }
    }

    private static void setStarted(boolean started) {
        Controller.setStarted(started);
    }

    private static void initHost() {
        SessionState.setSessionId(OsUtils.getSessionId());
    }
}
