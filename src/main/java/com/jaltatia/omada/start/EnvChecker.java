/*
 * Checks whether the ports the controller needs are already taken, returning 0 if all are free and
 * -1 otherwise. Both public checks take a port list from SystemUtil and share checkPorts, which
 * logs each busy port, builds one localised error text and offers it to LaunchFacade as an error
 * message.
 */
package com.jaltatia.omada.start;

import com.jaltatia.omada.common.exception.ErrorCode;
import com.jaltatia.omada.common.launch.LaunchFacade;
import com.jaltatia.omada.common.launch.message.LaunchMessageType;
import com.jaltatia.omada.common.util.SystemUtil;
import com.jaltatia.omada.facade.i18n.Messages;
import com.jaltatia.omada.start.error.StartException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnvChecker {

    private static final Logger logger = LoggerFactory.getLogger(EnvChecker.class);

    private EnvChecker() {
        // Do Nothing
    }

    public static int checkEnv() {
        logger.debug("going to check env");
        return checkPorts(SystemUtil.getRequiredPorts().toArray(new Integer[0]));
    }

    public static int checkHttpEnv() {
        logger.debug("going to check http and https env");
        return checkPorts(SystemUtil.getWebPorts().toArray(new Integer[0]));
    }

    /**
     * An empty list returns 0. An IOException while probing any port aborts the check at once with
     * a StartException, so the ports after it are not probed.
     */
    private static int checkPorts(Integer... ports) {
        List<Integer> failedPorts = new ArrayList<>(ports.length);
        for (int port : ports) {
            try {
                if (SystemUtil.isPortInUse(port)) {
                    failedPorts.add(port);
                    logger.error("Port {} is already in use.", port);
                }
            } catch (IOException e) {
                logger.warn(e.toString());
                throw new StartException(ErrorCode.SYSTEM_IO_ERROR, e.getMessage());
            }
        }

        if (failedPorts.size() > 0) {
            StringBuilder sb = new StringBuilder();
            // For three busy ports A, B, C the text is portCapital(A), then port(B) for each
            // middle entry, then the last character of that text is dropped before
            // multiPortInUse(C) is appended; with two ports no middle entries are added.
            if (failedPorts.size() == 1) {
                sb.append(Messages.get("launch.err.singlePortInUse", failedPorts.get(0)));
            } else {
                logger.debug("{}", failedPorts.get(0));
                sb.append(Messages.get("launch.err.portCapital", failedPorts.get(0)));
                for (int i = 1; i < failedPorts.size() - 1; i++) {
                    sb.append(Messages.get("launch.err.port", failedPorts.get(i)));
                }
                sb.setLength(sb.length() - 1);
                sb.append(Messages.get("launch.err.multiPortInUse", failedPorts.get(failedPorts.size() - 1)));
            }
            logger.error(sb.toString());
            LaunchFacade.offerMessage(LaunchMessageType.ERROR, sb.toString());
            return -1;
        }
        return 0;
    }
}
