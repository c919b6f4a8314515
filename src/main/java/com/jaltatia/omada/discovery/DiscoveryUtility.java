/*
 * JavaFX application class that builds the main window around a RootPane. When the application
 * stops, it kills the process identified by the session ID held in SessionState. Launcher calls
 * run after its startup work, and run does not return until the JavaFX runtime exits.
 */
package com.jaltatia.omada.discovery;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.common.util.SystemUtil;
import com.jaltatia.omada.discovery.i18n.Messages;
import com.jaltatia.omada.discovery.support.SessionState;
import com.jaltatia.omada.discovery.ui.RootPane;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

@KeepClass
public class DiscoveryUtility extends Application {
    
    public static void run() {
        // Application.launch with no arguments starts the class it is called from, here
        // DiscoveryUtility; it may be called only once per JVM.
        launch();
    }

    @Override
    public void start(Stage primaryStage) throws Exception {
        RootPane rootPane = new RootPane();
        primaryStage.setMinHeight(590);
        primaryStage.setMinWidth(890);
        Scene scene = new Scene(rootPane, 890, 590);
        scene.getStylesheets().add(this.getClass().getResource("/stylesheets/utility.css").toExternalForm());

        scene.setFill(Color.TRANSPARENT);

        primaryStage.setScene(scene);
        primaryStage.setResizable(true);
        primaryStage.getIcons().add(new Image(Launcher.class.getResourceAsStream("/images/discover.png")));
        primaryStage.setTitle(Messages.localize("discover.window.title"));
        primaryStage.show();
    }

    @Override
    public void stop() throws Exception {
        // Releases the session whose ID Launcher.initNetworkContext stored before the UI started.
        SystemUtil.killProcess(SessionState.getSessionId(), true);
        super.stop();
    }
}
