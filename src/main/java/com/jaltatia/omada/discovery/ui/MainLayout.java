/*
 * Border layout whose centre is a DiscoveryPane built with it; building that pane loads the
 * discovery FXML and registers the pane.
 */
package com.jaltatia.omada.discovery.ui;

import com.jaltatia.omada.discovery.ui.pane.DiscoveryPane;

import javafx.scene.layout.BorderPane;

public class MainLayout extends BorderPane {

    private DiscoveryPane discoveryPane;
    
    public MainLayout() {
        discoveryPane = new DiscoveryPane();
        setCenter(discoveryPane);
    }
}
