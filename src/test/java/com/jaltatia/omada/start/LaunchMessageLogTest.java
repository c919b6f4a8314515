/*
 * Checks that when LaunchFacade has not been initialized, a busy-port error from EnvChecker is
 * written to LaunchFacade's Log4j logger. An appender attached to that logger collects the
 * formatted text of each event. The test then binds the manage HTTPS port from the test home's
 * omada.properties, runs the check, and looks for the one-port wording of the message among the
 * collected lines.
 */
package com.jaltatia.omada.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.omada.common.launch.LaunchFacade;
import com.jaltatia.omada.common.omadac.config.ConfigLoader;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;

class LaunchMessageLogTest {

    @Test
    void withoutAFacadeWindowABusyPortMessageGoesToTheLog() throws Exception {
        TestHome.prepare();
        ConfigLoader.loadDirectory(TestHome.home.resolve("properties").toFile());
        // Copy-on-write, since the appender may be called from whichever thread logs.
        List<String> logged = new CopyOnWriteArrayList<>();
        AbstractAppender appender = new AbstractAppender("capture", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                logged.add(event.getMessage().getFormattedMessage());
            }
        };
        // Started before it is attached, so it takes events once on the logger.
        appender.start();
        Logger logger = (Logger) LogManager.getLogger(LaunchFacade.class);
        logger.addAppender(appender);
        // INFO lets the error event through, whatever level the logger had before.
        logger.setLevel(Level.INFO);

        int port = Integer.parseInt(ConfigLoader.getConfig("omada.properties").getProperty("manage.https.port"));
        try (ServerSocket socket = new ServerSocket()) {
            socket.bind(new InetSocketAddress(port));
            assertEquals(-1, EnvChecker.checkHttpEnv());
        }
        // The captured lines are the failure message, so a differently worded log shows what was
        // actually written.
        assertTrue(logged.contains("Error: Port " + port
                + " is already in use. Please free it or change the port, then start the controller again."), logged.toString());
    }
}
