/*
 * Settings page for one device. It loads its layout from FXML and registers itself in UiRegistry
 * under the device's MAC address. It then gives the device to its controller and runs onCreate.
 */
package com.jaltatia.omada.discovery.ui.pane;

import com.jaltatia.omada.discovery.Launcher;
import com.jaltatia.omada.discovery.context.model.DeviceModel;
import com.jaltatia.omada.discovery.controller.SettingController;
import com.jaltatia.omada.discovery.ui.UiRegistry;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.layout.Pane;

public class SettingPane extends Pane {

    private DeviceModel device;
    private SettingController controller;

    public SettingPane(DeviceModel device) {
        this.device = device;
        setPrefHeight(460);
        setPrefWidth(480);
        loadLayout();
        // Registered before onCreate, so the page can be found by MAC while the controller
        // initialises; another page for the same MAC replaces this one, and a null MAC throws.
        UiRegistry.registerSettingPage(device.getMac(), this);
        controller.setDevice(this.device);
        controller.onCreate();
    }

    public void loadLayout() {
        FXMLLoader fxmlLoader = new FXMLLoader();
        try {
            Parent pane = fxmlLoader.load(Launcher.class.getResourceAsStream("/fxml/SettingPage.fxml"));
            getChildren().addAll(pane);
        } catch (IOException e) {
            e.printStackTrace();
        }
        controller = fxmlLoader.getController();
    }

    public SettingController getController() {
        return controller;
    }
}
