package com.jaltatia.omada.common.access;

/**
 * Controller-wide paths, none with {siteKey}; certificate and key paths chain from
 * controllerFilesPath, e.g. keyByIdPath is /api/v2/files/controller/key/{keyId}.
 */
public class ControllerApiPaths {

    /** The constant controllerPath. */
    public static final String controllerPath = "/api/v2/controller";

    /** The constant controllerSettingPath. */
    public static final String controllerSettingPath = controllerPath + "/setting";

    /** The constant mailSettingPath. */
    public static final String mailSettingPath = controllerPath + "/mail/setting";

    /** The constant testMailPath. */
    public static final String testMailPath = controllerPath + "/cmd/testMail";

    /** The constant controllerFilesPath. */
    public static final String controllerFilesPath = "/api/v2/files/controller";

    /** The constant certificateFilePath. */
    public static final String certificateFilePath = controllerFilesPath + "/certificate";

    /** The constant historyPath. */
    public static final String historyPath = controllerPath + "/history";

    /**
     * Built on controllerPath, giving /api/v2/controller/expImprove.
     */
    public static final String expImprovePath = controllerPath + "/expImprove";

    /** The constant keyFilePath. */
    public static final String keyFilePath = controllerFilesPath + "/key";

    /** The constant certificateByIdPath. */
    public static final String certificateByIdPath = certificateFilePath + "/{cerId}";

    /** The constant keyByIdPath. */
    public static final String keyByIdPath = keyFilePath + "/{keyId}";
}
