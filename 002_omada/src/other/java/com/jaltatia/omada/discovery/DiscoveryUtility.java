/*
 * Shows the discovery window as a JavaFX application. run() starts the JavaFX runtime, which
 * creates this class and calls start on the FX application thread. start places a MainView in a
 * scene, applies the size limits, stylesheet, icon and localized title, then shows the stage. stop
 * closes the notifications context before the default shutdown.
 */
package com.jaltatia.omada.discovery;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.common.util.ContextUtils;
import com.jaltatia.omada.discovery.constant.WindowDimensions;
import com.jaltatia.omada.discovery.i18n.Messages;
import com.jaltatia.omada.discovery.notification.Notifications;
import com.jaltatia.omada.discovery.view.MainView;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

@KeepClass
public class DiscoveryUtility extends Application {

    public static void run() {
        // The no-argument launch uses the calling class as the application class and does not
        // return until the application exits.
        Application.launch();
    }

    @Override
    public void start(Stage stage) throws Exception {
        MainView mainView = new MainView();
        stage.setMinHeight(WindowDimensions.WINDOW_MIN_HEIGHT);
        stage.setMinWidth(WindowDimensions.WINDOW_MIN_WIDTH);
        Scene scene = new Scene(mainView, WindowDimensions.WINDOW_WIDTH, WindowDimensions.WINDOW_HEIGHT);
        scene.getStylesheets().add(
                this.getClass()
                    .getResource("/stylesheets/utility.css")
                    .toExternalForm()
        );
        // The transparent fill shows through wherever the view paints no background of its own.
        scene.setFill(Color.TRANSPARENT);
        stage.setScene(scene);
        stage.setResizable(true);
        stage.getIcons().add(new Image(Launcher.class.getResourceAsStream("/images/discover.png")));
        stage.setTitle(Messages.localize("discover.window.title"));
        stage.show();
    }

    @Override
    public void stop() throws Exception {
        // Runs before super.stop so the notifications context is closed while the application is
        // still shutting down.
        ContextUtils.close(Notifications.getContext(), true);
        super.stop();
    }

}
