/*
 * Static front end to the single MsgPane message dialog. MsgPane's constructor calls init; after
 * that, show places the pane on the modal dimmer from UiRegistry and close resets it. An isShown
 * flag lets only one message be displayed at a time, and a show call made before init or while a
 * message is up does nothing.
 */
package com.jaltatia.omada.discovery.ui;

import com.jaltatia.omada.discovery.ui.pane.MsgPane;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MsgDialog {
    private static final Logger logger = LoggerFactory.getLogger(MsgDialog.class);

    private static boolean isShown;
    private static MsgPane dialog = null;
    private static EventHandler closeHandler;

    private MsgDialog() {
    }

    public static void init(MsgPane msgPane) {
        dialog = msgPane;
        isShown = false;
        closeHandler = event -> {
            MsgDialog.close();
        };
        msgPane.getController().buttonBindCloseHandler(closeHandler);
    }
    
    public static void show(String msg) {
        showWithHandler(msg, closeHandler);
    }

    public static void showWithHandler(String msg, EventHandler<ActionEvent> callBack) {
        if (dialog == null) {
            logger.debug("Msg hasn't call init() yet.");
            return;
        }
        
        // A second message that arrives while one is displayed is dropped, not queued.
        if (!isShown){
            dialog.getController().setMessage(msg);
            dialog.getController().setBtnOKOnAction(event -> callBack.handle(event));
            UiRegistry.getModalDimmer().showDialog(dialog);
            isShown = true;
        }
    }

    public static void setTitle(String title) {
        // Requires init to have run, as dialog is used here without a null check.
        dialog.getController().setTitle(title);
    }

    public static void close() {
        if (dialog == null) {
            logger.debug("Msg hasn't call init() yet.");
            return;
        }

        dialog.getController().close();
        dialog.getController().setTitle(null);
        // Clearing the flag lets the next show be displayed.
        isShown = false;
    }
}
