/*
 * Message dialog content of 320 by 160, loaded from FXML. Once its controller is ready, the pane
 * hands itself to MsgDialog, which replaces any pane it held before.
 */
package com.jaltatia.omada.discovery.ui.pane;

import com.jaltatia.omada.discovery.Launcher;
import com.jaltatia.omada.discovery.controller.msgController;
import com.jaltatia.omada.discovery.ui.MsgDialog;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.layout.AnchorPane;

public class MsgPane extends AnchorPane {

    private msgController controller;

    public MsgPane() {
        setPrefWidth(320);
        setPrefHeight(160);
        loadLayout();
        controller.onCreate();
        // Must come after loadLayout, because init binds the close handler through this pane's
        // controller.
        MsgDialog.init(this);
    }

    public void loadLayout() {
        FXMLLoader fxmlLoader = new FXMLLoader();
        try {
            Parent pane = fxmlLoader.load(Launcher.class.getResourceAsStream("/fxml/msgPage.fxml"));
            getChildren().addAll(pane);
        } catch (IOException e) {
            e.printStackTrace();
        }
        controller = fxmlLoader.getController();
    }

    public msgController getController() {
        return controller;
    }
}
