/*
 * Batch settings page for several devices. It loads its layout from FXML and hands a copy of the
 * device list to the FXML controller. It then runs the controller's onCreate and registers itself
 * as the current batch pane in UiRegistry.
 */
package com.jaltatia.omada.discovery.ui.pane;

import com.jaltatia.omada.discovery.Launcher;
import com.jaltatia.omada.discovery.context.model.DeviceModel;
import com.jaltatia.omada.discovery.controller.BatchSettingController;
import com.jaltatia.omada.discovery.ui.UiRegistry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.layout.Pane;

public class BatchSettingPane extends Pane {

    private List<DeviceModel> devices;
    private BatchSettingController controller;

    public BatchSettingPane(List<DeviceModel> devices) {
        // A shallow copy, so later changes to the caller's list do not reach the controller.
        this.devices = new ArrayList<>(devices);
        setPrefHeight(410);
        setPrefWidth(480);
        loadLayout();
        controller.setDeviceList(this.devices);
        controller.onCreate();
        UiRegistry.setBatchSettingPane(this);
    }

    public void loadLayout() {
        FXMLLoader fxmlLoader = new FXMLLoader();
        try {
            Parent pane = fxmlLoader.load(Launcher.class.getResourceAsStream("/fxml/batchSettingPage.fxml"));
            getChildren().addAll(pane);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Read after load; if loading failed, the exception is only printed and the controller is
        // null.
        controller = fxmlLoader.getController();
    }

    public BatchSettingController getController() {
        return controller;
    }
}
