/*
 * Drives the per-device settings dialog, which takes an inform host plus credentials and starts
 * adoption of one device. setDevice must be called before onCreate, because onCreate reads the
 * device to fill the labels and wire the buttons. Apply, or Enter while Apply is enabled, runs
 * applySettings. That method checks the host and the registry state, then hands off to
 * startAdoption, which stores a pending setting, publishes the adopt request on a background
 * thread and posts an update event. Later status changes reach the dialog through
 * updateDeviceStatus and updateButtonText, which both marshal onto the JavaFX thread.
 */
package com.jaltatia.omada.discovery.controller;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.jfoenix.controls.JFXButton;
import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.device.constant.DeviceEventType;
import com.jaltatia.omada.device.message.Authentication;
import com.jaltatia.omada.device.message.body.BaseConfigBody;
import com.jaltatia.omada.discovery.i18n.Messages;
import com.jaltatia.omada.discovery.ui.MsgDialog;
import com.jaltatia.omada.discovery.ui.UiRegistry;
import com.jaltatia.omada.discovery.context.DeviceRegistry;
import com.jaltatia.omada.discovery.context.model.DeviceModel;
import com.jaltatia.omada.discovery.context.model.DeviceSetting;
import com.jaltatia.omada.discovery.context.model.DeviceStatus;
import com.jaltatia.omada.discovery.event.DeviceChangeType;
import com.jaltatia.omada.discovery.event.DeviceEvent;
import com.jaltatia.omada.discovery.event.EventBus;
import com.jaltatia.omada.discovery.event.EventPublisher;
import com.jaltatia.omada.discovery.support.ConfigBodyFactory;
import com.jaltatia.omada.discovery.support.HostnameValidator;
import com.jaltatia.omada.discovery.support.UiNodes;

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
public class SettingController implements FxController{
    private final Logger logger = LoggerFactory.getLogger(getClass());

    ThreadFactory namedThreadFactory = new ThreadFactoryBuilder().setNameFormat("thread-call-runner-%d").build();
    /**
     * A single worker with an unbounded queue, so adopt publishes run one at a time, in submission
     * order, off the JavaFX thread.
     */
    ExecutorService executor = new ThreadPoolExecutor(1, 1,
                                                      0L, TimeUnit.MILLISECONDS,
                                                      new LinkedBlockingQueue<Runnable>(),
                                                      namedThreadFactory);

    private DeviceModel device;

    @FXML
    private TitledPane titledPane;

    @FXML
    private AnchorPane mainPane;

    @FXML
    private GridPane gridPane;

    @FXML private Label status;
    @FXML private Label model;
    @FXML private Label ipLabel;
    @FXML private Label macLabel;
    @FXML private Label setInformIp;
    @FXML private Label usernameLabel;
    @FXML private Label passwordLabel;

    @FXML private Label statusValue;
    @FXML private Label modelValue;
    @FXML private Label ipValue;
    @FXML private Label macValue;

    @FXML private TextField setInformIpField;
    @FXML private TextField usernameField;
    @FXML private PasswordField passwordField;
    @FXML private JFXButton apply;
    @FXML private JFXButton cancel;

    @FXML private JFXButton OK;

    /**
     * The pointer position inside the pane at press time, kept so that dragging moves the pane
     * without a jump.
     */
    private double mouseDragOffsetX;
    private double mouseDragOffsetY;

    /**
     * A message key, not display text; it is resolved through Messages.get each time an error
     * dialog is titled.
     */
    private final String settingWindowTitle = "setting.window.title";

    @Override
    public void onCreate() {
        final double frameWidth = titledPane.getPrefWidth();
        final double frameHeight = titledPane.getPrefHeight();

        final double paneWidth = 822;
        final double paneHeight = 532;

        OK.setVisible(false);

        statusValue.setText(device.getStatus());

        modelValue.setText(device.getModel());
        modelValue.setTooltip(new Tooltip(device.getModel()));

        ipValue.setText(device.getIp());
        ipValue.setTooltip(new Tooltip(device.getIp()));

        macValue.setText(device.getMac());
        macValue.setTooltip(new Tooltip(device.getMac()));

        // Enter goes through the same enabled gate as the Apply button; consuming the event stops
        // it from reaching other handlers.
        titledPane.setOnKeyPressed(keyEvent -> {
            if (keyEvent.getCode() == KeyCode.ENTER && !apply.isDisabled()) {
                applySettings();
                keyEvent.consume();
            }
        });

        titledPane.setOnMousePressed(mouseEvent -> {
            mouseDragOffsetX = mouseEvent.getX();
            mouseDragOffsetY = mouseEvent.getY();
        });

        // The pane is placed as if centred in an 822 by 532 area, so the centring margin is
        // subtracted. Example: frame width 600 gives (822-600)/2 = 111; with sceneX 400 and a
        // press at x 50, layoutX is 400-50-111 = 239.
        titledPane.setOnMouseDragged(mouseEvent -> {
            titledPane.setLayoutX(mouseEvent.getSceneX() - mouseDragOffsetX - (paneWidth - frameWidth) / 2);
            titledPane.setLayoutY(mouseEvent.getSceneY() - mouseDragOffsetY - (paneHeight - frameHeight) / 2);
        });

        apply.setOnAction(actionEvent -> {
            applySettings();
        });
        // Apply starts disabled, and UiNodes.bindDisableWhenBlank is then given it together with
        // the three input fields.
        apply.setDisable(true);
        UiNodes.bindDisableWhenBlank(apply, passwordField, setInformIpField, usernameField);

        // Cancel and OK close the dialog the same way: they hide the dimmer and drop the setting
        // page registered under this device's MAC.
        cancel.setOnAction(actionEvent -> {
            UiRegistry.getModalDimmer().hide();
            UiRegistry.removeSettingPage(device.getMac());
        });
        OK.setOnAction(actionEvent -> {
            UiRegistry.getModalDimmer().hide();
            UiRegistry.removeSettingPage(device.getMac());
        });
    }

    public void setDevice(DeviceModel device) {
        this.device = device;
    }

    /**
     * The checks run in order: host syntax, presence in DeviceRegistry, reachability, then not
     * already configuring. The first failure shows a titled error dialog and returns while Apply
     * stays enabled, so the user can correct the input and resubmit.
     */
    private void applySettings() {
        if (!HostnameValidator.isValid(setInformIpField.getText())) {
            MsgDialog.setTitle2(Messages.get(settingWindowTitle));
            MsgDialog.show(Messages.get("setting.error.invalidHostname"));
            return;
        }

        DeviceModel deviceModel = DeviceRegistry.getDevice(device.getMac());
        if (null == deviceModel) {
            MsgDialog.setTitle2(Messages.get(settingWindowTitle));
            MsgDialog.show(Messages.get("g.error.deviceUnreachable"));
            return;
        }
        if (!deviceModel.getReachable()) {
            MsgDialog.setTitle2(Messages.get(settingWindowTitle));
            MsgDialog.show(Messages.get("g.error.deviceBusy"));
            logger.debug("Device {} is busy, please retry later.", deviceModel.getMac());
            return;
        }
        if (deviceModel.isConfiguring()) {
            MsgDialog.setTitle2(Messages.get(settingWindowTitle));
            MsgDialog.show(Messages.get("g.error.adopt"));
            return;
        }
        // Disabled before adoption starts so that a second click or Enter cannot send a duplicate
        // request; updateButtonText re-enables it on failure.
        apply.setDisable(true);
        startAdoption();
    }

    private void startAdoption() {
        String username = usernameField.getText();
        String password = passwordField.getText();
        // The credentials come from the form, but the IP and MAC come from the device given to
        // setDevice, not from the registry lookup.
        Authentication authentication = new Authentication();
        authentication.setUserName(username);
        authentication.setPassword(password);
        authentication.setIp(device.getIp());
        authentication.setMac(device.getMac());

        BaseConfigBody configBody = ConfigBodyFactory.createConfigBody(setInformIpField.getText(),
                                                                       DeviceRegistry.getDevice(device.getMac()).getType());
        // The setting is recorded as PENDING under the MAC before any request goes out, so it is
        // in place when later status handling looks it up.
        DeviceSetting deviceSetting = new DeviceSetting(configBody, DeviceStatus.PENDING);
        DeviceRegistry.putSetting(device.getMac(), deviceSetting);

        final String mac = device.getMac();
        final DeviceModel model = DeviceRegistry.getDevice(mac);
        // If the device vanished from the registry, the dialog's handler posts a DELETE event so
        // that listeners remove it; the event carries a null model.
        if (null == model) {
            logger.debug("No device for mac: {}", mac);
            MsgDialog.setTitle2(Messages.get(settingWindowTitle));
            MsgDialog.showWithHandler(Messages.get("g.error.deviceUnreachable"), (handler) -> {
                DeviceEvent deviceEvent = new DeviceEvent(mac, DeviceChangeType.DELETE, model);
                try {
                    EventBus.post(deviceEvent);
                } catch (InterruptedException e) {
                    logger.error("Exception: ", e);
                    Thread.currentThread().interrupt();
                }
            });
        } else {
            // Publishing runs on the executor so the UI thread does not block; the local status
            // change and the UPDATE post happen right away without waiting for it.
            executor.execute(() -> EventPublisher.publish(DeviceEventType.MONITOR_ADOPT,
                                                          Authentication.class,
                                                          authentication,
                                                          model.getMac()));
            model.setStatus(DeviceStatus.ADOPTING.getName());
            DeviceEvent deviceEvent = new DeviceEvent(mac, DeviceChangeType.UPDATE, model);
            try {
                EventBus.post(deviceEvent);
            } catch (InterruptedException e) {
                logger.error("Exception: ", e);
                // Restores the interrupt flag that catching InterruptedException cleared, so code
                // further up the stack can still see it.
                Thread.currentThread().interrupt();
            }
            updateDeviceStatus(DeviceStatus.ADOPTING.getName());
        }
    }

    /**
     * Wrapped in runLater because callers may be off the JavaFX thread; the red fill marks a
     * status changed by this dialog.
     */
    public void updateDeviceStatus(String newStatus) {
        Platform.runLater(() -> {
            statusValue.setText(newStatus);
            statusValue.setTextFill(Color.RED);
        });

    }

    /**
     * Acts only when newStatus is not the same String object as the label text or as the ADOPTING,
     * CONFIGURING or PENDING names, since != compares references. A SETTING_SUCCEED name leaves
     * only OK visible; any other name turns Apply into an enabled Retry.
     */
    public void updateButtonText(String newStatus) {
        Platform.runLater(() -> {
            if (newStatus != statusValue.getText() && newStatus != DeviceStatus.ADOPTING.getName()
                    && newStatus != DeviceStatus.CONFIGURING.getName() && newStatus != DeviceStatus.PENDING.getName()) {
                if (newStatus == DeviceStatus.SETTING_SUCCEED.getName()) {
                    cancel.setVisible(false);
                    apply.setVisible(false);
                    OK.setVisible(true);
                }else {
                    apply.setText("Retry");
                    apply.setDisable(false);
                }
            }
        });

    }

}
