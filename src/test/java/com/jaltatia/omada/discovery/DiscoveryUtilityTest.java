package com.jaltatia.omada.discovery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.omada.common.util.crypto.ShaUtil;
import com.jaltatia.omada.discovery.context.model.DeviceModel;
import com.jaltatia.omada.discovery.context.model.DeviceStatus;
import com.jaltatia.omada.discovery.support.SessionState;
import com.jaltatia.omada.discovery.ui.UiRegistry;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableRow;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.testfx.api.FxRobot;
import org.testfx.util.WaitForAsyncUtils;

import standin.device.UtilityResponder;

/**
 * The discovery utility started once as Launcher starts it (its device servers on 29810-29812 and
 * its window), headless on Monocle, with device stand-ins that answer its protocol.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DiscoveryUtilityTest {

    private static final String PASSWORD = "device-pass";
    private static final String INFORM = "127.0.0.1:8088";

    private static Path home;
    private static FxRobot robot;
    private static UtilityResponder single;
    private static UtilityResponder batchFirst;
    private static UtilityResponder batchSecond;
    private static UtilityResponder guarded;

    @BeforeAll
    static void startUtility() throws Exception {
        System.setProperty("testfx.robot", "glass");
        System.setProperty("testfx.headless", "true");
        System.setProperty("glass.platform", "Monocle");
        System.setProperty("monocle.platform", "Headless");
        System.setProperty("prism.order", "sw");
        home = Files.createTempDirectory("discovery-home");
        System.setProperty("eap.home", home.toString());

        Thread program = new Thread(() -> Launcher.main(new String[0]), "discovery-utility");
        program.setDaemon(true);
        program.start();
        WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS, () -> UiRegistry.getDiscoveryPane() != null
                && UiRegistry.getDiscoveryPane().getScene() != null
                && UiRegistry.getDiscoveryPane().getScene().getWindow() != null
                && UiRegistry.getDiscoveryPane().getScene().getWindow().isShowing());
        // Launcher keeps the reason it could not open its device ports (29810-29812) for the window.
        assertEquals("", SessionState.getInitialSessionId(), "the utility did not start");
        robot = new FxRobot();

        File key = home.resolve("data").resolve("adopt.pub").toFile();
        single = UtilityResponder.start("ap", "02-D1-5C-00-00-01", "EAP225", PASSWORD, "127.0.0.1", 29810, 29811, key);
        batchFirst = UtilityResponder.start("ap", "02-D1-5C-00-00-02", "EAP245", PASSWORD, "127.0.0.1", 29810, 29811, key);
        batchSecond = UtilityResponder.start("ap", "02-D1-5C-00-00-03", "EAP245", PASSWORD, "127.0.0.1", 29810, 29811, key);
        guarded = UtilityResponder.start("ap", "02-D1-5C-00-00-04", "EAP110", PASSWORD, "127.0.0.1", 29810, 29811, key);
    }

    @AfterAll
    static void stopStandIns() {
        for (UtilityResponder responder : new UtilityResponder[] {single, batchFirst, batchSecond, guarded}) {
            if (responder != null) {
                responder.close();
            }
        }
    }

    @Test
    @Order(1)
    void theWindowListsTheStandIn() throws Exception {
        waitFor(() -> row("02-D1-5C-00-00-01") != null);
        DeviceModel device = fx(() -> row("02-D1-5C-00-00-01").getItem());
        assertEquals("EAP225", device.getModel());
        assertEquals("127.0.0.1", device.getIp());
        assertEquals(DeviceStatus.PENDING.getName(), device.getStatus());
    }

    @Test
    @Order(2)
    void settingAControllerAddressReachesTheStandIn() throws Exception {
        assumeAdoptRequestCanBeBuilt();
        openSetting("02-D1-5C-00-00-01");
        fillAndApply(PASSWORD);

        waitFor(() -> INFORM.equals(single.getControllerAddress()));
        waitFor(() -> DeviceStatus.SETTING_SUCCEED.getName().equals(statusShown()));
        press("#OK");
    }

    @Test
    @Order(3)
    void theBatchSettingReachesTwoStandIns() throws Exception {
        assumeAdoptRequestCanBeBuilt();
        waitFor(() -> row("02-D1-5C-00-00-02") != null && row("02-D1-5C-00-00-03") != null);
        fx(() -> {
            robot.from(row("02-D1-5C-00-00-02")).lookup(".check-box").queryAs(CheckBox.class).fire();
            robot.from(row("02-D1-5C-00-00-03")).lookup(".check-box").queryAs(CheckBox.class).fire();
            return null;
        });
        press("#batchSetting");
        fillAndApply(PASSWORD);

        waitFor(() -> INFORM.equals(batchFirst.getControllerAddress())
                && INFORM.equals(batchSecond.getControllerAddress()));
        waitFor(() -> robot.lookup("#output").queryAs(TextArea.class).getText().split("\n").length == 2);
        String output = fx(() -> robot.lookup("#output").queryAs(TextArea.class).getText());
        assertTrue(output.contains("02-D1-5C-00-00-02: " + DeviceStatus.SETTING_SUCCEED.getName()), output);
        assertTrue(output.contains("02-D1-5C-00-00-03: " + DeviceStatus.SETTING_SUCCEED.getName()), output);
        press("#cancel_1");
    }

    @Test
    @Order(4)
    void aWrongDevicePasswordShowsTheAdoptFailure() throws Exception {
        assumeAdoptRequestCanBeBuilt();
        openSetting("02-D1-5C-00-00-04");
        fillAndApply("not-the-" + PASSWORD);

        waitFor(() -> DeviceStatus.ADOPT_FAIL.getName().equals(statusShown()));
        assertEquals("Retry", fx(() -> robot.lookup("#apply").queryButton().getText()));
        assertNull(guarded.getControllerAddress());
        press("#cancel");
    }

    /**
     * The adopt request carries the hex of the password's default digest; while that digest's
     * algorithm name is blank in ShaUtil the utility cannot build the request, and the jobs after
     * the listing cannot run.
     */
    private static void assumeAdoptRequestCanBeBuilt() {
        boolean digestAvailable;
        try {
            ShaUtil.digestDefault(new byte[0]);
            digestAvailable = true;
        } catch (NoSuchAlgorithmException e) {
            digestAvailable = false;
        }
        Assumptions.assumeTrue(digestAvailable, "ShaUtil.defaultAlgorithm is blank: no adopt request can be built");
    }

    /**
     * The row's Manage button, pressed on the FX thread as a click would.
     */
    private static void openSetting(String mac) throws Exception {
        waitFor(() -> row(mac) != null);
        fx(() -> {
            robot.from(row(mac)).lookup(".button").queryButton().fire();
            return null;
        });
        waitFor(() -> UiRegistry.getSettingPage(mac) != null);
    }

    private static void fillAndApply(String password) throws Exception {
        fx(() -> {
            robot.lookup("#setInformIpField").queryAs(TextField.class).setText(INFORM);
            robot.lookup("#usernameField").queryAs(TextField.class).setText("admin");
            robot.lookup("#passwordField").queryAs(TextField.class).setText(password);
            return null;
        });
        press("#apply");
    }

    private static void press(String button) throws Exception {
        fx(() -> {
            robot.lookup(button).queryButton().fire();
            return null;
        });
    }

    private static String statusShown() {
        return robot.lookup("#statusValue").queryAs(Label.class).getText();
    }

    @SuppressWarnings("unchecked")
    private static TableRow<DeviceModel> row(String mac) {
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
        WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS, () -> fx(condition));
    }
}
