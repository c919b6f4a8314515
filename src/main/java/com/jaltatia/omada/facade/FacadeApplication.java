/*
 * Shows a read-only text window, then starts a daemon thread that waits on
 * LaunchFacade.takeMessage. That thread appends each message as label: content until STOP or null
 * arrives.
 */
package com.jaltatia.omada.facade;

import com.jaltatia.omada.common.launch.LaunchFacade;
import com.jaltatia.omada.common.launch.message.LaunchMessage;
import com.jaltatia.omada.common.launch.message.LaunchMessageType;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

/**
 * The window of a Windows software controller while it starts: it marks the facade started, so
 * that the bootstrap goes on, and shows each message that LaunchFacade carries.
 */
public class FacadeApplication extends Application {

    @Override
    public void start(Stage stage) {
        TextArea messages = new TextArea();
        messages.setEditable(false);
        stage.setTitle("Omada Controller");
        stage.setScene(new Scene(messages, 480, 320));
        stage.show();
        LaunchFacade.init();
        // Reading runs off the JavaFX thread because takeMessage waits; doing it inside start
        // would freeze the window.
        Thread reader = new Thread(() -> {
            try {
                LaunchMessage message;
                // A STOP message ends the loop without being shown.
                while ((message = LaunchFacade.takeMessage()) != null && message.getType() != LaunchMessageType.STOP) {
                    String line = message.getType().getLabel() + ": " + message.getContent() + "\n";
                    // Controls may only change on the JavaFX thread, so each line is queued there.
                    Platform.runLater(() -> messages.appendText(line));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, "facade-messages");
        // Made a daemon so that a reader still waiting does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
    }
}
