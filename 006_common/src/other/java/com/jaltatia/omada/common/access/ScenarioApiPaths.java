/*
 * Holds one path constant for scenarios, which is not scoped to a site.
 */
package com.jaltatia.omada.common.access;

public abstract class ScenarioApiPaths {
    private ScenarioApiPaths() {}

    public static final String scenariosPath = "/api/v2/app/scenarios";
}
