/*
 * Holds shared portal settings: small integer codes, default text strings, picture keys, theme
 * image paths, scheme codes and names, byte and time limits, and a cookie timeout. Every member is
 * a static constant, and the private constructor blocks instances.
 */
package com.jaltatia.omada.common.constant;

/**
 * 门户常量
 */
public class PortalConstants {
    private PortalConstants() {
    }

    public static final int DEFAULT_ON = 1;

    public static final int OFF_CODE = 0;

    public static final int NONE_CODE = 0;

    public static final int VALUE_ONE = 1;

    public static final int VALUE_TWO = 2;

    public static final int VALUE_THREE = 3;

    public static final String WELCOME_TITLE = "Welcome";
    public static final String TERMS_TEXT = "By using it, you are agreeing to these Terms of Use.";
    public static final String PORTAL_PICTURE_KEY = "portalPicture";
    public static final String LOGO_KEY = "logo";
    public static final String BACKGROUND_KEY = "background";
    public static final String AD_KEY = "ad";
    public static final String PORTAL_KEY = "portal";

    public static final int TWO_CODE = 2;
    public static final int ZERO_CODE = 0;
    public static final int ONE_CODE = 1;
    public static final String DEFAULT_BACKGROUND_PATH = "/theme/img/portal/background.png";
    public static final String SOLID_LOGO_PATH = "/theme/img/portal/portalLogo_solid@2x.png";
    public static final String PICTURE_LOGO_PATH = "/theme/img/portal/portalLogo_picture@2x.png";
    /**
     * Holds the same path as SOLID_LOGO_PATH, but the two are separate constants, so changing one
     * does not change the other.
     */
    public static final String DEFAULT_LOGO_PATH = "/theme/img/portal/portalLogo_solid@2x.png";
    public static final int HTTP_SCHEME_CODE = 1;
    public static final int HTTPS_SCHEME_CODE = 2;
    public static final String HTTP_SCHEME = "http";
    public static final String HTTPS_SCHEME = "https";

    
    /**
     * These codes reuse the values 0 to 4 across many names, and any two with equal values compare
     * equal, so code that tests a value cannot tell which constant was meant.
     */
    public static final int CODE_Y_ONE = 1;
    
    public static final int CODE_Z_TWO = 2;
    
    public static final int CODE_A_TWO = 2;
    
    public static final int CODE_B_ONE = 1;

    
    public static final int CODE_C_TWO = 2;
    
    public static final int CODE_D_ONE = 1;

    
    public static final int CODE_E_TWO = 2;
    
    public static final int CODE_F_THREE = 3;

    public static final String VENDOR_NAME = "TP-Link";

    
    public static final int CODE_H_ONE = 1;
    
    public static final int CODE_I_TWO = 2;

    
    public static final int CODE_J_ONE = 1;
    
    public static final int CODE_K_TWO = 2;

    
    public static final int CODE_L_ONE = 1;
    
    public static final int CODE_M_TWO = 2;

    
    public static final int CODE_N_THREE = 3;
    
    public static final int CODE_O_ONE = 1;

    
    public static final int CODE_P_TWO = 2;
    
    public static final int CODE_Q_THREE = 3;

    
    public static final int CODE_R_FOUR = 4;
    
    public static final int CODE_S_ZERO = 0;

    
    public static final int CODE_T_ONE = 1;
    
    public static final int CODE_U_TWO = 2;

    /**
     * Multiplied in int and then widened to long: 2*1024*1024 = 2097152 bytes, and the hour limits
     * below give 3*60*60*1000 = 10800000 ms, which fits in int without overflow.
     */
    public static final long SESSION_BYTES_LIMIT = 2 * 1024 * 1024;
    /**
     * 1*1024*1024 = 1048576 bytes.
     */
    public static final long TRAFFIC_BYTES_LIMIT = 1 * 1024 * 1024;
    public static final long SESSION_TIME_LIMIT_MS = 3 * 60 * 60 * 1000;
    public static final long DATA_BYTES_LIMIT = 2 * 1024 * 1024;
    public static final long DATA_TIME_LIMIT_MS = 3 * 60 * 60 * 1000;

    /**
     * Has one %s slot, so String.format with "a.png" gives "/portal/pics/a.png".
     */
    public static final String PORTAL_PICS_PATH_FORMAT = "/portal/pics/%s";

    /**
     * Uses a long literal: 8*60*60*1000 = 28800000 ms, which is eight hours.
     */
    public static final long PORTAL_COOKIE_TIMEOUT_MS = 8 * 60 * 60 * 1000L;
}
