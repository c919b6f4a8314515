/*
 * Checks EnvChecker's HTTP port check against the ports set in the test home's omada.properties.
 * It must return 0 while those ports are free. Once the manage and portal HTTPS ports are bound,
 * it must return -1 with a single error message listing both. LaunchFacade.init() comes before the
 * check so the message is queued and can be read with takeMessage. The try block closes both
 * sockets before that read.
 */
package com.jaltatia.omada.start;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jaltatia.omada.common.launch.LaunchFacade;
import com.jaltatia.omada.common.launch.message.LaunchMessage;
import com.jaltatia.omada.common.launch.message.LaunchMessageType;
import com.jaltatia.omada.common.omadac.config.ConfigLoader;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

class EnvCheckerTest {

    @Test
    void busyPortsFailTheCheckWithOneMessageNamingThemAll() throws Exception {
        TestHome.prepare();
        ConfigLoader.loadDirectory(TestHome.home.resolve("properties").toFile());
        // This must pass first, so the later -1 comes from the two sockets alone.
        assertEquals(0, EnvChecker.checkHttpEnv());

        int manageHttps = Integer.parseInt(ConfigLoader.getConfig("omada.properties").getProperty("manage.https.port"));
        int portalHttps = Integer.parseInt(ConfigLoader.getConfig("omada.properties").getProperty("portal.https.port"));
        LaunchFacade.init();
        try (ServerSocket first = bind(manageHttps); ServerSocket second = bind(portalHttps)) {
            assertEquals(-1, EnvChecker.checkHttpEnv());
        }
        LaunchMessage message = LaunchFacade.takeMessage();
        assertEquals(LaunchMessageType.ERROR, message.getType());
        assertEquals("Ports " + manageHttps + " and " + portalHttps
                + " are already in use. Please free them or change the ports, then start the controller again.",
                message.getContent());
    }

    private static ServerSocket bind(int port) throws Exception {
        // Bound on all local addresses at the configured port, so the check finds that port taken.
        ServerSocket socket = new ServerSocket();
        socket.bind(new InetSocketAddress(port));
        return socket;
    }
}
