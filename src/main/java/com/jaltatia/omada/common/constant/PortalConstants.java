/*
 * Holds portal settings codes, resource keys, default theme image paths, URL schemes, and size and
 * time limits. Byte limits work out to 2 × 1024 × 1024 = 2,097,152 for uploads and logos and
 * 1,048,576 for pictures. The two 3 × 3600 × 1000 durations are 10,800,000 ms, computed in int
 * arithmetic that stays below the int limit before widening to long. EIGHT_HOURS_MS equals 8 ×
 * 3600 × 1000. PORTAL_PICS_PATH_PATTERN takes one String.format argument, and FALLBACK_LOGO_PATH
 * names the same image as DEFAULT_SOLID_LOGO_PATH.
 */
package com.jaltatia.omada.common.constant;

public class PortalConstants {
    public static final int PORTAL_STATUS_ENABLED = 1;
    public static final int PORTAL_STATUS_DISABLED = 0;

    /**
     * These auth codes are a separate numbering from PortalAuthTypeEnum: voucher is 2 here but 3
     * there, and local user is 3 here but 5 there. A code must be read with the table it came
     * from.
     */
    public static final int AUTH_NONE = 0;
    public static final int AUTH_SIMPLE_PASSWORD = 1;
    public static final int AUTH_VOUCHER = 2;
    public static final int AUTH_LOCAL_USER = 3;

    /**
     * The constant WELCOME_TITLE.
     */
    public static final String WELCOME_TITLE = "Welcome";

    /**
     * The constant TERMS_TEXT.
     */
    public static final String TERMS_TEXT = "By using it, you are agreeing to these Terms of Use.";

    /**
     * The constant PORTAL_PICTURE_KEY.
     */
    public static final String PORTAL_PICTURE_KEY = "portalPicture";

    /**
     * The constant LOGO_KEY.
     */
    public static final String LOGO_KEY = "logo";

    /**
     * The constant BACKGROUND_KEY.
     */
    public static final String BACKGROUND_KEY = "background";

    /**
     * The constant AD_KEY.
     */
    public static final String AD_KEY = "ad";

    /**
     * The constant PORTAL_KEY.
     */
    public static final String PORTAL_KEY = "portal";

    public static final int PICTURE_LAYOUT = 2;

    public static final int SOLID_LAYOUT = 1;

    public static final int MIXED_LAYOUT = 2;

    /**
     * The constant DEFAULT_BACKGROUND_PATH.
     */
    public static final String DEFAULT_BACKGROUND_PATH = "/theme/img/portal/background.png";

    /**
     * The constant DEFAULT_SOLID_LOGO_PATH.
     */
    public static final String DEFAULT_SOLID_LOGO_PATH = "/theme/img/portal/portalLogo_solid@2x.png";

    /**
     * The constant DEFAULT_PICTURE_LOGO_PATH.
     */
    public static final String DEFAULT_PICTURE_LOGO_PATH = "/theme/img/portal/portalLogo_picture@2x.png";

    /**
     * The constant FALLBACK_LOGO_PATH.
     */
    public static final String FALLBACK_LOGO_PATH = "/theme/img/portal/portalLogo_solid@2x.png";


    public static final int SOCIAL_LOGIN_ONE = 1;
    public static final int SOCIAL_LOGIN_TWO = 2;

    /**
     * Both scheme constants hold only the scheme name, with no "://" separator.
     */
    public static final String HTTP_SCHEME = "http";

    public static final String HTTPS_SCHEME = "https";

    public static final int FIELD_ONE = 1;
    public static final int FIELD_TWO = 2;
    public static final int FIELD_THREE = 2;
    public static final int FIELD_FOUR = 1;
    public static final int FIELD_FIVE = 2;
    public static final int FIELD_SIX = 1;
    public static final int FIELD_SEVEN = 2;
    public static final int FIELD_EIGHT = 3;

    /**
     * The constant VENDOR_NAME.
     */
    public static final String VENDOR_NAME = "AcmeNet";

    public static final int ROLE_ONE = 1;
    public static final int ROLE_TWO = 2;

    public static final int STATE_ONE_ALT = 1;
    public static final int STATE_TWO_ALT = 2;

    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;

    public static final int LEVEL_ONE_ALT = 1;
    public static final int LEVEL_TWO_ALT = 2;
    public static final int LEVEL_THREE_ALT = 3;
    public static final int LEVEL_FOUR_ALT = 4;

    public static final int ACTION_ZERO = 0;
    public static final int ACTION_ONE = 1;
    public static final int ACTION_TWO = 2;

    /**
     * The constant MAX_UPLOAD_BYTES.
     */
    public static final long MAX_UPLOAD_BYTES = 2 * 1024 * 1024;

    /**
     * The constant MAX_PICTURE_BYTES.
     */
    public static final long MAX_PICTURE_BYTES = 1024 * 1024;

    /**
     * The constant SESSION_DURATION_MS.
     */
    public static final long SESSION_DURATION_MS = 3 * 3600 * 1000;

    /**
     * The constant MAX_LOGO_BYTES.
     */
    public static final long MAX_LOGO_BYTES = 2 * 1024 * 1024;

    /**
     * The constant MAX_BACKGROUND_DURATION_MS.
     */
    public static final long MAX_BACKGROUND_DURATION_MS = 3 * 3600 * 1000;

    /**
     * The constant PORTAL_PICS_PATH_PATTERN.
     */
    public static final String PORTAL_PICS_PATH_PATTERN = "/portal/pics/%s";

    /**
     * The constant EIGHT_HOURS_MS.
     */
    public static final long EIGHT_HOURS_MS = 28800000;

    /**
     * The constant INDEX_PAGE_NAME.
     */
    public static final String INDEX_PAGE_NAME = "index.html";

    /**
     * The private constructor keeps this holder of static constants from being instantiated.
     */
    private PortalConstants(){
    }
}
