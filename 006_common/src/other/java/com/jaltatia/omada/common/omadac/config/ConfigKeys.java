/*
 * String constants shared across the controller: the fields ending in _KEY are property names, and
 * the rest are file names, directory paths and a suffix. They are grouped by area: logging,
 * MongoDB (embedded and external), portal, upgrade, web ports, SSL stores, cloud software info,
 * certificates and fap. The private constructor stops instances, so every field is read
 * statically.
 */
package com.jaltatia.omada.common.omadac.config;

public class ConfigKeys {
    private ConfigKeys() {}

    /**
     * The leading slash means appending this to a base path that has no trailing separator still
     * gives exactly one slash.
     */
    public static final String BIN_DIR = "/bin";

    /**
     * Must match the literal name OmadaConfigHolder passes to ConfigLoader.getConfig; changing
     * only one of them makes them point at different files.
     */
    public static final String OMADA_PROPERTIES_FILE = "omada.properties";

    /* log4j configuration */
    public static final String LOG4J_CONFIG_FILE = "log4j2.properties";
    /**
     * A key inside log4j2.properties rather than omada.properties, written in log4j2's dotted
     * properties layout for the rolling appender's strategy action.
     */
    public static final String LOG_ROLLING_BASEPATH_KEY = "appender.rolling.strategy.action.basepath";

    /* mongodb configuration */
    public static final String MONGOD_ARGS_KEY = "eap.mongod.args";
    public static final String MONGOD_PORT_KEY = "eap.mongod.port";
    public static final String MONGOD_DB_KEY = "eap.mongod.db";
    public static final String MONGOD_REPAIR_COMMAND_KEY = "eap.mongod.repair.command";
    /**
     * Used as it stands, with the linux prefix rather than the eap prefix of its neighbours.
     */
    public static final String MONGOD_NOJOURNAL_KEY = "linux.mongod.nojournal";
    public static final String MONGO_CONNECTIONS_PER_HOST_KEY = "mongo.connections_per_host";
    public static final String MONGO_THREADS_MULTIPLIER_KEY = "mongo.threads_multiplier";
    /**
     * This key is also the dotted prefix of every external-database key below it, down to the key
     * store password.
     */
    public static final String MONGO_EXTERNAL_KEY = "mongo.external";
    public static final String MONGO_EXTERNAL_HOST_KEY = "mongo.external.host";
    public static final String MONGO_EXTERNAL_PORT_KEY = "mongo.external.port";
    public static final String MONGO_EXTERNAL_USERNAME_KEY = "mongo.external.username";
    public static final String MONGO_EXTERNAL_PASSWORD_KEY = "mongo.external.password";
    public static final String MONGO_EXTERNAL_SSL_KEY = "mongo.external.ssl";
    public static final String MONGO_EXTERNAL_SSL_INVALID_HOSTNAME_ALLOWED_KEY = "mongo.external.ssl.invalid_hostname_allowed";
    /**
     * The two key store keys that follow share this custom prefix, so all three sit under
     * mongo.external.ssl.
     */
    public static final String MONGO_EXTERNAL_SSL_CUSTOM_KEY = "mongo.external.ssl.custom";
    public static final String MONGO_EXTERNAL_SSL_KEY_STORE_KEY = "mongo.external.ssl.key_store";
    public static final String MONGO_EXTERNAL_SSL_KEY_STORE_PASS_KEY = "mongo.external.ssl.key_store_pass";
    public static final String MONGOD_LOG_SIZE_LIMIT_KEY = "eap.mongod.log.size.limit";
    public static final String MONGOD_LOG_ROLLING_SIZE_KEY = "eap.mongod.log.rolling.size";

    /* portal configuration */
    public static final String PORTAL_SENDER_THREAD_NUM_KEY = "portal.sender.thread.num";

    /* upgrade configuration */
    public static final String UPGRADE_MAX_BATCH_KEY = "upgrade.max.batch";
    public static final String UPGRADE_SEND_REQUEST_THREAD_COUNT_KEY = "upgrade.send.request.thread.count";
    public static final String UPGRADE_SEND_FILE_THREAD_COUNT_KEY = "upgrade.send.file.thread.count";
    public static final String UPGRADE_MAX_SENDING_FILE_DEVICE_COUNT_KEY = "upgrade.max.sending.file.device.count";
    public static final String UPGRADE_CHANNEL_TIMEOUT_KEY = "upgrade.channel.timeout";
    public static final String UPGRADE_FILE_SEND_TIMEOUT_KEY = "upgrade.file.send.timeout";
    public static final String UPGRADE_FILE_CHECK_TIMEOUT_KEY = "upgrade.file.check.timeout";
    public static final String UPGRADE_RECOVERY_TIMEOUT_KEY = "upgrade.recovery.timeout";

    /**
     * Unlike BIN_DIR and the certificate directory, this has no slash, so joining it to a base
     * path needs an explicit separator.
     */
    public static final String WEBAPPS_DIR = "webapps";
    public static final String TMP_DIR_KEY = "tmp.dir";
    public static final String MANAGE_HTTP_PORT_KEY = "manage.http.port";
    public static final String MANAGE_HTTPS_PORT_KEY = "manage.https.port";
    public static final String PORTAL_HTTP_PORT_KEY = "portal.http.port";
    public static final String PORTAL_HTTPS_PORT_KEY = "portal.https.port";
    public static final String INTERNAL_HTTP_PORT_KEY = "internal.http.port";

    /**
     * The trust store and the key store each have a path key and a password key;
     * SSL_MANAGER_PASSWORD_KEY is a separate, third password key.
     */
    public static final String SSL_TRUST_STORE_PASSWORD_KEY = "ssl.trust.store.password";
    public static final String TRUST_STORE_PATH_KEY = "trust.store.path";
    public static final String KEY_STORE_PATH_KEY = "key.store.path";
    public static final String SSL_MANAGER_PASSWORD_KEY = "ssl.manager.password";
    public static final String SSL_KEY_STORE_PASSWORD_KEY = "ssl.key.store.password";

    /* common config */
    public static final String MONGOD_PID_PATH_KEY = "eap.mongod.pid.path";

    //cloud software info
    public static final String CLOUD_SOFTWARE_APP_NAME_KEY = "cloud.software.appName";
    public static final String CLOUD_SOFTWARE_OSPF_KEY = "cloud.software.ospf";

    //auto backup dir
    public static final String AUTOBACKUP_DIR = "/data/autobackup";

    //omadac type
    public static final String OMADAC_TYPE_KEY = "omadac.type";

    //cloudbase type
    public static final String CLOUDBASE_TYPE_KEY = "cloudbase.type";

    //cert dir
    public static final String CERT_DIR = "/data/cer/" ;
    /**
     * CERT_DIR ends in a slash, so a file name like this can be appended directly, for example
     * giving /data/cer/jetty.jks.
     */
    public static final String JETTY_KEYSTORE_FILE = "jetty.jks";
    /**
     * Includes the dot, so "jetty" plus this suffix equals JETTY_PFX_FILE.
     */
    public static final String PFX_SUFFIX = ".pfx";
    public static final String JETTY_PFX_FILE = "jetty.pfx";
    /**
     * Slashes at both ends, unlike CERT_DIR's leading-only style.
     */
    public static final String CLOUD_DIR = "/cloud/";
    public static final String NBU_KEYSTORE_FILE = "tplinknbu.jks";

    // fap configuration
    public static final String FAP_FB_ENABLE_KEY = "eap.fap.fb.enable";
    public static final String FAP_FB_URLS_KEY = "eap.fap.fb.urls";
}
