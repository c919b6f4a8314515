package com.jaltatia.omada.common.access;

/**
 * Abstract with a private constructor, so it can be neither instantiated nor subclassed from
 * outside.
 */
public abstract class ScenarioApiPaths {

    /** The constant scenariosPath. */
    public static final String scenariosPath = "/api/v2/scenarios";

    /**
     * Constructs a new Scenario api paths.
     */
    private ScenarioApiPaths() {}

}
