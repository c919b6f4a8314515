/*
 * Lists controller paths in the app API. Settings and history extend /controller, and certificate
 * and key files extend a separate files root.
 */
package com.jaltatia.omada.common.access;

public class AppControllerPaths {

    private AppControllerPaths() {
    }

    public static final String controller = "/api/v2/app/controller";

    public static final String controllerSetting = controller + "/setting";

    public static final String mailSetting = controller + "/mail/setting";

    public static final String testMailCommand = controller + "/cmd/testMail";

    /**
     * A separate tree from controller, so certificate and key paths start
     * /api/v2/app/files/controller.
     */
    public static final String controllerFiles = "/api/v2/app/files/controller";

    public static final String certificateFile = controllerFiles + "/certificate";

    public static final String controllerHistory = controller + "/history";

    public static final String keyFile = controllerFiles + "/key";

    /**
     * Resolves to /api/v2/app/files/controller/certificate/{cerId}.
     */
    public static final String certificateById = certificateFile + "/{cerId}";
}
