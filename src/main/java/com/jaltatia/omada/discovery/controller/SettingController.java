/*
 * Runs the settings page for one device. setDevice must be called before onCreate, which fills the
 * status, model, IP and MAC labels and wires Enter, dragging and the Apply, Cancel and OK buttons.
 * Applying checks the inform host and the registry's view of the device; submitAdoption then
 * stores a PENDING setting, sends the credentials on a background thread, marks the device
 * ADOPTING and queues an update event. Later status reports arrive through updateDeviceStatus and
 * updateButtonText, which make their UI changes on the JavaFX thread.
 */
package com.jaltatia.omada.discovery.controller;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.jfoenix.controls.JFXButton;
import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.device.message.Authentication;
import com.jaltatia.omada.device.message.body.BaseConfigBody;
import com.jaltatia.omada.discovery.i18n.Messages;
import com.jaltatia.omada.discovery.context.DeviceContextRegistry;
import com.jaltatia.omada.discovery.context.model.DeviceModel;
import com.jaltatia.omada.discovery.context.model.DeviceSetting;
import com.jaltatia.omada.discovery.context.model.DeviceStatus;
import com.jaltatia.omada.discovery.ui.MsgDialog;
import com.jaltatia.omada.discovery.ui.UiRegistry;
import com.jaltatia.omada.discovery.support.ConfigBodyFactory;
import com.jaltatia.omada.discovery.support.HostnameValidator;
import com.jaltatia.omada.discovery.support.UiNodes;
import com.jaltatia.omada.discovery.event.EventMessage;
import com.jaltatia.omada.discovery.event.EventMonitor;
import com.jaltatia.omada.discovery.event.EventQueue;
import com.jaltatia.omada.discovery.event.EventType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClass
public class SettingController implements PageLifecycle {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    ThreadFactory namedThreadFactory = new ThreadFactoryBuilder().setNameFormat("thread-call-runner-%d").build();
    /**
     * One worker thread with an unbounded queue, so adoption requests run one at a time, in
     * submission order, off the JavaFX thread. The threads are named from thread-call-runner-0
     * upward.
     */
    ExecutorService executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), namedThreadFactory);

    /**
     * Its MAC keys every registry lookup, setting entry and page removal made here.
     */
    private DeviceModel device;

    @FXML
    private TitledPane titledPane;
    @FXML
    private AnchorPane mainPane;
    @FXML
    private GridPane gridPane;
    @FXML
    private Label status;
    @FXML
    private Label model;
    @FXML
    private Label ipLabel;
    @FXML
    private Label macLabel;
    @FXML
    private Label setInformIp;
    @FXML
    private Label usernameLabel;
    @FXML
    private Label passwordLabel;
    @FXML
    private Label statusValue;
    @FXML
    private Label modelValue;
    @FXML
    private Label ipValue;
    @FXML
    private Label macValue;
    @FXML
    private TextField setInformIpField;
    @FXML
    private TextField usernameField;
    @FXML
    private PasswordField passwordField;
    @FXML
    private JFXButton apply;
    @FXML
    private JFXButton cancel;
    @FXML
    private JFXButton OK;

    //For dragging window
    private double mouseDragOffsetX, mouseDragOffsetY;
    /**
     * A message key, not text; each error dialog localizes it for its title.
     */
    private final String settingWindowTitle = "setting.window.title";

    /**
     * Setup texts and handlers of user-interface controls that display the content of a setting page.
     */
    @Override
    public void onCreate() {
        // Remember its initial size
        double pWidth = titledPane.getPrefWidth();
        double pHeight = titledPane.getPrefHeight();
        // OK stays hidden until updateButtonText sees a successful setting status.
        OK.setVisible(false);
        //Set device details
        statusValue.setText(device.getStatus());
        modelValue.setText(device.getModel());
        modelValue.setTooltip(new Tooltip(device.getModel()));
        ipValue.setText(device.getIp());
        ipValue.setTooltip(new Tooltip(device.getIp()));
        macValue.setText(device.getMac());
        macValue.setTooltip(new Tooltip(device.getMac()));

        //Enable keyboard shortcuts
        titledPane.setOnKeyPressed(event -> {
            // Apply the settings when the user presses the "Enter" key
            if (event.getCode() == KeyCode.ENTER && !apply.isDisabled()) {
                // Enter applies only while Apply is enabled, and consuming the event stops it from
                // reaching further handlers.
                applySettings();
                event.consume();
            }
        });

        //Support moving window with mouse
        titledPane.setOnMousePressed(event -> {
            mouseDragOffsetX = event.getX();
            mouseDragOffsetY = event.getY();
        });
        titledPane.setOnMouseDragged(event -> {
            // Keeps the grab point under the cursor, shifted by half the difference between 822
            // and the pane's preferred width (532 and its height for Y). For a preferred width of
            // 622, the pane sits 100 pixels left of sceneX minus the grab offset.
            titledPane.setLayoutX(event.getSceneX() - mouseDragOffsetX - (822.0 - pWidth) / 2);
            titledPane.setLayoutY(event.getSceneY() - mouseDragOffsetY - (532.0 - pHeight) / 2);
        });

        // Bind Apply button
        apply.setOnAction(event -> applySettings());
        // Apply starts disabled. Enabling it is left to UiNodes.bindDisableWhenBlank.
        apply.setDisable(true);
        UiNodes.bindDisableWhenBlank(apply, passwordField, setInformIpField, usernameField);

        // Bind Cancel button
        cancel.setOnAction(event -> {
            // Cancel and OK do the same thing: clear the modal dimmer and remove this device's
            // setting page by MAC.
            UiRegistry.getModalDimmer().clearAll();
            UiRegistry.removeSettingPage(device.getMac());
        });

        OK.setOnAction(event -> {
            UiRegistry.getModalDimmer().clearAll();
            UiRegistry.removeSettingPage(device.getMac());
        });
    }

    public void setDevice(DeviceModel model) {
        device = model;
    }

    private void applySettings() {
        // The checks run in order: invalid inform host, device missing from the registry, device
        // not reachable, device already configuring. Each failure shows a localized dialog and
        // returns before Apply is disabled.
        if (!HostnameValidator.isValid(setInformIpField.getText())) {
            MsgDialog.setTitle(Messages.localize(settingWindowTitle));
            MsgDialog.show(Messages.localize("setting.error.invalidHostname"));
            return;
        }
        DeviceModel model = DeviceContextRegistry.getDevice(device.getMac());
        if (model == null) {
            MsgDialog.setTitle(Messages.localize(settingWindowTitle));
            MsgDialog.show(Messages.localize("g.error.deviceUnreachable"));
            return;
        }
        if (!model.getReachable()) {
            MsgDialog.setTitle(Messages.localize(settingWindowTitle));
            MsgDialog.show(Messages.localize("g.error.deviceBusy"));
            logger.debug("Device {} is busy, please retry later.", model.getMac());
            return;
        }
        if (model.isConfiguring()) {
            MsgDialog.setTitle(Messages.localize(settingWindowTitle));
            MsgDialog.show(Messages.localize("g.error.adopt"));
            return;
        }
        // Disabling Apply before submitting means the Enter handler's isDisabled check ignores
        // further presses; updateButtonText re-enables it as Retry.
        apply.setDisable(true);
        submitAdoption();
    }

    private void submitAdoption() {
        String username = usernameField.getText();
        String password = passwordField.getText();

        Authentication authentication = new Authentication();
        authentication.setUserName(username);
        authentication.setPassword(password);
        authentication.setIp(device.getIp());
        authentication.setMac(device.getMac());

        // The config body is built from the inform host text and the registry's device type, then
        // stored as PENDING under the MAC before anything is sent.
        BaseConfigBody configBody = ConfigBodyFactory.createConfigBody(setInformIpField.getText(), DeviceContextRegistry.getDevice(device.getMac()).getType());

        DeviceSetting deviceSetting = new DeviceSetting(configBody, DeviceStatus.PENDING);
        DeviceContextRegistry.putSetting(device.getMac(), deviceSetting);

        String mac = device.getMac();
        DeviceModel model = DeviceContextRegistry.getDevice(mac);

        // If the device has left the registry, the handler passed to the dialog queues a DELETE
        // event for the MAC with a null model.
        if (model == null) {
            logger.debug("No device for mac: {}", mac);

            MsgDialog.setTitle(Messages.localize(settingWindowTitle));
            MsgDialog.showWithHandler(Messages.localize("g.error.deviceUnreachable"), event -> {
                EventMessage message = new EventMessage(mac, EventType.DELETE, model);
                try {
                    EventQueue.offer(message);
                } catch (InterruptedException e) {
                    logger.error("Exception: ", e);
                    Thread.currentThread().interrupt();
                }
            });
        } else {
            // The knock runs on the executor thread. The device is then set to ADOPTING with a
            // fresh last-seen time and pushed as an UPDATE event.
            executor.execute(() -> EventMonitor.knock(com.jaltatia.omada.device.event.EventType.MONITOR_ADOPT, Authentication.class, authentication, model.getMac()));

            model.setStatus(DeviceStatus.ADOPTING.getName());
            model.setLastSeen(System.currentTimeMillis());
            EventMessage message = new EventMessage(mac, EventType.UPDATE, model);
            try {
                EventQueue.offer(message);
            } catch (InterruptedException e) {
                // Catching InterruptedException clears the thread's interrupt flag, so it is set
                // again for code further up the thread.
                logger.error("Exception: ", e);
                Thread.currentThread().interrupt();
            }

            // Update device status in Setting UI
            updateDeviceStatus(DeviceStatus.ADOPTING.getName());
        }
    }

    public void updateDeviceStatus(String status) {
        // Wrapped in Platform.runLater so it can be called from any thread, and the label turns
        // red for every status set this way.
        Platform.runLater(() -> {
            statusValue.setText(status);
            statusValue.setTextFill(Color.RED);
        });
    }

    public void updateButtonText(String status) {
        Platform.runLater(() -> {
            // Nothing changes if the status equals the label's text or is still ADOPTING,
            // CONFIGURING or PENDING. Any other status re-enables Apply as Retry, except
            // SETTING_SUCCEED, which hides Apply and Cancel and shows OK. This method never
            // updates the label, so it compares against whatever updateDeviceStatus last wrote.
            if (!status.equals(statusValue.getText())) {
                if (!status.equals(DeviceStatus.ADOPTING.getName()) &&
                        !status.equals(DeviceStatus.CONFIGURING.getName()) &&
                        !status.equals(DeviceStatus.PENDING.getName())) {
                    if (!status.equals(DeviceStatus.SETTING_SUCCEED.getName())) {
                        apply.setText("Retry");
                        apply.setDisable(false);
                    } else {
                        cancel.setVisible(false);
                        apply.setVisible(false);
                        OK.setVisible(true);
                    }
                }
            }

        });
    }

}
