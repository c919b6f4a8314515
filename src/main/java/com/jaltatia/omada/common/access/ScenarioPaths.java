/*
 * Holds the one controller-wide scenarios path, /api/v2/scenarios, which has no site placeholder.
 */
package com.jaltatia.omada.common.access;

public class ScenarioPaths {

    private ScenarioPaths() {
    }

    public static final String SCENARIOS_PATH = "/api/v2/scenarios";

}
