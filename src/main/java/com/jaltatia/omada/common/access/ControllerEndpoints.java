/*
 * Holds controller-level API paths with no site key: settings and mail under /api/v2/controller,
 * and certificate and key files under /api/v2/files/controller.
 */
package com.jaltatia.omada.common.access;

public class ControllerEndpoints {

    public static final String controller = "/api/v2/controller";

    public static final String controllerSetting = "/api/v2/controller/setting";

    public static final String mailSetting = "/api/v2/controller/mail/setting";

    public static final String mailStatus = "/api/v2/controller/mail/status";

    /**
     * A command path, so /cmd/ follows the controller segment here rather than coming straight
     * after /api/v2.
     */
    public static final String testMail = "/api/v2/controller/cmd/testMail";

    public static final String controllerFiles = "/api/v2/files/controller";

    public static final String certificateFile = "/api/v2/files/controller/certificate";

    public static final String controllerHistory = "/api/v2/controller/history";

    public static final String expImprove = "/api/v2/controller/expImprove";

    public static final String controllerFeatures = "/api/v2/controller/features";

    public static final String keyFile = "/api/v2/files/controller/key";

    /**
     * The certificate is named by {cerId}, while keyById uses {keyId}, so a caller filling
     * placeholders by name must match each path.
     */
    public static final String certificateById = "/api/v2/files/controller/certificate/{cerId}";

    public static final String keyById = "/api/v2/files/controller/key/{keyId}";

    private ControllerEndpoints() {
    }
}
