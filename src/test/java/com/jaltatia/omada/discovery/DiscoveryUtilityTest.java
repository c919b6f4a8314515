package com.jaltatia.omada.discovery;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jaltatia.omada.discovery.context.model.DeviceModel;
import com.jaltatia.omada.discovery.context.model.DeviceStatus;
import com.jaltatia.omada.discovery.support.SessionState;
import com.jaltatia.omada.discovery.ui.UiRegistry;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.scene.control.TableRow;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.testfx.api.FxRobot;
import org.testfx.util.WaitForAsyncUtils;

import standin.device.UtilityResponder;

/**
 * The discovery utility started once as Launcher starts it (its device servers on 29810-29812 and
 * its window), headless on Monocle, with a device stand-in that answers its protocol. Setting a
 * controller address (on one device or in the batch) cannot run: the adopt request carries the hash of
 * the device password through ShaUtil's default digest, whose algorithm name is one of the hidden
 * strings (README).
 */
class DiscoveryUtilityTest {

    /**
     * The device password the responder is started with.
     */
    private static final String PASSWORD = "device-pass";

    private static Path home;
    private static FxRobot robot;
    private static UtilityResponder single;

    @BeforeAll
    static void startUtility() throws Exception {
        // These properties are set before Launcher.main starts the FX toolkit. They select
        // TestFX's glass robot and the headless Monocle platform with software rendering.
        System.setProperty("testfx.robot", "glass");
        System.setProperty("testfx.headless", "true");
        System.setProperty("glass.platform", "Monocle");
        System.setProperty("monocle.platform", "Headless");
        System.setProperty("prism.order", "sw");
        // eap.home points the utility at a new temporary directory, and the responder is given the
        // adopt.pub path under that same directory below.
        home = Files.createTempDirectory("discovery-home");
        System.setProperty("eap.home", home.toString());

        // Launcher.main runs on its own daemon thread, so the test thread is not blocked by it and
        // the JVM can exit while it still runs.
        Thread program = new Thread(() -> Launcher.main(new String[0]), "discovery-utility");
        program.setDaemon(true);
        program.start();
        // Waits up to 60 seconds until the discovery pane sits in a scene whose window is showing.
        // Each link is checked for null because pane, scene and window appear one after another as
        // the UI is built.
        WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS, () -> UiRegistry.getDiscoveryPane() != null
                && UiRegistry.getDiscoveryPane().getScene() != null
                && UiRegistry.getDiscoveryPane().getScene().getWindow() != null
                && UiRegistry.getDiscoveryPane().getScene().getWindow().isShowing());
        // Launcher keeps the reason it could not open its device ports (29810-29812) for the window.
        assertEquals("", SessionState.getInitialSessionId(), "the utility did not start");
        robot = new FxRobot();

        File key = home.resolve("data").resolve("adopt.pub").toFile();
        single = UtilityResponder.start("ap", "02-D1-5C-00-00-01", "EAP225", PASSWORD, "127.0.0.1", 29810, 29811, key);
    }

    @AfterAll
    static void stopStandIns() {
        // single is still null here if setup failed before or while the responder started.
        if (single != null) {
            single.close();
        }
    }

    @Test
    void theWindowListsTheStandIn() throws Exception {
        // The row appears only after the responder's announcement has been handled, so it is
        // polled instead of read once.
        waitFor(() -> row("02-D1-5C-00-00-01") != null);
        DeviceModel device = fx(() -> row("02-D1-5C-00-00-01").getItem());
        assertEquals("EAP225", device.getModel());
        assertEquals("127.0.0.1", device.getIp());
        // A device that has just been discovered shows the PENDING status name.
        assertEquals(DeviceStatus.PENDING.getName(), device.getStatus());
    }

    @SuppressWarnings("unchecked")
    private static TableRow<DeviceModel> row(String mac) {
        // Looks up every rendered table row and keeps those whose item has the given MAC; rows
        // without an item are skipped. Returns the first match, or null if there is none. It reads
        // nodes, so it is called only inside fx or waitFor.
        List<TableRow<DeviceModel>> rows = robot.lookup(".table-row-cell").queryAllAs(TableRow.class).stream()
                .map(row -> (TableRow<DeviceModel>) row)
                .filter(row -> row.getItem() != null && mac.equals(row.getItem().getMac()))
                .collect(Collectors.toList());
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * The window's nodes are read and used on the FX thread only.
     */
    private static <T> T fx(Callable<T> action) throws Exception {
        return WaitForAsyncUtils.asyncFx(action).get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition runs on the FX thread through fx, and waitFor keeps polling it for up to
        // 60 seconds.
        WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS, () -> fx(condition));
    }
}
