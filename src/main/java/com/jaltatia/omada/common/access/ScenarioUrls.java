/*
 * Holds the one scenario list path, which takes no site placeholder.
 */
package com.jaltatia.omada.common.access;

public abstract class ScenarioUrls {
    private ScenarioUrls(){}
    //列出所有的Scenario
    public static final String scenarios = "/api/v2/scenarios";
}
