/*
 * Controls the shared message box, whose title, text and OK handlers callers set before showing
 * it; close clears the main layout effect and removes the message pane from the modal dimmer.
 */
package com.jaltatia.omada.discovery.controller;

import com.jfoenix.controls.JFXButton;
import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.discovery.ui.UiRegistry;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

@KeepClass
public class msgController implements PageLifecycle{
    @FXML
    private BorderPane msgBoxPane;

    @FXML
    private HBox titlePane;

    @FXML
    private Label lblTitle;

    @FXML
    private Label lblMessage;
    @FXML
    private JFXButton btnOK;

    @Override
    public void onCreate() {

        lblMessage.setWrapText(true);
    }

    public void close(){
        UiRegistry.getMainLayout().setEffect(null);
        UiRegistry.getModalDimmer().removeDialog(UiRegistry.getMsgPane());
    }

    public void setTitle(String title){
        lblTitle.setText(title);
    }

    public void setMessage(String message){
        lblMessage.setText(message);
    }

    /**
     * addEventHandler stacks this handler alongside others, whereas setBtnOKOnAction replaces the
     * button's single onAction handler.
     */
    public void buttonBindCloseHandler(EventHandler<ActionEvent> actionEventHandler) {
        btnOK.addEventHandler(ActionEvent.ACTION, actionEventHandler);
    }

    public void setBtnOKOnAction(EventHandler<ActionEvent> actionEventHandler){
        btnOK.setOnAction(actionEventHandler);
    }

}
