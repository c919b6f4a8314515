package com.jaltatia.omada.common.omadac.limits;

/**
 * Declares no members; the private constructor only blocks instantiation.
 */
public class ConstantsHolder {

    // This class should not be instantiated
    private ConstantsHolder() {}

}
