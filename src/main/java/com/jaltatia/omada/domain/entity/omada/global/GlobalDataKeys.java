/*
 * Names the fixed ids of single-document settings. The globalsetting classes use them as default
 * @Id values; for example, KEY_MAIL_SERVER makes every new MailServerDO target the document
 * "mailServer".
 */
package com.jaltatia.omada.domain.entity.omada.global;

public class GlobalDataKeys {

    public static final String KEY_CONTROLLER_ID = "controllerId";

    /**
     * Same text as the literal default id in DbVersionDO, which does not reference this constant.
     */
    public static final String KEY_DB_VERSION = "dbVersion";

    public static final String KEY_INITIALIZATION = "initialization";

    public static final String KEY_MAIL_SERVER = "mailServer";

    public static final String KEY_GENSETTING = "generalSetting";

    public static final String KEY_NTPSETTING = "ntpSetting";

    public static final String KEY_HISTORY = "history";

    public static final String KEY_CERTIFICATE = "certificate";

    public static final String KEY_UIINTERFACE = "uiInterface";

    public static final String KEY_GLOBAL_NOTIFICATION = "globalNotification";

    public static final String KEY_SITE_SCENARIO = "siteScenario";

    public static final String KEY_AUTO_BACKUP_SCHEDULE = "autoBackupSchedule";

    public static final String KEY_WEB_PORT = "webPort";

}
