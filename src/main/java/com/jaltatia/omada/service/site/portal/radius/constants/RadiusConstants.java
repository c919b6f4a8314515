/*
 * Groups integer and string constants for the RADIUS disconnect code. These include packet size
 * limits, a not-found marker, attribute and error-cause names, and result codes. The private
 * constructor keeps the class from being instantiated.
 */
package com.jaltatia.omada.service.site.portal.radius.constants;

/**
 * Constants
 */
public class RadiusConstants {

    public static final int HEADER_LENGTH = 20;

    public static final int MAX_PACKET_LENGTH = 4096;

    /**
     * A negative marker, so it never clashes with a valid zero-based position.
     */
    public static final int NOT_FOUND = -1;

    public static final int UNIT_VALUE = 1;

    public static final int OCTET_LENGTH = 8;

    public static final int ATTRIBUTE_LIMIT = 31;
    public static final int CODE_LIMIT = 44;

    public static final String SERVICE_TYPE = "Service-Type";

    /**
     * Has the same value, 8, as OCTET_LENGTH.
     */
    public static final int OCTET_LENGTH_ALT = 8;
    public static final String ERROR_CAUSE = "Error-Cause";
    /**
     * Text values that can go with ERROR_CAUSE when a session cannot be found or removed.
     */
    public static final String SESSION_CONTEXT_NOT_FOUND = "Session-Context-Not-Found";
    public static final String SESSION_CONTEXT_NOT_REMOVABLE = "Session-Context-Not-Removable";


    public static final int CODE_ZERO = 0;
    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;

    public static final String ACCT_TERMINATE_CAUSE = "Acct-Terminate-Cause";
    private RadiusConstants() { }
}
