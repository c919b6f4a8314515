/*
 * Overlay pane that stays hidden until a dialog is shown on it. It centres that dialog and lets
 * the user drag it, and it hides again once its last dialog is removed.
 */
package com.jaltatia.omada.discovery.ui;

import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

public class ModalDimmer extends Pane {

    private double dragOffsetX;
    private double dragOffsetY;

    public ModalDimmer() {
        setId("ModalDimmer");
        setVisible(false);
    }

    public void showDialog(Region dialog) {
        getChildren().add(dialog);

        setOpacity(0f);
        setVisible(true);
        setCache(true);
        final double dlgWidth = dialog.getPrefWidth();
        final double dlgHeight = dialog.getPrefHeight();
        // Centres within a fixed 840 by 510 area using the preferred size: a 320 by 160 MsgPane
        // lands at 260, 175.
        dialog.setLayoutX((840 - dlgWidth) / 2.0);
        dialog.setLayoutY((510 - dlgHeight) / 2.0);
        setCache(false);
        setOpacity(1.0f);

        // Let the dialog be dragged around by the mouse
        dialog.setOnMousePressed(event -> {
            // Offsets are in the dialog's own coordinates and are shared by every dialog on this
            // dimmer; the drag handler subtracts them from the pointer's scene position.
            dragOffsetX = event.getX();
            dragOffsetY = event.getY();
        });

        dialog.setOnMouseDragged(event -> {
            dialog.setLayoutX(event.getSceneX() - dragOffsetX);
            dialog.setLayoutY(event.getSceneY() - dragOffsetY);
        });
    }

    public void clearAll() {
        setCache(false);
        setVisible(false);
        getChildren().clear();
        setOpacity(0.0f);
    }

    public void removeDialog(Region dialog) {
        getChildren().remove(dialog);
        if (getChildren().size() == 0) {
            setCache(false);
            setVisible(false);
            setOpacity(0.0f);
        }
    }
}
