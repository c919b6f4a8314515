/*
 * Controls a message dialog: callers set the title and message text and attach handlers to its one
 * OK button. close removes the root pane's effect and then has the navigator close the message
 * view.
 */
package com.jaltatia.omada.discovery.controller;

import com.jfoenix.controls.JFXButton;
import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.discovery.view.ViewRegistry;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

@KeepClass
public class msgController implements PageLifecycle {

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
        // Long messages wrap onto several lines instead of being clipped.
        lblMessage.setWrapText(true);
    }

    /**
     * 关闭当前消息对话框
     */
    public void close() {
        ViewRegistry.rootPane().setEffect(null);
        ViewRegistry.navigator().close(ViewRegistry.messageView());
    }

    public void setTitle(String title) {
        lblTitle.setText(title);
    }

    public void setMessage(String message) {
        lblMessage.setText(message);
    }

    /*
     *
     *  为按钮添加关闭对话框的事件处理器
     *
     * */
    public void buttonBindCloseHandler(EventHandler<ActionEvent> btnHandler) {
        // addEventHandler adds to any handlers already attached, whereas setBtnOKOnAction replaces
        // the single onAction handler.
        btnOK.addEventHandler(ActionEvent.ACTION, btnHandler);
    }

    public void setBtnOKOnAction(EventHandler<ActionEvent> btnHandler) {
        btnOK.setOnAction(btnHandler);
    }
}
