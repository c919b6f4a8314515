/*
 * Main discovery page. It registers itself in UiRegistry, loads its layout from FXML and runs the
 * controller's onCreate. It stretches its content to fill the pane inside fixed margins.
 */
package com.jaltatia.omada.discovery.ui.pane;

import com.jaltatia.omada.discovery.Launcher;
import com.jaltatia.omada.discovery.controller.DiscoveryController;
import com.jaltatia.omada.discovery.ui.UiRegistry;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.Pane;

public class DiscoveryPane extends Pane {

    private DiscoveryController controller;

    public DiscoveryPane() {
        // Registered before loading, so UiRegistry already returns this pane while onCreate runs.
        UiRegistry.setDiscoveryPane(this);
        loadLayout();
        controller.onCreate();
    }

    public void loadLayout() {
        FXMLLoader fxmlLoader = new FXMLLoader();
        try {
            Parent pane = fxmlLoader.load(Launcher.class.getResourceAsStream("/fxml/discovery.fxml"));
            getChildren().addAll(pane);
        } catch (IOException e) {
            e.printStackTrace();
        }
        controller = fxmlLoader.getController();
    }

    @Override
    protected void layoutChildren() {
        // Fill the pane, leaving a fixed margin around each child
        for (Node child : getChildren()) {
            // Insets are 10 left and right and 20 top and bottom: an 870 by 530 pane places the
            // child at 10, 20, sized 850 by 490.
            child.resizeRelocate(10, 20, getWidth() - 20, getHeight() - 40);
        }
    }

    public DiscoveryController getController() {
        return controller;
    }
}
