package com.jaltatia.omada.discovery.controller;

/**
 * Implemented by page controllers; onCreate runs once the page is created.
 */
public interface PageLifecycle {

    /**
     * The method will be called while the controlled page was just created.
     */
    void onCreate();

}
