/*
 * Fixed sizes in pixels for the discovery window and its side panel.
 */
package com.jaltatia.omada.discovery.constant;

public class WindowDimensions {

    // Window dimensions
    public static final double WINDOW_MIN_WIDTH = 890;
    /**
     * The minimum size equals the default size, so the window opens at its smallest allowed size
     * and can only grow.
     */
    public static final double WINDOW_MIN_HEIGHT = 590;
    public static final double WINDOW_WIDTH = 890;
    public static final double WINDOW_HEIGHT = 590;
    
    public static final double SIDE_PANEL_WIDTH = 170;

    private WindowDimensions() {
    }
}
