package com.jaltatia.omada.common.access;

public class ResetKeys {

    // request param keys
    public static final String reset = "reset";
}
