package com.jaltatia.omada.common.omadac.config;

/**
 * Holds the eap.home and eap.home.bin property keys as static constants.
 */
public class EapHomeKeys {

    /**
     * eap home
     */
    public static final String eapHome = "eap.home";

    /**
     * eap home bin
     */
    public static final String eapHomeBin = "eap.home.bin";
}
