/*
 * Defines every numeric result code the program can hand back, each paired with its English text,
 * together with the calls that read a constant and the one call that finds a constant again from a
 * number. A caller holding a constant reads getCode() for the numeric value, getMessage() for
 * display text and isSuccess() to separate OK from everything else. A caller holding only an int
 * passes it to fromCode, which scans the constants and falls back to GENERAL_ERROR, so its result
 * can be read without a null check. The constants are built once when the enum is initialised, and
 * they are the only state here. Some texts contain placeholders that the caller fills in after
 * getMessage() returns.
 */
package com.jaltatia.omada.common.error;

/**
 * Catalogue of numeric result codes, each paired with an English message. Codes are grouped by
 * feature into negative ranges, as the block comments mark, and numbers inside a group are not
 * always consecutive. Declaration order, not the numeric code, decides ordinal(), compareTo() and
 * the order of values(). For example, CLOUD_PROXY_CONN_FAILED (-7000) comes before
 * CLOUD_ERROR_MAIL_FORMAT_ERROR (-20001) even though its code is larger. Inserting a constant
 * anywhere other than the end shifts the ordinal of every constant after it. Moving a constant
 * ahead of another with the same code would also change which one fromCode returns.
 */
public enum ErrorCode {

    /**
     * The only constant with code 0, and so the only one for which isSuccess() returns true.
     */
    OK(0, "Success."),
    /**
     * fromCode also returns this constant for any code it does not recognise. Receiving
     * GENERAL_ERROR therefore does not prove that the original value was -1.
     */
    GENERAL_ERROR(-1, "General error."),
    /**
     * Opens the -1000 series for request-level failures. The series is split: -1000 to -1005 sit
     * here, while -1006 to -1014 are declared in the trailing block at the end of the list. As a
     * result, values() and fromCode reach those later codes only after passing every feature
     * group.
     */
    INVALID_JSON_FORMAT(-1000, "Invalid json format."),
    INVALID_REQUEST_PARAMS(-1001, "Invalid request parameters."),
    UNSUPPORTED_REQ_METHOD(-1002, "Unsupported request method."),
    LOAD_CONFIG_ERROR(-1003, "Failed to load configuration."),
    INVALID_REQUEST_TYPE(-1004, "Invalid request type."),
    /**
     * INVALID_PERMISSION (-1005) and NOT_ADMINISTRATOR (-1201) both report a refused action but
     * are separate codes with different texts. A check that should catch either one must name both
     * constants, because fromCode never turns one into the other.
     */
    INVALID_PERMISSION(-1005, "Operation forbidden."),
    /**
     * This is the only code declared in the -1100 hundred, so fromCode(-1101) through
     * fromCode(-1199) all fall back to GENERAL_ERROR.
     */
    DB_OPT_FAILED(-1100, "DB operation failed."),
    /**
     * The -1200 group continues with SESSION_NOT_FOUND (-1202) in the trailing block. That
     * constant and USER_NOT_LOGIN have different texts, so a caller that treats both as an expired
     * session has to compare against each code.
     */
    USER_NOT_LOGIN(-1200, "Operation failed. Your session timed out. Please log in again."),
    NOT_ADMINISTRATOR(-1201, "User is not Administrator."),
    GET_SITE_FAILED(-1300, "Failed to get site information."),
    /**
     * INTERNAL_SERVER_ERROR and PLATFORM_SERVER_ERROR differ by one word in their texts. The
     * CLOUD_ERROR_ constants with numeric suffixes in the trailing block all use a third, shared
     * text, so matching on the message cannot group these cloud failures together.
     */
    INTERNAL_SERVER_ERROR(-1500, "Omada Cloud Server error."),
    PLATFORM_SERVER_ERROR(-1501, "Omada Cloud Platform error."),
    UNSUPPORTED_REQUEST_PATH(-1600, "Unsupported request path."),
    /**
     * No code is declared between -1600 and -1610. fromCode(-1605), for example, gives
     * GENERAL_ERROR rather than either of these two constants.
     */
    REQUEST_CONTAIN_XSS(-1610, "Request parameter contains XSS attack."),

    /* cloud access */
    CLOUD_PROXY_CONN_FAILED(-7000, "Failed to connect to server"),
    /**
     * Timeouts are spread over several unrelated codes, among them CLOUD_PROXY_CONN_TIMEOUT
     * (-7001), CLOUD_PROXY_RESUME_SERVER_KEY_TIMEOUT (-7003), CLOUD_PROXY_RECONN_TIMEOUT (-7005),
     * CLOUD_REQUEST_TIMEOUT (-7117) and TIMEOUT (-1008). Code that reacts to any timeout has to
     * list each one, because neither the numbers nor the texts share a common marker.
     */
    CLOUD_PROXY_CONN_TIMEOUT(-7001, "Connect to server timeout"),
    CLOUD_PROXY_RESUME_SERVER_KEY_FAILED(-7002, "Failed to resume server key"),
    CLOUD_PROXY_RESUME_SERVER_KEY_TIMEOUT(-7003, "Failed to resume server key, timeout"),
    CLOUD_PROXY_RECONN_FAILED(-7004, "Failed to reconnect to proxy server"),
    CLOUD_PROXY_RECONN_TIMEOUT(-7005, "Reconnecting to the proxy server timed out."),
    PROXY_CLIENT_RUN_FAILED(-7006, "Proxy client run failed."),
    /**
     * Device token failures appear in three separate places: this code,
     * CLOUD_ERROR_DEVICE_TOKEN_NOT_EXIST and CLOUD_ERROR_DEVICE_TOKEN_EXPIRED at -25001 and
     * -25002, and CHECK_DEVICE_TOKEN_FAILED to INVALID_DEVICE_TOKEN at -51401 to -51403. A handler
     * for token problems has to name codes from all three ranges.
     */
    GET_DEVICE_TOKEN_FAILED(-7010, "Failed to get device token."),
    INVALID_SERVICEURL(-7011, "Invalid serviceUrl."),

    /**
     * Opens the -7100 block, which starts at -7101, so fromCode(-7100) finds no constant and
     * returns GENERAL_ERROR. This text and that of LOGIN_FAILED_CLOUD_LOGIN_NOT_ENABLED (-30123)
     * differ only in the case of the word access, so comparing messages with equalsIgnoreCase
     * would treat the two as one.
     */
    CLOUD_ACCESS_NOT_ENABLE(-7101, "Cloud access is not enabled."),
    CLOUD_ACCOUNT_NOT_BOUND(-7102, "Controller not bind to this account."),
    CLOUD_DEVICE_HAS_NO_ID(-7103, "Device doesn't have an ID."),
    CLOUD_BIND_NEW_OWNER_IS_NULL(-7104, "Device doesn't have new owner."),
    CLOUD_DEVICE_BOUND_ANOTHER_ACCOUNT(-7105, "This controller has been bound with another account."),
    CLOUD_DEVICE_NEED_BIND_OWNER(-7106, "Need bind TP-Link ID first."),
    /**
     * Same text as EMPTY_SELECT_SITE_LIST (-30100). A user sees identical wording for both, and
     * only getCode() tells which of the two was returned.
     */
    CLOUD_SELECTED_SITE_EMPTY(-7107, "Please select at least one site."),
    CLOUD_SELECTED_SITE_NOT_EXIST(-7108, "One of selected sites doesn't exist."),
    CLOUD_FIND_NO_SITE_FROM_DB(-7109, "Operation failed because no site is available."),
    CLOUD_REMOVE_USER_NOT_EXIST(-7110, "Cloud user to remove doesn't exist."),
    CLOUD_HTTPS_API_FAILED(-7111, "Cannot get response from server."),
    CLOUD_USER_CANNOT_BE_ADMIN(-7112, "Cloud user cannot be an administrator."),
    CLOUD_DUPLICATE_CLOUD_USER(-7113, "Cloud user is controller owner."),
    CLOUD_CONTROLLER_ALREADY_BOUND(-7114, "Controller already bound."),
    CLOUD_MODIFY_USER_NOT_EXIST(-7115, "Cloud user to modify not exist."),
    CLOUD_MODIFY_USER_CANNOT_BE_OWNER(-7116, "Not allowed to modify owner."),
    CLOUD_REQUEST_TIMEOUT(-7117, "Request timeout."),
    /**
     * The 1 to 32 limit exists only in the display text. Nothing in this enum checks a name
     * length, so if the enforced limit changes elsewhere, this string has to be edited to match.
     */
    CLOUD_ALIAS_LENGTH_INVALID(-7118, "Controller name should be 1 to 32 characters."),
    CLOUD_NETWORK_CONNECTION_ERROR(-7119, "Operation failed. Network connection error."),
    CLOUD_USER_ALREADY_EXIST(-7120, "This cloud user already exists."),
    CLOUD_USER_INVITATION_CODE_NOT_MATCH(-7121,
            "This account is not a valid cloud user. Please accept the invitation sent to this email address."),
    CLOUD_USER_INVITATION_CODE_HAS_EXPIRED(-7122,
            "The invitation has expired or has been accepted. If any problem, contact the administrator of the controller."),
    CLOUD_USER_ADD_FAILED(-7123, "Failed to add a cloud user."),
    CLOUD_ERROR_NO_RESPONSE(-7124, "Failed to get reponses from Omada Server."),
    CLOUD_ERROR_WRONG_RESPONSE(-7125, "Unexpected response from Omada Cloud Server."),
    /**
     * CLOUD_CONTROLLER_UPGRADING (-7126) and CONTROLLER_UPGRADING (-30401) are separate constants
     * with different texts. The same split by range exists for the firmware download, upgrade
     * failure and command error constants that follow; their counterparts sit among the -30400 to
     * -30600 codes.
     */
    CLOUD_CONTROLLER_UPGRADING(-7126, "Upgrading hardware controller remotely is already executing."),
    /**
     * Same text as DOWNLOAD_CONTROLLER_FIRMWARE_ERROR (-30601), so the message alone does not show
     * which of the two codes was produced.
     */
    CLOUD_DOWNLOAD_CONTROLLER_FIRMWARE_ERROR(-7127, "Failed to download the firmware."),
    CLOUD_CONTROLLER_FIRMWARE_IS_DOWNLOADING(-7128, "Controller firmware is downloading."),
    /**
     * Shares its text with UPGRADE_FAILED (-30500), and the next constant shares its text with
     * RUN_COMMAND_ERROR (-30403). In both pairs only the code differs.
     */
    CLOUD_CONTROLLER_UPGRADE_FAILED(-7129, "Upgrade failed."),
    /**
     * This is the last -7100 code in this part of the list. The block continues at -7131 to -7137
     * in the trailing block, so a range test covering only -7101 to -7130 would miss those seven
     * constants.
     */
    CLOUD_CONTROLLER_RUN_COMMAND_ERROR(-7130, "Run command error."),

    /* start from cloud error constants of -20000 */
    CLOUD_ERROR_MAIL_FORMAT_ERROR(-20001, "Invalid email address."),
    CLOUD_ERROR_USERNAME_FORMAT_ERROR(-20002, "Invalid username."),
    CLOUD_ERROR_DEVICE_ID_NOT_FOUND(-20003, "The controller does not exist."),
    CLOUD_ERROR_DEVICE_HAS_BIND_OTHER_ACCOUNT(-20004, "The controller has been managed by another TP-Link ID."),
    CLOUD_ERROR_DEVICE_HAS_UNBIND(-20005, "The controller has been unbound."),
    CLOUD_ERROR_USER_NUM_OUT_OF_RANGE(-20006, "The number of cloud users has reached the limit."),
    CLOUD_ERROR_ACCOUNT_PERMISSION_DENIED(-20007, "No privilege to delete the cloud user."),
    CLOUD_ERROR_DEVICE_ALIAS_FORMAT_ERROR(-20008, "Invalid format of Controller Name."),
    CLOUD_ERROR_REMOVE_OWNER_USER(-20009, "Couldn't delete the owner on this page."),
    CLOUD_ERROR_ACCOUNT_NOT_FOUND(-20010, "This account does not exist."),
    CLOUD_ERROR_PASSWORD_INCORRECT(-20011, "Incorrect email address or password."),
    CLOUD_ERROR_OWNER_NOT_EXIST(-20012, "This owner does not exist."),
    CLOUD_ERROR_USER_NOT_EXIST(-20013, "This user does not exist."),
    CLOUD_ERROR_ACCOUNT_LOCKED(-20014,
            "Your TP-Link ID is locked. Log in to Omada Cloud via web and follow the instructions to unlock this account."),
    CLOUD_ERROR_APPLY_SOFTWARE_DEVICE_ID_LIMITED(-20015, "Your operations are too frequent. Please try again later."),
    /**
     * Three constants in this group, at -20016, -20017 and -20020, return exactly the same text. A
     * log that records only getMessage() cannot say which of them occurred.
     */
    CLOUD_ERROR_DEVICE_NOT_CLOUD_KEY(-20016, "Invalid controller."),
    CLOUD_ERROR_SOFTWARE_DEVICE_ID_ILLEGAL(-20017, "Invalid controller."),
    CLOUD_ERROR_ACCOUNT_BIND_SOFTWARE_DEVICE_LIMIT(-20018,
            "The number of software controllers bound with your TP-Link ID has reached the limit."),
    CLOUD_ERROR_ACCOUNT_INACTIVE(-20019, "Please activate your TP-Link ID."),
    CLOUD_ERROR_DEVICE_ID_ILLEGAL(-20020, "Invalid controller."),
    /* Device token for cloud error */
    CLOUD_ERROR_DEVICE_TOKEN_NOT_EXIST(-25001, "Cloud error device token not exist."),
    CLOUD_ERROR_DEVICE_TOKEN_EXPIRED(-25002, "Cloud error device token expired."),

    /* start from controller configuration of -30000 */
    CONTROLLER_ALREADY_CONFIGURED(-30000, "Controller is already configured."),
    CONTROLLER_NOT_CONFIGURED(-30001, "Controller is not configured."),
    /**
     * The mail codes are scattered: EMAIL_SERVER_NOT_CONFIGURED, EMAIL_SEND_FAILED and
     * GET_MAILSERVER_FAILED sit here, while FAILED_TO_SEND_EMAIL (-30127) and
     * LOG_MAIL_TEST_EMAIL_FAILED (-33806) sit elsewhere. A handler for mail problems has to name
     * each of these codes.
     */
    EMAIL_SERVER_NOT_CONFIGURED(-30002, "The mail sever has not been set. Please check your settings and try again."),
    EMAIL_SEND_FAILED(-30003, "Failed to send the email to the specified recipient."),
    MAILSERVER_CONFIGURE_FAILED(-30004, "Failed to save the configurations for mail server."),
    CONTROLLER_CONFIGURE_FAILED(-30005, "Failed to save the configurations for the controller."),
    GET_MAILSERVER_FAILED(-30006, "Failed to connect to the mail server."),
    GET_SETTING_FAILED(-30007, "Failed to get settings."),
    GET_CONTROLLER_NAME_FAILED(-30008, "Failed to get the name of the controller."),
    /**
     * The dots in this text are three ASCII full stops, whereas RESTORE_RUNNING (-30304) uses the
     * single ellipsis character. A search for "Restoring..." therefore matches this constant's
     * text but not that one.
     */
    CONTROLLER_RESTORING(-30009, "Restoring...Please wait."),
    CONTROLLER_TYPE(-30010, "Invalid Controller Type."),

    CER_NAME_NULL(-30021, "Enter the Certificate name."),
    KEY_NAME_NULL(-30022, "Enter the keyname."),
    /**
     * The 12MB limit in this text, and in KEY_TOO_LARGE and MAP_TOO_LARGE (-34101), is display
     * text only. This enum stores no size and checks none.
     */
    CER_TOO_LARGE(-30023, "The size of the certificate file has exceeded the limit. It should be less than 12MB."),
    KEY_TOO_LARGE(-30024, "The size of the key file has exceeded the limit. It should be less than 12MB."),
    ADD_CER_SAVE_FAIL(-30025, "Failed to import the certificate."),
    ADD_KEY_SAVE_FAIL(-30026, "Failed to save key file."),
    VERIFIED_CER_FAIL(-30027, "Failed to verify certificate file."),
    /**
     * Busy states have several independent codes: SYSTEM_BUSY here, SITE_BUSY (-33004),
     * MODIFY_ACCOUNT_BUSY (-33007) and DEVICE_BUSY (-39051). Their numbers share no common range,
     * so a test for any busy state has to list them.
     */
    SYSTEM_BUSY(-30028, "The system is busy. Please try again later."),
    SCENARIO_EXIST(-30029, "This scenario already exists."),
    SCENARIO_REACH_LIMIT(-30030, "The number of site scenarios has reached the limit."),

    /* start from user of -30100 */
    EMPTY_SELECT_SITE_LIST(-30100, "Please select at least one site."),
    DUPLICATE_USER_NAME_WITH_HOSPOT(-30101, "This username has been used for the hotspot operator."),
    ROLE_NOT_EXIST(-30102, "This role does not exist."),
    INVALID_EMAIL(-30103, "Invalid email address."),
    INVALID_USER_NAME(-30104, "Invalid username."),
    INVALID_PASSWORD(-30105, "Invalid password."),
    DUPLICATE_USER_NAME(-30106, "This username is already registered."),
    DUPLICATE_EMAIL(-30107, "This email address is already registered."),
    USER_NAME_NOT_EXIST(-30108, "This username does not exist."),
    /**
     * This text, LOGIN_ATTEMPTS_LEFT (-30125) and LOGIN_WAITING (-30126) all begin with "Incorrect
     * password.", and INVALID_LOCAL_USER_PWD (-41511) and INVALID_SIMPLE_PWD_PWD (-41517) consist
     * of exactly that sentence. Matching on that prefix would group all five together; only the
     * codes keep them apart.
     */
    LOG_IN_FAILED(-30109, "Incorrect password. Please try again."),
    USER_NO_SITE(-30110, "Failed to log in to the controller because you have no permission of any site."),
    EAMIL_NOT_REGISTERED(-30111, "This email address is not registered."),
    DELETE_USER_NOT_EXIST(-30112, "This user does not exist."),
    DELETE_DEFAULT_USER_ERROR(-30113, "The default user cannot be deleted."),
    DELETE_USER_ERROR(-30114, "An error occurred while deleting the user."),
    DELETE_CURRENT_USER_ERROR(-30115, "Failed to delete the user because the user is currently logged in."),
    RESET_PASSWORD_FAIL(-30116, "Failed to reset the password."),
    RESET_PASSWORD_VERIFY_FAILED(-30117, "Verification failed."),
    LOGIN_FREEZE(-30118, "No internet connection. Please log in with your local user account."),
    /**
     * The %s inside the second literal is a Formatter specifier, so this message needs one
     * argument when passed to String.format. Formatting it with no argument throws
     * MissingFormatArgumentException. With an argument, for example String.format(getMessage(), "1
     * hour 20 minutes"), the text reads "... Please wait 1 hour 20 minutes before trying to access
     * your account." The two literals are joined at compile time into one constant.
     */
    LOGIN_FAILED_FREEZING(-30119, "This computer has been locked for 2 hour due to too many invalid login attempts. " +
            "Please wait %s before trying to access your account."),
    /**
     * An unknown login is split across codes here: this one for a local username, the next for a
     * cloud email address. USER_NAME_NOT_EXIST (-30108) is a third code for a missing username,
     * with different text again.
     */
    LOGIN_FAILED_USER_NOT_EXIST(-30120, "Invalid username. Please try again."),
    LOGIN_FAILED_CLOUD_ACCOUNT_NOT_EXIST(-30121, "Invalid email address. Please try again."),
    LOGIN_FAILED_CLOUD_ACCOUNT_NOT_ACTIVATED(-30122,
            "Nonactivated account. Please check your inbox for the activation email or resend it"),
    LOGIN_FAILED_CLOUD_LOGIN_NOT_ENABLED(-30123, "Cloud Access is not enabled."),
    /**
     * The same text is also returned by VOUCHER_USERS_EXCEEDED (-41505), LOCAL_USER_USERS_EXCEEDED
     * (-41516) and SMS_USERS_EXCEEDED (-41521), so four codes share one message.
     */
    REACHED_MAX_USER_NUM(-30124, "The number of users has reached the limit."),
    /**
     * The X at the end is ordinary text, not a format specifier. String.format leaves it
     * unchanged, so any number shown in its place has to be put in by replacing that character in
     * the text.
     */
    LOGIN_ATTEMPTS_LEFT(-30125, "Incorrect password. Attempts left: X"),
    /**
     * The waiting time here is fixed text with no specifier, unlike LOGIN_FAILED_FREEZING. Passing
     * this message to String.format with an argument returns the text unchanged, because Formatter
     * ignores extra arguments.
     */
    LOGIN_WAITING(-30126, "Incorrect password. Retry waiting time: 2 hours."),

    /**
     * The first piece ends with a space before the +, so the joined text reads "...contact the
     * administrator of controller...". Removing that space would run the two words together.
     * EMAIL_SEND_FAILED (-30003) is a separate code with shorter wording.
     */
    FAILED_TO_SEND_EMAIL(-30127, "Failed to send email to the specified recipient, please contact the administrator " +
            "of controller or check your email settings"),
    /**
     * The three cloudbase token codes, -30128 to -30130, are separate from both sets of device
     * token codes, even though all of them concern tokens.
     */
    CLOUD_BASE_TOKEN_INVALID(-30128, "Invaild cloudbase token."),
    CLOUD_BASE_TOKEN_EXPIRED(-30129, "The cloudbase token expires."),
    CLOUD_BASE_TOKEN_MISMATCHED(-30130, "The cloudbase token does not match."),
    USER_NOT_VERIFIED(-30131, "Your account has not been verified. Please accept the invitation and then try again."),

    /* start from site import or backup of -30300*/
    SITE_IMPORTING(-30300, "Importing…Please wait."),
    BACKUP_RUNNING(-30301, "Backing up..."),
    RESTORE_FILE_NOT_COMPATIBLE(-30303, "Failed to restore because the file is incompatible. "),
    /**
     * The ellipsis here is one non-ASCII character, not three dots. The same applies to other
     * messages in this file: some use typographic dashes in ranges, a full-width comma
     * (RESTORE_NOT_COMPATIBLE_*), or a typographic quote (VPN_ILLEGAL_CHARACTER_IN_*). The
     * -encoding given to javac must match the encoding this file is saved in, or these messages
     * are compiled into different characters.
     */
    RESTORE_RUNNING(-30304, "Restoring…"),
    RESTORE_ERROR(-30305, "Failed to restore because of unexpected errors. Please try again later."),
    RESTORE_FILE_ILLEGAL(-30306, "Invalid files."),
    /**
     * No constant is declared with -30307 or -30308. The code after BACKUP_ERROR is -30311, so
     * -30310 is skipped as well, and fromCode returns GENERAL_ERROR for all three values.
     */
    BACKUP_ERROR(-30309, "Failed to back up the configurations."),
    /**
     * This text is shared with VPN_COMMON_OPERATION_FAILED (-34631), so it gives no hint of which
     * feature failed; getCode() does.
     */
    MODIFY_BACKUP_ERROR(-30311, "Operation failed."),
    EXPORT_AUTO_BACKUP_FILE_ERROR(-30312, "Failed to export the backup files from Auto Backup."),
    /**
     * AUTO_BACKUP_NOT_ENABLE to AUTO_BACKUP_FILE_NOT_EXIST sit here, while
     * NO_AUTO_BACKUP_PATH_ERROR, whose text also concerns auto backup, is declared at -30404 among
     * the upgrade codes.
     */
    AUTO_BACKUP_NOT_ENABLE(-30313, "Auto Backup is disabled."),
    AUTO_BACKUP_SAVE_PATH_NOT_EXIST(-30314, "The path for saving backup files from Auto Backup does not exist."),
    AUTO_BACKUP_FILE_NOT_EXIST(-30315, "The backup file from Auto Backup does not exist."),
    SITE_IMPORT_DUPLICATE_DEVICE(-30316, "Failed to import some devices because they are already managed by this controller."),
    RESTORE_NOT_COMPATIBLE_SITE_BACKUP_FILE(-30317,
            "Can not restore site level backup file into controller，should use site import function."),
    RESTORE_NOT_COMPATIBLE_CONTROLLER_BACKUP_FILE(-30318,
            "Can not site import controller level backup file into controller，should use restore function."),
    /**
     * The -30400 codes start here without a block comment of their own. They run from -30401 to
     * -30404, and -30400 itself has no constant. IMPORT_OVER_LIMIT (-30319) in the trailing block
     * belongs numerically to the import and backup codes above this line.
     */
    CONTROLLER_UPGRADING(-30401, "Upgrading…"),
    UPLOAD_FILE_FAILED(-30402, "Failed to upload the firmware file for upgrade."),
    RUN_COMMAND_ERROR(-30403, "Run command error."),
    NO_AUTO_BACKUP_PATH_ERROR(-30404, "No external USB storage device for storing auto backup files."),
    /**
     * UPGRADE_FAILED to UPGRADE_INVALID cover -30500 to -30505. FIRMWARE_CHECK_EXIT_251 to
     * FIRMWARE_CHECK_EXIT_254 continue the sequence at -30506 to -30509 in the trailing block.
     */
    UPGRADE_FAILED(-30500, "Upgrade failed."),
    UPGRADE_ILLEGAL(-30501, "Invalid firmware file."),
    UPGRADE_MD5_FAIL(-30502, "Check MD5 failed."),
    UPGRADE_RSA_FAIL(-30503, "Check RSA failed."),
    UPGRADE_INCOMPATIBLE(-30504, "Incompatible firmware."),
    UPGRADE_INVALID(-30505, "Unrecognized upgrade result."),

    /**
     * This text uses the single ellipsis character. CLOUD_CONTROLLER_FIRMWARE_IS_DOWNLOADING
     * (-7128) reports a download in progress with a different, full-sentence text.
     */
    CONTROLLER_FIRMWARE_IS_DOWNLOADING(-30600, "Downloading…"),
    DOWNLOAD_CONTROLLER_FIRMWARE_ERROR(-30601, "Failed to download the firmware."),

    /**
     * The -33000 codes have no block comment. They run from -33000 to -33007, and site management
     * proper begins at -33100.
     */
    INVALID_SITE_KEY(-33000, "This site does not exist."),
    NO_ADOPTED_GATEWAY(-33001, "No gateways have been adopted in this site."),
    NO_ADOPTED_SWITCH(-33002, "No switches have been adopted in this site."),
    NO_ADOPTED_EAP(-33003, "No EAPs have been adopted in this site."),
    SITE_BUSY(-33004, "Operation failed because other operations are being performed on this site. Please wait and try again later."),
    REACHED_MAX_IMG_SIZE(-33005, "The controller has reached the storage limit for image files."),
    DUPLICATE_NAME_IN_SITE(-33006, "This name already exists in this site."),
    MODIFY_ACCOUNT_BUSY(-33007, "Modify device account failed because another modification are being performed on this site. Please wait and try again later."),

    /* start from site of -33100, wlan group or SSID of -33200 */
    INVALID_SITE_NAME_LEN(-33100, "Site name should be between 1 and 64 characters."),
    DUPLICATE_SITE_NAME(-33101, "This name already exists. Please enter another name for this site."),
    DUPLICATE_DEFAULT_SITE(-33102, "Default site already exists."),
    DELETE_SITE_NOT_EXIST(-33103, "The site to be deleted does not exist."),
    REACHED_MAX_SITE_NUM(-33104, "The number of sites has reached the limit."),
    /**
     * Starts the -33200 WLAN group and SSID codes. After DELETE_SSID_NOT_EXIST (-33204) comes
     * WLAN_GROUP_OUT_OF_RANGE (-33205) from the trailing block; nothing is declared from -33206 to
     * -33213, so those values resolve to GENERAL_ERROR.
     */
    DUPLICATE_WLAN_GROUP_NAME(-33200, "This WLAN group has been already created."),
    WLAN_GROUP_NUM_EXCEEDED(-33201, "The number of WLAN groups has reached the limit."),
    WLAN_GROUP_NOT_IN_SAME_SITE(-33202, "This WLAN group is not in the same site."),
    DEFAULT_WLAN_GROUP_CANNOT_DELETE(-33203, "The default WLAN group cannot be deleted."),
    DELETE_SSID_NOT_EXIST(-33204, "The SSID to be deleted does not exist."),
    /**
     * SSID_2_4G_5G_NUM_EXCEEDED and SSID_2_4G_NUM_EXCEEDED have the same text, so a user sees no
     * difference between them. Only the codes -33214 and -33215 distinguish the two cases.
     */
    SSID_2_4G_5G_NUM_EXCEEDED(-33214, "Up to 8 SSIDs can be created on each band."),
    SSID_2_4G_NUM_EXCEEDED(-33215, "Up to 8 SSIDs can be created on each band."),
    /**
     * Unlike the two constants above, this one has its own wording for the 5GHz band. All three
     * state the limit of 8 as text only.
     */
    SSID_5G_NUM_EXCEEDED(-33216, "The number of SSIDs on 5GHz has reached the limit. 8 SSIDs can be created on each band at most."),
    SSID_SECURITY_MODE_ERROR(-33217, "Invalid SSID security mode."),
    DUPLICATE_WEP(-33218, "Only one WEP security mode is allowed."),
    /**
     * DUPLICATE_SSID_NAME (-33219) and DUPLICATE_SSID_OVERRIDE_NAME (-39304) both report an
     * existing SSID, with different codes and texts.
     */
    DUPLICATE_SSID_NAME(-33219, "This SSID already exists."),
    SSID_NAME_DUPLICATE_WITH_OVERRIDE(-33220, "Enter a different SSID to override the current SSID."),
    EDIT_SSID_NOT_EXIST(-33221, "The SSID to be edited does not exist."),
    SSID_LENGTH_INVALID(-33222, "The SSID should contain 1-32 characters."),
    /**
     * The ranges here use typographic en dashes, while SSID_LENGTH_INVALID just above writes its
     * range with an ASCII hyphen. A search for one form does not find the other.
     */
    PSK_LENGTH_OR_CHAR_INVALID(-33223, "The security key can only contain 8–63 printable ASCII characters or 8–63 hexadecimal digits."),

    /**
     * After PSK_LENGTH_OR_CHAR_INVALID (-33223), codes -33224 to -33228 come from the trailing
     * block and -33229 has no constant; this block resumes at -33230.
     */
    INVALID_DENSITY(-33230, "Limit range and no connectivity for 802.11b devices."),
    NAME_CONFLICT(-33231, "The ssid' s name should not be the same with emergency ssid."),
    DISASTER_MODE_FAILED(-33232, "Failed to enable Emergency Free Wi-Fi Service  because no APs are in the current site."),
    EMERGENCY_SSID_NOT_EXISTED(-33233, "No SSID exists in the site for Emergency Free Wi-Fi Service."),

    /**
     * The -33400 WAN codes have no block comment. They run to -33415 here, with
     * IPV6_BRIDGE_PROTO_CHANGED (-33416) in the trailing block.
     */
    WANNETWORK_NOT_EXIST(-33400, "Current site has no Wan."),
    WANNETWORK_SEND_TO_DEVICE_FAILED(-33401, "Send message to gateway failed."),
    INCOMPATIBLE_WANNUM_WANPORT(-33402, "Incompatible num of wanPorts and wanPort list size."),
    WANNETWORK_CONNECTING(-33403, "Current wan is connecting."),
    WANNETWORK_CONNECT_FAILED(-33404, "Current wan connect failed."),
    WANNETWORK_DISCONNECT_FAILED(-33405, "Current wan disconnect failed."),
    WANNETWORK_SPEEDTEST_FAILED(-33406, "Current wan connection failed."),
    WANNETWORK_NO_CONNECT_CACHE(-33407, "No connect cache."),
    WANNETWORK_NO_SPEEDTEST_CACHE(-33408, "No speedTest cache."),
    WANNETWORK_SPEEDTESTING(-33409, "Current site has already had a speedTest progress."),
    WANNETWORK_SET_CMD_FAILED(-33410, "Execute set commands failed."),
    WANNETWORK_NOT_CONNECT(-33411, "Current gateway is not connected."),
    WANNETWORK_GATEWAY_NOT_EXIST(-33412, "The current gateway does not exist."),
    /**
     * This text and that of DUPLICATE_IP_RANGE (-33520) both describe a WAN address overlapping
     * LAN addresses, yet they are separate codes with different wording.
     * DUPLICATE_NETWORK_IP_RANGE (-33502) is a third code for overlapping ranges.
     */
    DUPLICATE_WAN_IP_RANGE(-33413, "The IP range you set for the WAN port conflicts with the IP range of LAN networks."),
    DUPLICATE_WAN_MAC(-33414, "The MAC address is not available because it has been used for another port."),
    INVALID_VPN_SERVER(-33415, "The IP address of the VPN server cannot be a Class D address."),

    /* start from lannetwork of -33500 */
    DUPLICATE_NETWORK_NAME(-33500, "Network name already existed."),
    DUPLICATE_VLANID(-33501, "This VLAN already exists in one site."),
    DUPLICATE_NETWORK_IP_RANGE(-33502, "This range of IP address already exists."),
    NETWORK_IS_NOT_EXISTED(-33503, "This network does not exist."),
    MODIFY_DEFAULT_NETWORK_VLAN(-33504, "The VLAN of the default LAN cannot be modified."),
    DELETED_DEFAULT_NETWORK(-33505, "Default LAN cannot be deleted."),
    DUPLICATE_PROFILE_NAME(-33506, "This Profile name already exists."),
    PROFILE_IS_NOT_EXISTED(-33507, "This Profile does not exist."),
    MODIFY_DEFAULT_OR_NATIVE_PROFILE(-33508, "Default or native profile cannot be modified."),
    DELETED_DEFAULT_PROFILE(-33509, "Default profile cannot be deleted."),
    MODIFY_DEFAULT_NETWORK_PURPOSE(-33510, "The purpose of Default LAN cannot be modified."),
    WAN_LAN_OCCUPIED(-33511, "Failed to set this port as interface because this port works as a WAN port currently."),
    INVALID_NATIVE_NETWORK(-33512, "Native Network cannot be selected from Tagged Networks or Untagged Networks."),
    INVALID_TAG_OR_UNTAG_NETWORK(-33513, "Untagged Network cannot be included in Tagged Networks."),
    INVALID_VOICE_NETWORK(-33514, "Only Tagged Networks can be set as Voice Network."),
    INVALID_LAN_INTERFACES(-33515, "LAN interfaces could not be none."),
    INVALID_DHCP_GATEWAY_IP(-33516, "DHCP Gateway IP is out of range."),
    INVALID_DHCP_RANGE(-33517, "The DHCP range you entered is out of valid range."),
    INVALID_RATE_LIMIT(-33518, "Set Egress Rate Limit or Ingress Rate Limit."),
    INVALID_STORM_CTRL(-33519, "Set Broadcast or Multicast or UL-Frame Threshold."),
    /**
     * The first piece ends with a space after "LAN.", and that space is what separates the two
     * sentences once the pieces are joined at compile time.
     */
    DUPLICATE_IP_RANGE(-33520, "The IP address of WAN port is in the IP range you entered for LAN. " +
            "Please change the IP range."),
    INVALID_DHCP_RANGE2(-33521, "Invalid DHCP range. The start address should be smaller than the end address."),
    NET_NUM_EXCEED(-33522, "The number of networks has reached the limit."),
    LAN_PROFILE_NUM_EXCEED(-33523, "The number of profiles has reached the limit."),
    LAN_NETWORK_IPV6_INTERFACE(-33524, "Only interface-type networks can configure ipv6."),
    /**
     * This text and that of NETWORK_NOT_BELONG_TO_SWITCH (-33551) differ only in "current" versus
     * "the", so the codes -33525 and -33551 are the reliable way to tell them apart.
     */
    OSW_NETWORK_NOT_MATCH(-33525, "This network does not belong to current switch."),
    OSW_NETWORK_IP_CONFLICT(-33526, "This static ip conflicts with other static ip range."),
    MODIFY_DEFAULT_NETWORK_INTERFACE(-33527, "The interface of Default LAN cannot be modified."),
    DUPLICATE_IPV6_PREFIX(-33528, "This IPv6 address prefix has already exist."),
    MVLAN_CANNOT_DISABLE(-33529, "This network is management vlan, cannot be disabled."),
    DHCPV6_RANGE_ERROR(-33530, "Error ipv6 dhcp range."),
    WAN_IPV6_USED(-33531, "This WAN port has already used by other networks."),
    WAN_IPV6_PD_INVALID(-33532, "This network holds invalid prefix id for selecting WAN."),
    WAN_IPV6_NOT_PASSTHROUGH(-33533, "This WAN port is not passthrough."),
    WAN_IPV6_PASSTHROUGH(-33534, "This WAN port is passthrough."),
    WAN_IPV6_PD_USED(-33535, "This WAN port is using pd."),
    DHCPV6_RANGE_CONFLICT(-33536, "Error ipv6 dhcp range conflict with other networks."),
    IPV6_PID_USED(-33537, "This ipv6 prefix ID has already used by other networks."),
    VLAN_IF_REACH_LIMIT(-33538, "The amount of Vlan Interfaces has reached the limit."),
    DUPLICATE_IPV6_RANGE(-33539, "The DHCPv6 range is conflict with other IPv6 Addresses. Please change the range."),
    PREFIX_ID_DISABLED(-33540, "No available prefix ID for selected WAN port."),
    WAN_IPV6_DISABLED(-33541, "IPv6 not enable for the WAN port."),
    WAN_6TO4_PD_INVALID(-33542, "The prefix ID cannot be '0' for 6to4 WAN port."),
    WAN_PROTO_INVALID(-33543, "Invalid proto for the WAN port."),

    /* Firewall ACL */
    INVALID_SOURCE_TYPE(-33600, "Invalid Source Type."),
    INVALID_DESTINATION_TYPE(-33601, "Invalid Destination Type."),
    INVALID_BI_DIRECTIONAL(-33602, "Invalid Bi-Directional."),
    ITEM_NOT_EXISTED(-33603, "Source or Destination entry does not exist."),
    /**
     * The range uses a typographic en dash, like the security key message, not an ASCII hyphen.
     */
    INVALID_URL_ITEM(-33604, "A valid URL should be between 1–1024 characters."),
    URL_FILTERING_NOT_EXISTED(-33605, "This URL Filtering rule does not exist."),
    ACL_NOT_EXISTED(-33606, "This ACL rule does not exist."),
    POLICY_NAME(-33607, "'_reverse' cannot be used for naming the ACL rule because it is a reserved keyword for bidirectional policy."),
    PROTOCOLS_INVALID(-33608, "Invalid protocols."),
    SRC_DEST_NULL(-33609, "Choose the source and destination."),
    CUSTOM_PORT_NULL(-33610, "Select at least one port."),
    ACL_NUM_EXCEED(-33611, "The number of ACL rules has reached the limit."),
    URL_FILTER_NUM_EXCEED(-33612, "The number of URL Filtering rules has reached the limit."),
    URL_NUM_EXCEED(-33613, "The number of URL has reached the limit."),
    ACL_NO_RESP(-33614, "This ACL rule cannot take effect because some switches did not respond to the configurations."),
    ACL_LOCKED(-33615, "Operation failed because other ACL rules are being performed on the switches. Please wait and try again later."),
    MODIFY_BINDING_TYPE(-33616, "The binding type of the Switch ACL cannot be modified."),
    /**
     * The comma ends the first piece and the second piece starts with a space, so the joined text
     * reads "configuration, please upgrade...".
     */
    NOT_SUPPORT_FIREWALL_CONFIG(-33617, "The current gateway does not support firewall configuration," +
            " please upgrade the gateway to the latest firmware version."),

    /**
     * The -33700 block starts at -33701, so fromCode(-33700) returns GENERAL_ERROR. Time range
     * profiles, MAC filter lists and IP groups all share this one numeric series.
     */
    TIME_RANGE_HAS_BEEN_USED_IN_SSID(-33701, "Failed to delete this time range profile because it is applied in wireless networks."),
    DUPLICATE_GROUP_NAME(-33702, "This group name already exists."),
    /**
     * This constant and DELETE_GROUP_NOT_EXIST return the same text. Only the codes -33703 and
     * -33704 show whether an edit or a delete failed.
     */
    MODIFY_GROUP_NOT_EXIST(-33703, "This group does not exist."),
    DELETE_GROUP_NOT_EXIST(-33704, "This group does not exist."),
    /**
     * The text ends with a space after the full stop, as does IP_GROUP_NUM_EXCEED below. The space
     * is part of the returned string and shows up in any comparison or concatenation.
     */
    GROUP_HAS_BEEN_USED_IN_SSID(-33705, "Failed to delete this group because it is used in wireless network settings. "),
    MAC_FILTER_GROUP_NUM_EXCEED(-33706, "The number of rules has reached the limit."),
    DUPLICATE_MAC_FILTER_GROUP_NAME(-33707, "This MAC List already exists."),
    MAC_FILTER_ADDRESS_NUM_EXCEED(-33708, "The number of addresses has reached the limit."),
    DUPLICATE_SCHEDULER_PROFILE_NAME(-33709, "This profile already exists."),
    DELETE_SCHEDULER_PROFILE_NOT_EXIST(-33710, "This profile does not exist."),
    MODIFY_PROFILE_NOT_EXIST(-33711, "This time range profile does not exist."),
    UPLOAD_FILTER_ADDRESS_FILE_EMPTY(-33712, "This file is empty."),
    PROCESS_FILTER_ADDRESS_FILE_FAIL(-33713, "Failed to process the files."),
    /**
     * The first piece ends with "formats." and the second starts with "File", with no space
     * between them. The compiled text therefore reads "...formats.File name should be end with
     * them."
     */
    FILTER_ADDRESS_FILE_INCORRECT_CONTENT_FAIL(-33714, "We support .xlsx, .xls, .txt, .text formats." +
            "File name should be end with them."),
    IMPORT_NO_MAC_ADDRESS_ENTRY(-33715, "No entries in the imported file."),
    PROFILE_TIME_LOGIC_ERROR(-33716, "End time should be later than start time."),

    IP_GROUP_USED_IN_ACL(-33717, "This IP group has been used in the ACL rule."),
    IP_PORT_GROUP_USED_IN_ACL(-33718, "This IP-Port group has been used in the ACL rule."),
    MAC_GROUP_USED_IN_ACL(-33719, "This MAC group has been used in the ACL rule."),
    IP_GROUP_USED_IN_URLFILTERING(-33720, "This IP group has been used in URL filtering rule."),
    IP_GROUP_USED_IN_TRANSMISSION(-33721, "This IP group has been used in Transmission settings."),
    TIME_RANGE_HAS_BEEN_USED_IN_POESCH(-33722, "The time range has been used in Poe Schedule, can't be deleted."),
    /**
     * Shares its text with LAN_PROFILE_NUM_EXCEED (-33523), so the two profile limits cannot be
     * told apart by message.
     */
    SCHEDULE_NUM_EXCEED(-33723, "The number of profiles has reached the limit."),
    IP_GROUP_NUM_EXCEED(-33724, "The number of IpGroups has reached the limit. "),
    IP_PORT_NUM_EXCEED(-33725, "The number of IpPortGroups has reached the limit."),
    IP_NUM_EXCEED_OF_IP_GROUP(-33726, "The number of Ips has reached the limit of IpGroup."),
    IP_NUM_EXCEED_OF_IP_PORT_GROUP(-33727, "The number of Ips has reached the limit of IpPortGroup."),
    PORT_NUM_EXCEED_OF_IP_PORT_GROUP(-33728, "The number of Ports has reached the limit of IpPortGroup."),
    DEFAULT_IP_GROUP_NO_EDITING(-33729, "Default IpGroup not allowed to be edited."),
    DEFAULT_IP_GROUP_NO_DELETING(-33730, "Default IpGroup not allowed to be deleted."),
    TIMERANGE_NOT_ALLOWED_EMPTY(-33731, "Timerange is not allowed to be empty."),

    /**
     * The rate limit profile codes, -33732 to -33740, continue the -33700 series directly after
     * TIMERANGE_NOT_ALLOWED_EMPTY, without a block comment of their own.
     */
    RATE_LIMIT_NOT_EXIST(-33732, "This rate limit profile does not exist."),
    DUPLICATE_RATE_LIMIT_NAME(-33733, "This rate limit profile already exists."),
    RATE_LIMIT_NUM_EXCEED(-33734, "The number of rate limit profiles has reached the limit."),

    /**
     * Unlike the four constants after the next one, this text has no token to replace and can be
     * shown as it is.
     */
    RATE_LIMIT_IN_USE(-33735, "Failed to delete the Rate Limit profile because the profile is in use."),
    RATE_LIMIT_IS_DEFAULT(-33736, "Rate limit profiles is default, cannot be deleted."),
    /**
     * The %code%, %Name%, %username% and %MACAddress% tokens in this message and the next three
     * are named placeholders, not java.util.Formatter specifiers. They have to be replaced as
     * plain text, spelled exactly as here, including their mixed case. Passing one of these
     * messages to String.format would read each % as the start of a conversion instead of leaving
     * the token in place.
     */
    RATE_LIMIT_IN_USE_BY_VOUCHER(-33737, "Failed to delete the Rate Limit profile because the profile is used by Voucher Code %code%."),
    RATE_LIMIT_IN_USE_BY_SSID(-33738, "Failed to delete the Rate Limit profile because the profile is used by the SSID %Name%."),
    RATE_LIMIT_IN_USE_BY_LOCALUSER(-33739, "Failed to delete the Rate Limit profile because the" +
            " profile is used by Local User Account %username%."),
    RATE_LIMIT_IN_USE_BY_CLIENT(-33740, "Failed to delete the Rate Limit profile because the" +
            " profile is used by the client %MACAddress%."),

    /**
     * The numeric ranges in this group of messages are display text only. Nothing in this enum
     * links them to a checked value, so the wording has to be kept in line with the actual limits
     * by hand.
     */
    INVALID_CONNECTION_THRESHOLD(-33800, "The value of Connection Threshold ranges from 2 to 40."),
    INVALID_DIFFERENCE_THRESHOLD(-33801, "The value of Difference Threshold ranges from 1 to 8."),
    INVALID_MAX_FAILURE(-33802, "The value of Max Failure ranges from 0 to 100."),

    /**
     * This code sits between the threshold codes and MAX_ASSOCIATED_CLIENTS_INVALID, so the -33800
     * range mixes validation failures with a lookup failure.
     */
    BAND_STEERING_NOT_EXIST(-33803, "Failed to edit Band Steering because an unknown error occurred."),

    MAX_ASSOCIATED_CLIENTS_INVALID(-33804, "Max Associated Clients ranges from 1 to 99."),
    RSSI_THRESHOLD_INVALID(-33805, "RSSI Threshold ranges from -95 to 0."),

    /**
     * The %s takes one argument through String.format, in the same way as LOGIN_FAILED_FREEZING.
     * The two pieces are concatenated as written, so the space at the start of the second piece is
     * what separates the two sentences.
     */
    LOG_MAIL_TEST_EMAIL_FAILED(-33806, "Failed to send the test email to %s due to authentication error for SMTP server." +
            " Please check your settings and try again."),
    /**
     * This text states 1 to 4094 while VLAN_ID_INVALID states 0 to 4094. Which range a user reads
     * depends on which of the two codes the caller returns.
     */
    VLAN_ID_RANGE_ERROR(-33807, "Invalid VLAN ID. Enter a number from 1 to 4094."),
    VLAN_ID_INVALID(-33808, "VLAN ID ranges from 0 to 4094."),
    SCENARIO_DOES_NOT_EXIST(-33809, "This scenario does not exist."),
    /**
     * The -33800 series ends here at -33810. No constant is declared after it until -34000, so
     * fromCode returns GENERAL_ERROR for every value in between.
     */
    SITE_COUNTRY_NOT_JAPAN(-33810, "Emergency Free Wi-Fi Service can be applied only to the sites in Japan."),

    /*radius*/
    UPDATE_INTERVAL_INVALID(-34000, "Interim Update Interval ranges from 60 to 86400."),
    ACCOUNTING_SERVER_IP_INVALID(-34001, "Enter a valid IP address of the accounting server."),
    /**
     * States the same 60 to 86400 range as UPDATE_INTERVAL_INVALID. Like every range in these
     * texts, it is only display text; nothing here compares a value against it.
     */
    ACCOUNTING_PORT_INVALID(-34002, "Accounting port number ranges from 60 to 86400."),
    ACCOUNTING_PSW_INVALID(-34003, "Enter the shared secret key of the accounting server using 1-128 printable ASCII characters (including the space)."),
    RADIUS_PROFILE_EXISTED(-34004, "This RADIUS profile already exists."),
    RADIUS_PROFILE_NOT_EXISTED(-34005, "This RADIUS profile does not exist."),
    RADIUS_DUPLICATE_SERVER(-34006, "The RADIUS portal already exists. Please choose a different Server IP or Port."),
    /**
     * No constant uses -34007 or -34008, so the block jumps from RADIUS_DUPLICATE_SERVER (-34006)
     * to -34009, and fromCode returns GENERAL_ERROR for those two values.
     */
    RADIUS_PROFILED_HAS_BEEN_USED_IN_MACAUTH(-34009, "The RADIUS profile cannot be deleted because it is applied in MAC-Based Authentication."),
    RADIUS_PROFILED_HAS_BEEN_USED_IN_PORTAL(-34010, "The RADIUS profile cannot be deleted because it is applied in Portal Authentication."),
    /**
     * The text starts with a space before "Invalid", and getMessage() returns it with that leading
     * space.
     */
    RADIUS_SERVER_IP_INVALID(-34011, " Invalid IP address of the RADIUS server."),
    RADIUS_PROFILE_HAS_BEEN_USED_IN_DOT1X(-34012, "Failed to delete this RADIUS profile because it has been used in 802.1X authentication."),
    RADIUS_PROFILE_HAS_BEEN_USED_IN_SSID(-34013, "Failed to delete this RADIUS profile because it has been used in SSID."),
    RADIUS_PROFILE_REACHED_LIMIT(-34014, "The number of radius profile has reached the limit."),

    /* map info */
    INVALID_MAP_NAME(-34100, "Invalid map name."),
    MAP_TOO_LARGE(-34101, "The size of map file has exceeded the limit. It should be less than 12MB."),
    REACHED_MAX_MAP_NUM(-34102, "The number of maps has reached the limit."),
    ADD_MAP_SAVE_FAIL(-34103, "Failed to save the map file."),
    MAP_NOT_EXIST(-34104, "This map does not exist."),
    INVALID_MAP_ID(-34105, "Invalid map ID."),
    FORBID_DELETE_LAST_MAP(-34106, "Failed to delete this map because at least one map should be kept."),
    MAP_EXISTED(-34107, "This map already exists."),
    FILE_TYPE_INVALID(-34108, "The map file type is invalid."),
    MAP_NAME_EXCEED(-34109, "The map name should contain less than 32 characters."),

    /* port forwarding*/
    INVALID_LIMIT_ADDRESS(-34200, "Invaild IP address for Limited Address."),
    CONFLICT_PF(-34201, "Only one DMZ rule is allowed for one WAN port."),
    CONFLICT_SRC_NET(-34202, "The network to which the rule will be applied conflicts with an existing one."),
    SR_NUM_EXCEED(-34203, "The number of Static Routing entries has reached the limit."),
    PR_NUM_EXCEED(-34204, "The number of Policy Routing entries has reached the limit."),
    PF_NUM_EXCEED(-34205, "The number of Port Forwarding rules has reached the limit."),
    SL_NUM_EXCEED(-34206, "The number of Session Limit rules has reached the limit."),
    BC_NUM_EXCEED(-34207, "The number of Bandwidth Control rules has reached the limit."),
    CONFLICT_SRC_IPG(-34208, "The IP group to which the rule will be applied conflicts with an existing one."),

    /*portal*/
    PORTAL_SETTING_INVALID_AUTH_TYPE(-34300, "Invalid authentication type."),
    PORTAL_SETTING_INVALID_AUTH_TIMEOUT(-34301, "Invalid authentication timeout."),
    PORTAL_SETTING_INVALID_LANDING_PAGE(-34302, "Invalid settings of Landing Page."),
    PORTAL_SETTING_INVALID_EXTERNAL_URL(-34303, "Enter a valid URL of external web portal."),
    PORTAL_SETTING_INVALID_HOTSPOT_AUTH_TYPE(-34304, "Invalid hotspot authentication type."),
    PORTAL_SETTING_PRE_AUTH_ENTRY_LIMIT(-34305, "32 Pre-Authentication Access entries can be created at most."),
    PORTAL_SETTING_FREE_AUTH_CLIENT_LIMIT(-34306, "32 Authentication-Free clients can be added at most."),
    PORTAL_SETTING_INVALID_PRE_AUTH_ACCESS_TYPE(-34307, "Select IP Range or URL for adding Pre-Authentication Access entries."),
    PORTAL_SETTING_INVALID_FREE_AUTH_CLIENT_TYPE(-34308, "Select the IP address or MAC address for adding Authentication-Free Clients."),
    /**
     * This text states 1MB, while PORTAL_SETTING_LOCAL_PIC_TOO_LARGE (-34327) states 2MB and
     * PORTAL_SETTING_UPLOAD_PAGE_TOO_LARGE (-34320) states 2 MB. Each number is tied only to its
     * own constant.
     */
    PORTAL_SETTING_PORTAL_PIC_TOO_LARGE(-34309, "Failed to upload. Select a picture that is no more than 1MB."),
    PORTAL_SETTING_SAVE_PORTAL_PIC_FAILED(-34310, "Failed to upload. Please try again."),
    PORTAL_SETTING_EXT_RADIUS_PROFILE_NOT_EXIST(-34311, "This external RADIUS profile does not exist."),
    PORTAL_SETTING_HOTSPOT_RADIUS_PROFILE_NOT_EXIST(-34312, "This hotspot RADIUS profile does not exist."),
    PORTAL_SETTING_BACKGROUND_PIC_NOT_EXIST(-34313, "This background picture does not exist."),
    PORTAL_SETTING_LOGO_PIC_NOT_EXIST(-34314, "This logo picture does not exist."),
    PORTAL_SETTING_AD_PIC_NOT_EXIST(-34315, "This advertisement picture does not exist."),
    PORTAL_SETTING_AD_PIC_LIMIT(-34316, "You can upload 5 pictures at most."),
    PORTAL_SETTING_HOTSPOT_EMPTY_AUTH(-34317, "Please select at least one authentication type for hotspot portal."),
    PORTAL_SETTING_FB_FAILED(-34318, "Failed to access Facebook. Please try again later."),
    PORTAL_SETTING_SSID_OR_NETWORK_NULL(-34319, "Select at least one SSID or LAN for the portal to take effect on."),
    PORTAL_SETTING_UPLOAD_PAGE_TOO_LARGE(-34320, "Failed to upload this Portal page. Please import the page file that is no more than 2 MB."),
    PORTAL_SETTING_SAVE_PAGE_FAILED(-34321, "Failed to save the file. Please try again later."),
    PORTAL_SETTING_PAGE_NOT_EXIST(-34322, "The imported page does not exist."),
    PORTAL_SETTING_INVALID_FB_CONFIG(-34323, "Please finish Facebook Page Configuration to make Facebook Portal available."),
    PORTAL_SETTING_NAME_DUPLICATED(-34324, "The portal name already exists."),
    PORTAL_SETTING_REACHED_LIMIT(-34325, "The portal settings have reached the limit."),
    /**
     * No constant uses -34326, so the block jumps from -34325 to this code. The portal codes
     * continue with PORTAL_LIST_EMPTY to PORTAL_AUTH_PARAM_INVALID (-34328 to -34331) in the
     * trailing block.
     */
    PORTAL_SETTING_LOCAL_PIC_TOO_LARGE(-34327, "Failed to upload. Select a picture that is no more than 2MB."),

    /* ddns */
    INVALID_DDNS_ITEM(-34500, "Dynamic DNS Entries can be created with only one service provider for one WAN port."),

    /* gateway */
    REBOOT_SCH_SIZE_LIMIT(-34501, "The number of RebootSchedules has reached the limit."),
    POE_SCH_SIZE_LIMIT(-34502, "The number of PoE schedules has reached the limit."),
    SAME_SNMPV1V2V3_USERNAME(-34503, "Community String cannot be the same as the username."),

    /* export csv */
    DEVICE_LIST_EMPTY(-34504, "Device list is empty and data export failed."),
    CLIENT_LIST_EMPTY(-34505, "Client list is empty and data export failed."),
    ROGUE_AP_LIST_EMPTY(-34506, "Rogue Ap list is empty and data export failed."),
    AUTHORIZED_CLIENT_LIST_EMPTY(-34507, "Authorized client list is empty and data export failed."),
    VOUCHER_LIST_EMPTY(-34508, "Voucher list is empty and data export failed."),
    LOG_LIST_EMPTY(-34509, "Log list is empty and data export failed."),

    INVALID_DDNS_DOMAIN(-34510, "The domain name of Dynamic DNS Entries could not be same with a same service provider."),
    /* VPN */
    /* Global */
    VPN_NAME_DUPLICATE(-34600, "This VPN policy with this name already exists."),
    VPN_IP_INVALID(-34601, "Invalid IP address."),
    VPN_NOT_EXISTED(-34602, "This VPN policy does not exist."),
    VPN_CERTIFICATE_TOO_LARGE(-34603, "Failed to upload. Please upload the certificate file that is no more than 15 KB."),
    VPN_CERTIFICATE_FILE_TYPE(-34604, "Invalid format. Only OVPN file type is supported."),
    VPN_CERTIFICATE_FAILED_TO_SAVE(-34605, "Failed to save this VPN certificate. Please try again later."),
    VPN_GATEWAY_NOT_EXIST(-34606, "No gateway in this site."),
    ACHIEVED_VPN_CERTIFICATE_FAILED(-34607, "Failed to get the VPN certificate."),
    VPN_CONFIG_FILE_TYPE(-34608, "The file type of VPN configurations should be .cfg."),
    VPN_USERNAME_NOT_ALLOWED_DUPLICATED(-34609, "This VPN user already exists. Please add a VPN user with a different username."),
    IPSEC_VPN_EXCEEDED(-34610, "The number of IPsec VPN policies has reached the limit."),
    NOT_ALLOWED_SAME_WAN(-34611, "Encrypted L2TP Server and IPsec Server cannot take effect on the same WAN port."),
    IP_POOL_CONFLICT(-34612, "Enter the IP addresses that will not cause overlap with the IP addresses of the LAN on the local peer router."),
    ONE_WAN_ONE_L2TP_SERVER(-34613, "Only one L2TP VPN sever can be established on this WAN port. Please change another WAN port."),
    VPN_USER_EXCEED(-34614, "The number of VPN users has reached the limit."),
    L2TP_CLIENT_EXCEED(-34615, "The number of L2TP clients has reached the limit."),
    PPTP_CLIENT_EXCEED(-34616, "The number of PPTP clients has reached the limit."),
    ONE_WAN_ONE_PPTP_SERVER(-34617, "Only one PPTP VPN sever can be established on this WAN port. Please change another WAN port."),
    ONE_WAN_ONE_OPENVPN_SERVER(-34618, "Only one OpenVPN VPN sever can be established on this WAN port. Please change another WAN port."),
    OPEN_VPN_CLIENT_EXCEED(-34619, "The number of OpenVPN clients has reached the limit."),
    IP_POOL_OVERLAP(-34620, "The IP addresses in all VPN IP pools on the same site cannot overlap with each other."),
    AUTO_IPSEC_LANNETWORK_CONFLICT(-34621, "The remote site for Auto IPsec VPN conflicts with the current site."),
    AUTO_IP_SEC_NOT_ALLOW_MODIFY(-34622, "This Auto IPsec VPN policy is not allowed to modify."),
    VPN_USER_NOT_EXISTED(-34623, "This VPN user does not exist."),
    VPN_GATEWAY_RESPONSE_FAIL(-34624, "Fail to get response from gateway."),
    /* VPN Event*/
    VPN_COMMON_FAILED(-34630, "VPN common failed.."),
    VPN_COMMON_OPERATION_FAILED(-34631, "Operation failed."),
    VPN_TABLE_FULL(-34632, "The table is full. No further entries can be added."),
    VPN_ALREADY_EXISTS(-34633, "The entry already exists."),
    /**
     * This text is the same as that of ENTRY_NOT_EXIST (-1009), while VPN_NOT_EXISTED (-34602) has
     * its own wording. The two VPN names differ only in their ending, so check the code value when
     * choosing between them.
     */
    VPN_NOT_EXISTS(-34634, "This entry does not exist."),
    VPN_ADD_FAIL(-34635, "Failed to add the rule."),
    VPN_UPDATE_FAIL(-34636, "Failed to update the rule."),
    VPN_DELETE_FAIL(-34637, "Failed to delete the rule."),
    VPN_RETRIEVE_FAIL(-34638, "Failed to retrieve the rule."),
    VPN_UCI_FORM_FAIL(-34639, "The item uci form set failed."),
    VPN_DELETE_EXCEED(-34640, "Specified items to be deleted exceed the limit."),
    VPN_DELETE_INDEX_OUT_OF_RANGE(-34641, "The index of item to be deleted is out of range."),
    VPN_COM_EXE_CMD(-34642, "The shell cmd exe failed."),
    VPN_ILLEGAL_OPERATION(-34643, "Illegal operation."),
    VPN_EXCEED_UPPER_LIMIT(-34644, "The number of entries has exceeded the upper limit."),
    VPN_CANNOT_DELETE(-34645, "This entry has been referenced. It cannot be deleted."),
    VPN_CANNOT_MODIFY(-34646, "This entry has been referenced. It cannot be modified."),
    VPN_ADD_INCORRECT(-34647, "Added reference counts are incorrect."),
    VPN_DELETE_INCORRECT(-34648, "Deleted reference counts are incorrect."),
    VPN_INCORRECT_PARAMETER(-34649, "Incorrect parameters."),
    VPN_NAME_NOT_ALLOW_MODIFY(-34650, "The name cannot be modified."),
    VPN_TUNNEL_NAME_USED(-34651, "This tunnel name has already been used. Please enter another."),
    /**
     * This constant and PORT_ALREADY_USED (-34686) both report a port in use, with different codes
     * and texts.
     */
    VPN_PORT_USED(-34652, "The port has already been used. Please select again."),
    VPN_SAME_PORT_AND_SERVER_IP(-34653, "The port and server IP cannot be the same as an existing entry."),
    VPN_PARAMETER_MISSING(-34654, "Parameters are missing."),
    VPN_POLICY_NAME_USED(-34655, "This policy name has already been used. Please enter another."),
    VPN_LOCAL_REMOTE_SUBNET_OVERLAP(-34656, "The local subnet and remote subnet cannot overlap with those of existing IPsec policies."),
    VPN_PORT_NOT_EXIST(-34657, "This port does not exist. Please try again."),
    VPN_SELECT_PHASE1_MODE(-34658, "Select the mode in Phase-1."),
    VPN_INCORRECT_LOCAL_ID(-34659, "Incorrect local ID."),
    VPN_INCORRECT_REMOTE_ID(-34660, "Incorrect remote ID."),
    VPN_PHASE1_REQUIRED(-34661, "Phase-1 proposal required."),
    VPN_PHASE2_REQUIRED(-34662, "Phase-2 proposal required."),
    VPN_SELECT_IP_POOL(-34663, "Please select an IP Pool. Create one if it does not exist."),
    VPN_PHASE1_KEEP_SAME(-34664, "For an IPsec policy with the same IP address at both ends, the parameters in Phase-1 should be kept the same."),
    VPN_PRE_SHARED_KEEP_SAME(-34665, "For an IPsec policy with the same IP address at both ends, the pre-shared key should be kept the same."),
    VPN_CONFIGURED_POLICIES_EXCEED_LIMIT(-34666, "The number of configured policies exceeds the limit."),
    /**
     * The backslash escapes put literal double quotes into the text, while the quote after = is a
     * typographic character written directly. The resulting message is: Illegal characters("=“ or
     * space) contained in "Local ID".
     */
    VPN_ILLEGAL_CHARACTER_IN_LOCAL_ID(-34667, "Illegal characters(\"=“ or space) contained in \"Local ID\"."),
    VPN_ILLEGAL_CHARACTER_IN_REMOTE_ID(-34668, "Illegal characters(\"=“ or space) contained in \"Remote ID\"."),
    VPN_POLICY_NOT_EXIST(-34669, "This policy does not exist."),
    VPN_ESP_AH_NOT_ALLOW_SELECT(-34670, "ESP and AH cannot be selected at the same time."),
    VPN_NAME_ILLEGAL_CHARACTER(-34671, "The policy name contains illegal characters such as \"X_l2tp_ \"."),
    /**
     * This constant and the next return identical text; only -34672 and -34673 tell them apart.
     */
    VPN_IPSEC_VPN_SUBNET_CONFLICT_L2TP_SERVER(-34672, "For the IPsec policy to be added by default, the local/remote subnet cannot overlap with those of existing IPsec policies. Please change the WAN port."),
    VPN_IPSEC_VPN_SUBNET_CONFLICT_L2TP_CLIENT(-34673, "For the IPsec policy to be added by default, the local/remote subnet cannot overlap with those of existing IPsec policies. Please change the WAN port."),
    VPN_PARAMETER_IN_PHASE2_DIFFERENT(-34674, "For an IPsec policy with the same IP address at both ends, please change the WAN port as the parameters in Phase-2 are different."),
    VPN_PARAMETER_IN_PHASE1_DIFFERENT(-34675, "For an IPsec policy with the same IP address at both ends, please change the WAN port or server IP as the parameters in Phase-1 are different."),
    VPN_IP_POOL_USED(-34676, "The IP pool has already been used."),
    VPN_IP_AND_DHCP_POOL_CONFLICT(-34677, "The VPN IP pool conflicts with the DHCP pool. The IP range of the DHCP pool and that of the VPN IP pool cannot overlap."),
    VPN_IP_AND_LAN_IP_CONFLICT(-34678, "The VPN IP pool conflicts with the IP addresses of the LAN. Enter the IP range that will not cause overlap with that of the LAN."),
    USED_BY_STATIC_ROUTE_NOT_MODIFY(-34679, "This VPN entry has been used by Static Route, and thus the vpn type cannot be modified."),
    USED_BY_POLICY_ROUTING_NOT_MODIFY(-34680, "This VPN entry has been used by Policy Routing, and thus the vpn type cannot be modified."),
    /**
     * The text is identical to that of USED_BY_POLICY_ROUTING_NOT_MODIFY (-34680), and
     * USED_BY_STATIC_ROUTE_POLICY_ROUTING_NOT_DELETE (-34684) likewise repeats the text of -34683.
     * For these pairs, use the code rather than the message.
     */
    USED_BY_STATIC_ROUTE_POLICY_ROUTING_NOT_MODIFY(-34681, "This VPN entry has been used by Policy Routing, and thus the vpn type cannot be modified."),
    USED_BY_STATIC_ROUTE_NOT_DELETE(-34682, "This VPN entry has been used by Static Route, and thus it can not be deleted."),
    USED_BY_POLICY_ROUTING_NOT_DELETE(-34683, "This VPN entry has been used by Policy Routing, and thus it can not be deleted."),
    USED_BY_STATIC_ROUTE_POLICY_ROUTING_NOT_DELETE(-34684, "This VPN entry has been used by Policy Routing, and thus it can not be deleted."),
    /**
     * The duration in brackets is fixed text; no value is passed in to fill it.
     */
    VPN_CERTIFICATE_GENERATING(-34685, "VPN certificate is generating(about 5 minutes), please try later"),
    PORT_ALREADY_USED(-34686, "This server port is already in use, please choose another one."),

    /* Dashboard */
    DASH_BOARD_DATA_ERR(-34700, "Data error occurred in the dashboard because of DB server error."),
    TAB_NOT_EXIST(-34701, "This tab does not exist in the dashboard."),
    TAB_NAME_DUPLICATED(-34702, "This name of the tab already exists."),
    TAB_REACH_LIMIT(-34703, "The number of tab has reached the limit."),
    SYSTEN_CARD_NOT_ALLOWED_EDITED(-34704, "Non-overall tab do not allow editing system cards."),
    OVERALL_NOT_ALLOWED_DELETED(-34705, "Overall tab not allowed to be deleted."),

    /**
     * The -34800 AP codes have no block comment. They run from -34800 to -34813 and continue with
     * AP_NOT_WIRELESS_LINKED (-34814) in the trailing block.
     */
    AP_SSID_NOT_EXIST(-34800, "No SSIDs are configured on the corresponding radio band."),
    AP_SCAN_RESULT_NOT_EXIST(-34801, "No scan results."),
    AP_RADIO_CLOSE(-34802, "RF scan failed. Please turn on the radio."),
    /**
     * This text uses three ASCII dots, while AP_RF_SCAN_SCANING (-34811) uses the single ellipsis
     * character. A search for three dots finds this text but not that one.
     */
    AP_AUTO_CHANNEL_SCANING(-34803, "WLAN Optimizing...Please wait."),
    AP_AUTO_CHANNEL_NO_CONNECTED_AP(-34804, "No connected APs."),
    AP_AUTO_CHANNEL_NO_CONNECTED_NON_MESH_AP(-34805, "No wired APs availiable for AI RF Planning."),
    AP_AUTO_CHANNEL_NO_SUPPORTED_AP(-34806, "No APs availiable for AI RF Planning."),
    AP_AUTO_CHANNEL_APPLY_SOLUTION_FAILED(-34807, "Failed to apply Wi-Fi optimization to some devices."),
    AP_RF_SCAN_NOT_CONNECTED(-34808, "This AP is not connected."),
    AP_RF_SCAN_NOT_SUPPORTED(-34809, "This AP does not support RF Scanning."),
    AP_RF_SCAN_MESH(-34810, "Mesh APs do not support RF Scanning."),
    AP_RF_SCAN_SCANING(-34811, "RF Scanning…This may take several minutes. Please wait."),
    AP_NO_FUNTION_TURN_ON(-34812, "Channel Plannning or Power Adjustment needs to be turned on."),
    AP_POWER_ADJUST_SCAN_FAIL(-34813, "Scan for power adjustment is fail"),

    /**
     * SITE_IMPORT_ERROR (-34900) is in a different block from SITE_IMPORTING (-30300) and
     * SITE_IMPORT_DUPLICATE_DEVICE (-30316), so codes about site import are found in both ranges.
     */
    SITE_IMPORT_ERROR(-34900, "Failed to import this site due to unexpected errors."),
    SITE_FILE_ILLEGAL(-34901, "The configuration file that you imported for this site is invalid."),
    OMADAC_DB_VERSION_PARSE_ERROR(-34902, "Failed to import this site due to database errors."),
    SITE_EXPORT_ERROR(-34903, "Failed to export this site due to unexpected errors."),
    SITE_INVALID_COPIED_SITE_KEY(-34904, "The site to be copied does not exist."),
    SITE_COPY_ERROR(-34905, "Failed to copy this site due to unexpected errors."),
    MIGRATE_INVALID_URL(-34906, "Invalid Controller IP address or Inform URL."),
    MIGRATE_DEVICELIST_CANNOT_BE_EMPTY(-34907, "Select at least one device."),
    MIGRATE_DESTINATION_ADDRESS_NOT_REACHABLE(-34908, "Destination address of  controller not reachable."),

    /* Log */
    BATCH_LOG_ERROR(-35000, "Failed to get logs. Please wait and try again later."),

    /* adopt */
    ADOPT_DEVICE_NOT_EXIST(-39000, "Device to be adopted doesn't exist."),
    DEVICE_ALREADY_ADOPTING(-39001, "Adopting... Please wait."),
    SEND_ADOPT_COMMAND_TIMEOUT(-39002, "Device adoption failed because the device does not respond to adopt commands."),
    ADOPT_NAME_OR_PASSWORD_INCORRECT(-39003, "Failed to adopt the Device. The username or password  is incorrect."),
    ADOPT_FAILED(-39004, "Failed to adopt device."),

    /* device set */
    DEVICE_SET_NOT_CONNCTED(-39005, "Refuse to execute because the device is not connected."),

    /* device reboot */
    REBOOT_DEVICE_NOT_EXIST(-39006, "Device to reboot does not exist."),
    REBOOT_DEVICE_DISCONNECTED(-39007, "Device is disconnected, can not reboot."),
    REBOOT_DEVICE_UPGRADING(-39008, "Device is upgrading, can not reboot."),
    REBOOT_DEVICE_REBOOTING(-39009, "Device is rebooting, can not reboot again."),
    REBOOT_DEVICE_SYNCING_CONFIG(-39010, "Failed to reboot. The device is synchronizing configurations."),
    REBOOT_DEVICE_PROVISIONING(-39011, "Failed to reboot. The controller is making provision for the device."),
    SEND_REBOOT_COMMAND_TIMEOUT(-39012, "Failed to send reboot command to the device."),
    DELETE_DEVICE_NOT_EXIST(-39013, "Device to be deleted doesn't existed."),

    /* forget */
    FORGET_DEVICE_UPGRADING(-39014, "Device is upgrading, please forget it later."),

    /* upgrade */
    UPGRADE_DEVICE_REBOOTING(-39015, "Failed to upgrade because the device is rebooting."),
    UPGRADE_DEVICE_UPGRADING(-39016, "Device is upgrading, can not upgrade again."),
    UPGRADE_DEVICE_CONFIGURING(-39017, "Failed to upgrade. The device is synchronizing configurations."),
    UPGRADE_DEVICE_PROVISIONING(-39018, "Failed to upgrade. The controller is making provision for the device."),
    UPGRADE_DEVICE_NOT_READY(-39019, "Device is not ready to be upgraded, can not upgrade."),
    UPGRADE_NO_DEVICE_READY(-39020, "No Device is ready to be upgraded, can not upgrade."),
    UPGRADE_FILE_IS_NULL(-39021, "Operation timeout, please upload the firmware file again."),
    UPGRADE_FILE_TOO_LARGE(-39022, "File size is too large."),
    UPGRADE_SEND_FILE_ERROR(-39023, "Failed to send upgrade files to the device."),
    UPGRADE_SEND_FILE_NETWORK_ERROR(-39024, "Failed to upgrade the device. Please check the internet connection."),
    UPGRADE_FAIL_TO_GET_RESULT(-39025, "Failed to upgrade the device due to incompatible firmware version."),
    UPGRADE_UNSUPPORT_VER_ERROR(-39026, "The upgrade file is the same with the current version."),
    UPGRADE_INCORRECT_FIRMWARE(-39027, "Invalid upgrade file."),

    /* IP config */
    FALLBACK_IP_ILLEGAL(-39028, "Fallback IP is illegal."),
    FALLBACK_MASK_ILLEGAL(-39029, "Fallback Mask is illegal."),
    FALLBACK_GATEWAY_ILLEGAL(-39030, "Fallback gateway is illegal."),
    IP_ADDRESS_ILLEGAL(-39031, "IP Address is illegal."),
    IP_MASK_ILLEGAL(-39032, "IP Mask is illegal."),
    DNS_ADDRESS_ILLEGAL(-39033, "DNS address is illegal."),

    /* site move */
    MOVE_DEVICE_UPGRADING(-39034, "Failed to move this site because the devices are upgrading."),
    MOVE_DEVICE_REBOOTING(-39035, "Failed to move this site because the devices are rebooting."),
    MOVE_DEVICE_SYNCING_CONFIG(-39036, "Failed to move this site because the devices are synchronizing configurations."),
    MOVE_DEVICE_PROVISIONING(-39037, "Failed to move this site because the devices are provisioning."),
    /**
     * Although it is declared under the site move comment, this text is about adoption.
     * ADOPT_NOT_PENDING_AP (-39314) is a separate code for the AP case, with different wording.
     */
    ADOPT_NOT_PENDING(-39038, "Failed to adopt this device because its state is not pending."),

    /* cloud base device*/
    CLOUD_BASE_DEVICE_ONCE_OVER(-39039, "Too many devices imported at a time."),
    CLOUD_BASE_DEVICE_FILE_ERROR(-39040, "Invalid file format."),
    CLOUD_BASE_DEVICE_OVER(-39041, "The number of devices managed by the cloud controller has reached the limit."),
    CLOUD_BASE_DEVICE_ADD_INVAILD(-39042, "Invalid device serial number in the imported file."),
    CLOUD_BASE_DEVICE_ADD_IMPORTING(-39043, "Importing…Please wait."),

    /* OFFLINE OPERATION */
    DEVICE_NOT_EXIST(-39050, "Device not exist."),
    DEVICE_BUSY(-39051, "Operation failed. Please try again later."),
    BATCH_UPGRADE_DEVICE_UPGRADING(-39052, "Operation failed because some devices are upgrading. Please try again later."),
    MODIFY_IP_DEVICE_UPGRADING(-39053, "IP Settings cannot be modified because the device is upgrading. Please try again later."),
    DEVICE_NOT_ADOPT_COMPATIBLE(-39060, "Failed to adopt incompatible devices."),

    /**
     * Codes -39061 to -39079 have no constant. This block runs from -39080 to -39084 here and
     * continues with DEVICE_NO_RESPONSE to TAG_MEMBER_EMPTY (-39085 to -39090) in the trailing
     * block.
     */
    MOVE_DEVICE_SRC_SITE_ERR(-39080, "Failed to migrate devices because of some errors occurred to the current site."),
    MOVE_DEVICE_ALREADY_IN_DST_SITE(-39081, "The devices have been migrated to the target site."),
    TAG_NUM_EXCEED(-39082, "The number of tags has reached the limit."),
    TAG_NAME_DUPLICATE(-39083, "This tag name has been used."),
    INVALID_DEVICE_NAME(-39084, "Invalid device name. Please enter another device name using 1 to 128 printable ASCII characters."),

    /* offline AP operation */
    NO_AP_TO_FORGET(-39301, "No APs need to be forgotten."),
    AP_NAME_LENGTH_ERROR(-39302, "AP name should contain 1-64 characters."),
    AP_DOES_NOT_EXIST(-39303, "AP does not exist."),
    DUPLICATE_SSID_OVERRIDE_NAME(-39304, "This SSID name already exists."),
    BATCH_UPGRADE_NO_AP_READY(-39305, "No AP is ready for upgrading. Please try again after the status of the AP is connected."),
    WLAN_GROUP_NOT_EXIST(-39306, "This WLAN group does not exist."),
    AP_SET_WLAN_GROUP_NOT_IN_SAME_SITE(-39307, "Invalid WLAN group because the AP is not in the same site with the WLAN group."),
    /**
     * This constant and MESH_SCAN_SCANNING (-39331) have the same text; only their codes separate
     * them.
     */
    AP_ROGUING(-39308, "Scanning...Please wait."),
    AP_SET_NOT_SUPPORT(-39309, "Operation failed because the function is not supported on this AP."),
    BATCH_ADOPT_RUNNING(-39310, "Batch adopting is in process."),
    BATCH_ADOPT_NO_PENDING_APS(-39311, "No pending APs need to be adopted."),
    UPGRADING_APS_CANNOT_FORGET(-39312, "APs cannot be forgotten while upgrading."),
    REACHED_MAX_AP_NUM_ON_CLOUD_KEY(-39313, "The number of adopted APs has reached the limit."
            + " Please forget some APs that are not used."),
    ADOPT_NOT_PENDING_AP(-39314, "Failed to adopt this AP. The state of the AP to be adopted should be Pending."),
    BATCH_UPGRADE_AP_UPGRADING(-39315, "Some APs  are upgrading. Please try again later."),
    /**
     * This constant and DEVICE_ALREADY_ADOPTING (-39001) are separate codes for an adoption
     * already in progress, with different texts.
     */
    AP_ALREADY_ADOPTING(-39316, "AP to be adopted is adopting."),

    /* mesh */
    MESH_LINKING(-39317, "Linking...Please wait."),
    MESH_NO_CHILDAP(-39318, "This downlink AP does not exist. Please refresh the page and choose another one."),
    MESH_DUPLICATE(-39319, "The candidate uplink AP should not be itself."),
    MESH_CHILD_UNSUITABLE(-39320, "This downlink AP is in provisioning, rebooting or upgrading."
            + " Please wait for a few minutes and try again."),
    MESH_NO_PARENTAP(-39321, "The candidate uplink AP does not exist. Please refresh the page and choose another one."),
    MESH_OFFSPRING(-39322, "The candidate uplink AP is linked to this AP currently."
            + " Please refresh the page and choose another uplink AP."),
    MESH_PARENT_OFFLINE(-39323, "The candidate uplink AP is offline."),
    MESH_PARENT_UNSUITABLE(-39324, "This uplink AP is in provisioning, rebooting or upgrading."
            + " Please wait for a few minutes and try again."),
    MESH_PARENT_FIRSTLY_CONFIGURING(-39325, "The candidate uplink AP is in initialization. Please wait for a few minutes and try again."),
    MESH_EXCEED_CHILDNUM(-39326, "The downlink AP number of the uplink AP has reached the limit."),
    /**
     * This text and that of MESH_EXCEED_HOP_ALLOWABLE begin with the same sentence, and the second
     * adds a warning sentence. A test on the message prefix would match both.
     */
    MESH_EXCEED_HOP(-39327, "The total hop exceed the limit."),
    MESH_EXCEED_HOP_ALLOWABLE(-39328, "The total hop exceed the limit." +
            " If you still handle, the child configuration of this ap will be lost."),
    MESH_LINK_FAIL(-39329, "Failed to link to the uplink AP."),
    MESH_DISCONNETC_FAIL(-39330, "Failed to disconnect the old uplink AP."),
    MESH_SCAN_SCANNING(-39331, "Scanning...Please wait."),
    MESH_SCAN_UNSUITABLE(-39332, "This AP is in provisioning, rebooting or upgrading."
            + " Please wait for a few minutes and try again."),
    /**
     * This constant and MESH_SCAN_TIMEOUT return the same text, so the message does not show
     * whether the search failed or ran out of time. getCode() still separates -39333 from -39334.
     */
    MESH_SCAN_FAIL(-39333, "Failed to search candidate uplink APs."),
    MESH_SCAN_TIMEOUT(-39334, "Failed to search candidate uplink APs."),
    MESH_NO_AVAILABLE_PARENT(-39335, "No available uplink APs."),
    MESH_NOT_VALID_PARENT(-39336, "Failed to link to an uplink AP."),

    /**
     * By number, this code sits among the mesh codes. Its escaped quotes become ordinary double
     * quotes, so the text reads: IP mode cannot set to "static" when batch configuring aps.
     */
    BATCH_MODIFY_AP_IP_MODE_INVALID(-39337, "IP mode cannot set to \"static\" when batch configuring aps."),

    MESH_PARENT_NOT_CANDIDATE(-39338, "Parent AP is not an candidate for linking."),
    LOCATE_DEVICE_UPGRADING(-39339, "Device is upgrading, can not locate."),

    /* gateway*/
    DUPLICATE_GW(-39500, "Adopt failed, current site already had a gateway"),
    GATEWAY_DOES_NOT_EXIST(-39501, "Gateway does not exist."),
    GATEWAY_ALREADY_EXIST(-39502, "Gateway already exists in taregt site."),
    GATEWAY_UNSUITABLE(-39503, "Gateway is not unsuitable to handle this."),
    CHANGE_INTERNET_STATE_DOING(-39504, "Now changing gateway wan internet connection state."),
    CHANGE_INTERNET_STATE_FAILED(-39505, "Failed to change gateway wan internet connection state."),
    REACHED_MAX_GATEWAY_NUM_ON_CLOUD_KEY(-39506, "The number of adopted gateways has reached the limit. Please forget some gateways."),

    /* switch */
    SWITCH_DOES_NOT_EXIST(-39700, "Switch does not exist"),
    SWITCH_PORT_NOT_EXIST(-39701, "Port does not exist"),
    LAN_PROFILE_NOT_EXIST(-39702, "LAN Profile does not exist"),

    SWITCH_MIRROR_PORT_REACH_LIMIT(-39703, "Switch mirroring port reaches max limit"),

    SWITCH_LAG_ID_INVALID(-39704, "Invalid LAG ID"),

    SWITCH_BAND_STORM_INVALID(-39705, "Cannot active both Rate Limit and Storm Control at the same time"),
    MIRRORED_PORTS_LAGS_EMPTY(-39706, "Please choose at least one port or LAG to be mirrored."),

    LAG_ID_ALREADY_EXISTS(-39707, "LAG ID already exists."),
    LAG_PORT_ALREADY_EXISTS(-39708, "Choosing ports exists in other LAG."),
    LAG_PORTS_CANNOT_BE_EMPTY(-39709, "Please choosing at least one port."),

    MANAGEMENT_VLAN_NETWORK_NOT_EXIST(-39710, "Management VLAN does not exist."),
    LAG_MEMBER_EXCEED_LIMIT(-39711, "LAG member size exceeds max limit."),
    LAG_NOT_EXIST(-39712, "LAG does not exist."),
    BATCH_MODIFY_SWITCH_IP_MODE_INVALID(-39713, "IP mode cannot set to \"static\" when batch configuring switches."),
    /**
     * The escaped quotes put the two operation names inside literal double quotes in the returned
     * text.
     */
    BATCH_MODIFY_PORT_OPERATION_INVALID(-39714, "Operation cannot change to \"mirroring\" or \"aggregating\" when batch configuring ports"),
    LAG_MEMBER_INVALID(-39715, "The member port in the LAG is invalid."),
    LAG_MEMBER_MIRRORING(-39716, "LAG members contain mirroring port."),
    LAG_MEMBER_MIRRORED(-39717, "LAG members contain mirrored port."),
    MIRRORED_PORT_INVALID(-39718, "Mirrored ports contain invalid port."),
    MIRRORED_PORT_AGGREGATING(-39719, "Mirrored ports contain aggregating port."),
    MIRRORED_PORT_MIRRORING(-39720, "Mirrored ports contain mirroring port."),
    MIRRORED_LAG_INVALID(-39721, "Mirrored LAGs contain invalid lagId."),
    MIRRORED_PORT_REACH_LIMIT(-39722, "Mirrored ports and LAGs exceed max limit."),
    BATCH_MODIFY_CHOSEN_PORT_OPT_INVALID(-39723, "Cannot choose mirroring or aggregating ports to batch modify."),
    SWITCH_PORT_INVALID_LINK_SPEED_AND_DUPLEX(-39724, "Invalid link speed and duplex setting."),
    SWITCH_PORT_INVALID_SFP_TARGET_LAG(-39725, "The link speed setting of target LAG is not applicable for SFP port."),
    MIRRORING_PORT_ITSELF(-39726, "A port cannot mirror its own traffic."),
    REACHED_MAX_SWITCH_NUM_ON_CLOUD_KEY(-39727, "The number of adopted switches has reached the limit. "
            + "Please forget some switches."),
    REACHED_MAX_SWITCH_STATIC_ROUTING_SIZE(-39728, "The number of static routing in this switch has reached the limit."),
    DUPLICATE_DESTINATION_IN_STATIC_ROUTING(-39729, "Can not config duplicate destination in this static route."),
    LAG_CAN_NOT_CONTAIN_DOT1X_PORT(-39730, "Port with 802.1x enable can't join lag."),
    LAG_CAN_NOT_CONTAIN_ACL(-39731, "The ports in acl binding list cannot be added to the lag."),

    /* Client */
    CLIENT_RECONNECT_FAILED(-41001, "This client does not exist."),
    CLIENT_BLOCK_FAILED(-41002, "This client does not exist."),
    REACHED_THE_MAXIUM_NUMBER_OF_BLOCK_CLIENTS(-41003, "The number of clients to be blocked has reached the limit."),

    CLIENT_UNBLOCK_FAILED(-41004, "This client does not exist."),
    NO_AUTHORIZATION_INFORMATION(-41005, "The authorization information does not exist."),
    UNAUTH_BY_CLIENTID_FAILED(-41006, "This client does not exist."),

    SAVE_CLIENT_RATE_LIMIT_FAILED(-41007, "This client does not exist."),
    REACHED_THE_MAXIUM_NUMBER_OF_CLIENT_RATE_LIMIT(-41008, "The number of clients to be configured with Rate Limit has reached the limit."),

    FORCE_AUTH_CLIENT_FAILED(-41009, "Failed to authorize this client."),
    FORCE_AUTH_CLIENT_NOT_EXIST(-41010, "This client does not exist."),
    CLIENT_NOT_EXIST(-41011, "This client does not exist."),
    CLIENT_IP_SETTING_NEED_GATEWAY(-41012, "Failed to assign a fixed IP address to this client because the gateway does not exist."),
    /**
     * Shares its text with NETWORK_IS_NOT_EXISTED (-33503).
     */
    CLIENT_IP_SETTING_LAN_NET_NOT_EXIST(-41013, "This network does not exist."),
    CLIENT_IP_SETTING_NET_PURPOSE_WRONG(-41014, "Select a network whose type is interface."),
    CLIENT_IP_SETTING_IP_RANGE_INVALID(-41015, "Enter an IP address within the DHCP range."),
    /**
     * The client block ends here at -41016 and continues with AUTH_CLIENT_OFFLINE (-41017) in the
     * trailing block.
     */
    CLIENT_IP_DUPLICATED(-41016, "This IP address has been used by another client in the network. Please enter another one."),
    /* Guest */
    /* portal */
    INVALID_AUTH_TYPE(-41500, "Invalid authentication type."),
    AUTH_FAILED(-41501, "Failed to authenticate."),
    INVALID_VOUCHER_CODE(-41502, "Voucher code is incorrect."),
    VOUCHER_EXPIRED(-41503, "Voucher is expired."),
    VOUCHER_TRAFFIC_EXCEEDED(-41504, "Voucher traffic has exceeded the limit."),

    VOUCHER_USERS_EXCEEDED(-41505, "The number of users has reached the limit."),

    INVALID_AUTH_INFO(-41506, "Invalid authorization information."),
    DAILY_LIMIT(-41507, "Your authentication times out. You can get authenticated again until the next day."),
    LOCAL_USER_TRAFFIC_EXCEEDED(-41508, "Local User traffic has exceeded the limit."),
    AUTH_INFO_EXISTED(-41509, "Authorization already exists."),

    INVALID_LOCAL_USER_NAME(-41510, "Incorrect username."),
    INVALID_LOCAL_USER_PWD(-41511, "Incorrect password."),
    LOCAL_USER_EXPIRED(-41512, "Local User is expired."),
    LOCAL_USER_DISABLED(-41513, "Local User is disabled."),
    LOCAL_USER_INVALID_MAC_ADDR(-41514, "MAC address is incorrect."),
    LOCAL_USER_QUOTA_EXCEEDED(-41515, "Local User Quota has exceeded the limit."),
    LOCAL_USER_USERS_EXCEEDED(-41516, "The number of users has reached the limit."),
    INVALID_SIMPLE_PWD_PWD(-41517, "Incorrect password."),


    /**
     * The local user codes are spread from -41508 to -41535, with the SMS codes and others in
     * between, so no single range holds all local user results.
     */
    SMS_SSID_NON_EXIST(-41518, "This SSID does not exist."),
    SMS_INVALID_CODE(-41519, "Invalid code."),
    SMS_CODE_EXPIRED(-41520, "The code is expired."),
    SMS_USERS_EXCEEDED(-41521, "The number of users has reached the limit."),
    SMS_VALIDATE_CODE_FAILED(-41522, "Failed to validate the code."),
    SMS_SEND_CODE_FAILED(-41523, "Failed to send verification code."),
    LOCAL_USER_INVALID_USER(-41524, "Authentication failed because the username does not exist."),
    LOCAL_USER_INVALID_PSW(-41525, "Authentication failed because of wrong password."),
    LOCAL_USER_INVALID_CLIENT(-41526, "Authentication failed because the client is invalid."),
    LOCAL_USER_INVALID_TIME(-41527, "Authentication failed because the local user is invalid."),
    INVALID_ENCRYPT_KEY(-41528, "Failed to decrypt data."),
    RADIUS_INVALID_USERNAME_OR_PWD(-41529, "Incorrect username or password."),
    RADIUS_CONNECT_SERVER_TIMEOUT(-41530, "Connecting to the RADIUS server times out."),
    /**
     * This code and VOUCHER_TRAFFIC_EXCEEDED (-41504) are separate, and the same pairing exists
     * for local users at -41532 and -41508. The names differ only in their ending, so check the
     * value.
     */
    VOUCHER_TRAFFIC_EXCEED_NOW(-41531, "Your code have reached your Wi-Fi data limit."),
    LOCAL_USER_TRAFFIC_EXCEED_NOW(-41532, "Your account have reached your Wi-Fi data limit."),
    /* Hotspot Operator */
    DUPLICATE_OPERATOR(-42001, "This operator already exists."),
    DUPLICATE_OPERATOR_NAME(-42002, "This name already exists."),
    OPERATOR_NOT_EXIST(-42003, "This operator does not exist."),
    HOT_SPOT_INVALID_USER_NAME(-42004, "Invalid username."),
    HOT_SPOT_NO_PRIVILEGE(-42005, "The user does not have permissions to access any site."),
    HOT_SPOT_LOGIN_AUTH_FAIL(-42006, "Failed to log in."),

    EXTEND_GUEST_NOT_EXIST(-42007, "Operation failed. Guest does not exist. "),
    EXTEND_OTHER_GUEST(-42008, "Operation failed. Some other valid guest entry already exists."),
    EXTEND_FAIL(-42009, "Extend Guest failed."),
    VOUCHER_NUM_EXCEED(-42010, "The number of vouchers has reached the limit. New vouchers cannot be created."),
    DELETE_VOUCHER_NOT_EXIST(-42011, "Voucher does not exist."),
    LOCAL_USER_NUM_EXCEED(-42012, "The number of local users has reached the limit. New local users cannot be created."),
    DUPLICATE_LOCAL_USER_NAME(-42013, "Local user already exists."),
    DELETE_GUEST_NOT_EXIST(-42014, "Operation failed. Guest does not exist."),
    OPERATOR_HAS_NO_PRIVILEGE(-42015, "Current operator has no privilege."),
    NOT_HOTSPOT_OPERATOR(-42016, "Current user is not operator."),
    UPLOAD_LOCAL_USER_FILE_NOT_EXIST(-42017, "The file does not exist."),
    UPLOAD_LOCAL_USER_ENTRIES_FAIL(-42018, "Import failed. Please check the content or format."),
    UPLOAD_LOCAL_USER_NUM_EXCEED(-42019, "The number of user has reached the limit."),
    /**
     * This constant and LOCAL_USER_INVALID_MAC_ADDR (-41514) are distinct codes with different
     * texts, despite their near-identical names.
     */
    LOCAL_USER_INVALID_MAC(-42020, "The mac binded on user is invalid."),

    RADIUS_GUEST_EXTEND_NOT_ALLOWABLE(-42030, "The valid time of authentication by the RADIUS portal cannot be prolonged."),
    GUEST_RELATED_WLAN_GROUP_NOT_FOUND(-42031, "Failed to extend the time for the guest because the WLAN group which the guest bind with does not exist."),
    GUEST_RELATED_SSID_NOT_FOUND(-42032, "Failed to extend the time for the guest because the SSID which the guest connected to does not exist."),
    GUEST_RELATED_SSID_NAME_CHANGED(-42033, "Failed to extend the time for the guest because the SSID which the guest connected to has been changed."),
    /**
     * The four empty-portal codes, -42034 to -42037, each have their own text naming the action
     * that needed a portal.
     */
    EMPTY_PORTAL_EXPORT_VOUCHER(-42034, "Please select at least one portal before exporting voucher(s)."),
    EMPTY_PORTAL_DOWNLOAD_LOCALUSER(-42035, "Please select at least one portal before exporting local user(s)."),
    EMPTY_PORTAL_BIND_VOUCHER(-42036, "Please select at least one portal before creating voucher(s)."),
    EMPTY_PORTAL_BIND_LOCALUSER(-42037, "Please select at least one portal before creating local user(s)."),
    INVALID_PORTAL_BIND_VOUCHER(-42038, "Failed to bind to the portals. Please select the portals with voucher authentication enabled."),
    INVALID_PORTAL_BIND_LOCALUSER(-42039, "Failed to bind to the portals. Please select the portals with local user authentication enabled."),
    /* proxy */
    PROXY_CONNECTED_OTHER_REGION(-51010, "Controller is not connected to the region."),
    /**
     * The first piece ends with "unavailable " and the second begins "the number", so the joined
     * text reads "...temporarily unavailable the number of  the devices...", keeping the double
     * space after "of" as written.
     */
    PROXY_CLIENTS_REACH_LIMIT(-51035, "Lauch service is temporarily unavailable " +
            "the number of  the devices connecting to the server has reached the limit. Please try again later."),
    CHECK_DEVICE_TOKEN_FAILED(-51401, "Failed to check device token."),
    /**
     * A single code covers both states named in its text, separated by " / ", so an expired token
     * and a missing one return the same code here.
     */
    DEVICE_TOKEN_EXPIRED(-51402, "Device Token is expired. / Device Token does not exist."),
    INVALID_DEVICE_TOKEN(-51403, "Invalid device token."),
    /**
     * -51410 is the most negative code declared, yet this constant is not last in values(),
     * because the trailing block follows it.
     */
    MISSING_SERVER_KEY(-51410, "Server key missed in reconnect request."),

    /* result codes of the services, appended here so the ordinals above stay as they are */
    OPERATION_NOT_SUPPORTED(-1006, "This operation is not supported."),
    NOT_LOCAL_REQUEST(-1007, "Only requests from the local host are allowed."),
    TIMEOUT(-1008, "The operation timed out."),
    ENTRY_NOT_EXIST(-1009, "This entry does not exist."),
    CONDITION_NOT_EXIST(-1010, "The query condition does not exist."),
    /**
     * This is a generic limit code. It does not replace the many feature-specific limit codes
     * above, which keep their own values.
     */
    ENTRY_LIMIT_EXCEEDED(-1011, "The number of entries has reached the limit."),
    NAME_EMPTY(-1012, "The name cannot be empty."),
    FILE_TOO_LARGE(-1013, "The file is too large."),
    FILE_STORAGE_FULL(-1014, "The file storage is full."),
    /**
     * Continues the -1200 group after NOT_ADMINISTRATOR (-1201).
     */
    SESSION_NOT_FOUND(-1202, "The session does not exist or has expired."),
    /**
     * -7131 to -7137 continue the cloud block after CLOUD_CONTROLLER_RUN_COMMAND_ERROR (-7130).
     */
    CLOUD_RETRY_REQUIRED(-7131, "The request to Omada Cloud failed. Please try again."),
    BIND_RETRY_FAILED(-7132, "Failed to bind the controller to the cloud account after retrying."),
    OWNER_QUERY_FAILED(-7133, "Failed to get the owner of the controller from Omada Cloud."),
    OWNER_SYNCHRONIZED(-7134, "The owner of the controller has already been synchronized."),
    HARDWARE_CONTROLLER_ONLY(-7135, "This operation is supported on hardware controllers only."),
    ALREADY_LATEST(-7136, "The firmware is already the latest version."),
    RECONNECT_REJECTED(-7137, "Reconnecting to the proxy server was rejected."),
    /**
     * The twenty constants from here to CLOUD_ERROR_24705 carry their code in the name, and
     * nothing checks that the name and the number agree. All twenty share one text, so only
     * getCode() tells them apart. For example, fromCode(-20506) returns CLOUD_ERROR_20506, while
     * fromCode(-20505) matches no constant and returns GENERAL_ERROR.
     */
    CLOUD_ERROR_20000(-20000, "Omada Cloud error."),
    CLOUD_ERROR_20200(-20200, "Omada Cloud error."),
    CLOUD_ERROR_20202(-20202, "Omada Cloud error."),
    CLOUD_ERROR_20501(-20501, "Omada Cloud error."),
    CLOUD_ERROR_20506(-20506, "Omada Cloud error."),
    CLOUD_ERROR_20507(-20507, "Omada Cloud error."),
    CLOUD_ERROR_20508(-20508, "Omada Cloud error."),
    CLOUD_ERROR_20509(-20509, "Omada Cloud error."),
    CLOUD_ERROR_20572(-20572, "Omada Cloud error."),
    CLOUD_ERROR_20580(-20580, "Omada Cloud error."),
    CLOUD_ERROR_20581(-20581, "Omada Cloud error."),
    CLOUD_ERROR_20600(-20600, "Omada Cloud error."),
    CLOUD_ERROR_20601(-20601, "Omada Cloud error."),
    CLOUD_ERROR_20602(-20602, "Omada Cloud error."),
    CLOUD_ERROR_20617(-20617, "Omada Cloud error."),
    CLOUD_ERROR_20618(-20618, "Omada Cloud error."),
    CLOUD_ERROR_20661(-20661, "Omada Cloud error."),
    CLOUD_ERROR_24702(-24702, "Omada Cloud error."),
    CLOUD_ERROR_24703(-24703, "Omada Cloud error."),
    CLOUD_ERROR_24705(-24705, "Omada Cloud error."),
    /**
     * -30011 and -30012 continue the controller configuration block after CONTROLLER_TYPE
     * (-30010).
     */
    CONTROLLER_STARTING(-30011, "The controller is starting. Please wait."),
    ADVANCED_FEATURE_DISABLED(-30012, "Advanced features are disabled."),
    /**
     * MAX_OPERATORS_REACHED continues the user block after -30131, and IMPORT_OVER_LIMIT (-30319)
     * continues the import and backup block after -30318.
     */
    MAX_OPERATORS_REACHED(-30132, "The number of operators has reached the limit."),
    IMPORT_OVER_LIMIT(-30319, "The imported data exceeds the limit."),
    /**
     * The exit numbers 251 to 254 appear only in the texts and are paired with -30506 to -30509 in
     * order. Exit number n therefore pairs with -30506 - (n - 251); for 253 that gives -30508. The
     * enum stores no exit number, so turning one into a constant needs that pairing or an explicit
     * switch.
     */
    FIRMWARE_CHECK_EXIT_251(-30506, "Firmware check failed (exit code 251)."),
    FIRMWARE_CHECK_EXIT_252(-30507, "Firmware check failed (exit code 252)."),
    FIRMWARE_CHECK_EXIT_253(-30508, "Firmware check failed (exit code 253)."),
    FIRMWARE_CHECK_EXIT_254(-30509, "Firmware check failed (exit code 254)."),
    WLAN_GROUP_OUT_OF_RANGE(-33205, "The WLAN group is out of range."),
    SSID_OVERRIDE_EMPTY(-33224, "The SSID override cannot be empty."),
    SSID_NAME_RESERVED(-33225, "This SSID name is reserved."),
    EMERGENCY_SSID_NAME_RESERVED(-33226, "This SSID name is reserved for Emergency Free Wi-Fi Service."),
    CCK_RATE_CONFLICT(-33227, "The CCK rate setting conflicts with the current settings."),
    NO_AVAILABLE_BAND(-33228, "No radio band is available."),
    IPV6_BRIDGE_PROTO_CHANGED(-33416, "The IPv6 bridge protocol cannot be changed."),
    INVALID_IP_SUBNET(-33544, "Invalid IP subnet."),
    INVALID_MAC_ADDRESS(-33545, "Invalid MAC address."),
    IPV6_PREFIX_ID_INVALID(-33546, "Invalid IPv6 prefix ID."),
    INVALID_PREFIX_SIZE(-33547, "Invalid IPv6 prefix size."),
    PREFIX_ID_REQUIRED(-33548, "The IPv6 prefix ID is required."),
    INVALID_TUNNEL_PREFIX_ID(-33549, "Invalid tunnel prefix ID."),
    INVALID_DHCPV6_CONFIG(-33550, "Invalid DHCPv6 configuration."),
    NETWORK_NOT_BELONG_TO_SWITCH(-33551, "This network does not belong to the switch."),
    ACL_NAME_REVERSE_SUFFIX(-33618, "The ACL name ends with a reserved suffix."),
    STATIC_ROUTING_DESTINATION_EMPTY(-34209, "The destination of static routing cannot be empty."),
    INVALID_DESTINATION_FORMAT(-34210, "Invalid destination format."),
    PORTAL_LIST_EMPTY(-34328, "No portal exists."),
    PORTAL_NOT_EXIST(-34329, "This portal does not exist."),
    PORTAL_AUTH_TYPE_MISMATCH(-34330, "The authentication type does not match the portal."),
    PORTAL_AUTH_PARAM_INVALID(-34331, "Invalid portal authentication parameters."),
    DDNS_DOMAIN_NAME_EXISTS(-34511, "This DDNS domain name or interface already exists."),
    VPN_REMOTE_SITE_LAN_CONFLICT(-34687, "The remote site LAN conflicts with the local LAN."),
    VPN_FILE_SIZE_EXCEEDED(-34688, "The VPN file is too large."),
    VPN_FILE_PARSE_FAILED(-34689, "Failed to parse the VPN file."),
    AP_NOT_WIRELESS_LINKED(-34814, "The AP is not linked wirelessly."),
    DEVICE_NO_RESPONSE(-39085, "The device did not respond."),
    DEVICE_RETURN_ERROR(-39086, "The device returned an error."),
    DEVICE_UPGRADE_WAITING(-39087, "The device is waiting to be upgraded."),
    DEVICE_UPGRADE_PREPARING(-39088, "The device is preparing to upgrade."),
    DEVICE_UPGRADED(-39089, "The device has already been upgraded."),
    TAG_MEMBER_EMPTY(-39090, "The tag has no members."),
    MESH_AP_NOT_SUPPORTED(-39340, "This AP does not support mesh."),
    UPLINK_AP_LIMIT_REACHED(-39341, "The number of downlink APs of the uplink AP has reached the limit."),
    PORT_NOT_SWITCHING(-39732, "This port is not a switching port."),
    AUTH_CLIENT_OFFLINE(-41017, "The client to be authorized is offline."),
    SAVE_AUTH_RECORD_FAILED(-41533, "Failed to save the authentication record."),
    LOCAL_USER_NOT_EXIST(-41534, "This local user does not exist."),
    LOCAL_USER_ERROR(-41535, "Local user authentication failed."),
    /**
     * This is the last declared constant, so it has the highest ordinal, is the final element of
     * values(), and is the last one fromCode checks before falling back.
     */
    VOUCHER_ERROR(-41536, "Voucher authentication failed."),
    /**
     * This semicolon ends the constant list. The last constant keeps its trailing comma, so a new
     * code can be appended just above this line without editing the previous entry.
     */
    ;

    /**
     * Assigned only in the constructor. The field is private and no method here writes to it, so
     * each constant's code stays fixed for the life of the class.
     */
    private int code;

    /**
     * Assigned only in the constructor and never changed afterwards, in the same way as code.
     */
    private String message;

    /**
     * Enum constructors are implicitly private, so codes and messages can only come from the
     * constants declared above. Each constant calls this once during class initialisation, and the
     * values are stored exactly as given.
     */
    private ErrorCode(int code, String message) {
        // No check runs on the value: a positive or repeated code compiles and loads without
        // error. Keeping codes negative and distinct is left to whoever declares a constant.
        this.code = code;
        // Every constant above passes a string literal, or literals joined at compile time, so
        // message is never null for any of them.
        this.message = message;
    }

    /**
     * Maps a numeric code back to its constant by checking every constant in declaration order and
     * returning the first match. If two constants ever shared a code, the one declared earlier
     * would always be returned and the later one could never come out of this method. A code that
     * matches no constant gives GENERAL_ERROR rather than null. As a result, the return value
     * cannot tell an unknown code apart from a real -1: fromCode(-1) and fromCode(12345) both give
     * GENERAL_ERROR. Gaps inside a group behave the same way: no constant uses -30302, so
     * fromCode(-30302) also gives GENERAL_ERROR. A caller that needs to spot unknown input must
     * compare getCode() on the result with the number it passed in.
     */
    public static ErrorCode fromCode(int code) {
        // values() returns a fresh copy of the constant array on every call. Each lookup therefore
        // allocates an array of several hundred entries and may walk all of them before falling
        // through.
        for (ErrorCode errorCode : ErrorCode.values()) {
            // Both sides are primitive ints, so the comparison is an exact numeric test with no
            // boxing and no object equality involved.
            if (errorCode.getCode() == code) {
                // Because the trailing block comes last, fromCode(-1006) passes every constant
                // from OK to MISSING_SERVER_KEY before it reaches OPERATION_NOT_SUPPORTED and
                // returns here.
                return errorCode;
            }
        }
        // This is the fallback for every undeclared code, so the method never returns null and
        // getMessage() can be called on its result directly. The number the caller passed in is
        // not kept anywhere in the result.
        return GENERAL_ERROR;
    }

    /**
     * Only a code of exactly 0 counts as success. OK is the only constant declared with 0, so
     * every other constant reports false, including GENERAL_ERROR and therefore every unknown code
     * passed to fromCode. For example, fromCode(0).isSuccess() is true, while
     * fromCode(-30109).isSuccess() and fromCode(42).isSuccess() are false.
     */
    public boolean isSuccess() {
        // Any nonzero code takes the false branch, whatever its sign. No constant declares a
        // positive code, but this test does not rely on that.
        if (code == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 for OK and a negative number for every other constant declared here.
     */
    public int getCode() {
        // For a constant c, fromCode(c.getCode()) gives back c as long as no earlier constant
        // shares its code. This holds for GENERAL_ERROR too, since fromCode(-1) finds it directly
        // in the scan.
        return code;
    }

    /**
     * Returns the raw message text with any placeholders left unfilled, such as %s in
     * LOGIN_FAILED_FREEZING or %code% in RATE_LIMIT_IN_USE_BY_VOUCHER. Many constants share
     * identical text, so the message is not a key that identifies a constant. Use getCode() or the
     * constant itself for that.
     */
    public String getMessage() {
        // String is immutable, so handing out the stored reference lets no caller change the text
        // others see. Filling a placeholder produces a new string and leaves this one unchanged.
        return message;
    }
}
