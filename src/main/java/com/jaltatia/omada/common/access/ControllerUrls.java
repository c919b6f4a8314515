/*
 * Collects controller-wide request paths; none carries a {siteKey} placeholder, and the
 * file-transfer paths sit under /api/v2/files rather than /api/v2/controller.
 */
package com.jaltatia.omada.common.access;

public class ControllerUrls {
    private ControllerUrls() {
    }

    //获取控制器信息
    public static final String controller = "/api/v2/controller";
    //修改控制器配置
    public static final String controllerSetting = "/api/v2/controller/setting";

    //修改邮件服务器配置
    public static final String mailSetting = "/api/v2/controller/mail/setting";
    //获取邮件服务器信息
    public static final String mailStatus = "/api/v2/controller/mail/status";
    //测试邮件服务器
    public static final String testMail = "/api/v2/controller/cmd/testMail";
    //上传控制器文件
    public static final String controllerFiles = "/api/v2/files/controller";

    /**
     * Certificate and key uploads share the /api/v2/files/controller prefix; the ById forms below
     * append {cerId} or {keyId} to address one stored file.
     */
    public static final String certificateFile = "/api/v2/files/controller/certificate";

    public static final String controllerHistory = "/api/v2/controller/history";

    public static final String expImprove = "/api/v2/controller/expImprove";

    public static final String keyFile = "/api/v2/files/controller/key";

    /**
     * The placeholder here is named cerId, so a caller filling placeholders by name must use that
     * exact key.
     */
    public static final String certificateFileById = "/api/v2/files/controller/certificate/{cerId}";

    public static final String keyFileById = "/api/v2/files/controller/key/{keyId}";

}
