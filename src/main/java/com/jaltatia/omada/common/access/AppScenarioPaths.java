/*
 * Holds the single app scenarios path, which takes no placeholder.
 */
package com.jaltatia.omada.common.access;

public abstract class AppScenarioPaths {
    private AppScenarioPaths() {
    }

    public static final String scenarios = "/api/v2/app/scenarios";
}
