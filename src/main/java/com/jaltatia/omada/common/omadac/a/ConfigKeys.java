/*
 * Names the keys looked up in the controller's properties configuration, plus a few fixed
 * directory and file names. Each value is only a key string; defaults and parsing belong to
 * whoever reads it from a loaded configuration.
 */
package com.jaltatia.omada.common.omadac.a;

public class ConfigKeys {

    /**
     * Literal paths and file names such as this one are mixed in with the property keys. They are
     * used as locations directly, not looked up.
     */
    public static final String BIN_DIR = "/bin";
    /**
     * OmadacType passes this to ConfigLoader.load, which searches for it by resource name and then
     * under the eap.home properties directory.
     */
    public static final String PROPERTIES_FILE = "omada.properties";

    /**
     * Keys for the local database process. The external group below covers connecting to a
     * separately hosted instance, including credentials and SSL options.
     */
    public static final String MONGOD_ARGS = "eap.mongod.args";
    public static final String MONGOD_PORT = "eap.mongod.port";
    public static final String MONGOD_DB = "eap.mongod.db";
    public static final String MONGOD_REPAIR_COMMAND = "eap.mongod.repair.command";
    public static final String MONGOD_NOJOURNAL = "linux.mongod.nojournal";
    public static final String MONGO_CONNECTIONS_PER_HOST = "mongo.connections_per_host";
    public static final String MONGO_THREADS_MULTIPLIER = "mongo.threads_multiplier";
    public static final String MONGO_EXTERNAL = "mongo.external";
    public static final String MONGO_EXTERNAL_HOST = "mongo.external.host";
    public static final String MONGO_EXTERNAL_PORT = "mongo.external.port";
    public static final String MONGO_EXTERNAL_USERNAME = "mongo.external.username";
    public static final String MONGO_EXTERNAL_PASSWORD = "mongo.external.password";
    public static final String MONGO_EXTERNAL_SSL = "mongo.external.ssl";
    public static final String MONGO_EXTERNAL_SSL_INVALID_HOSTNAME_ALLOWED = "mongo.external.ssl.invalid_hostname_allowed";
    public static final String MONGO_EXTERNAL_SSL_CUSTOM = "mongo.external.ssl.custom";
    public static final String MONGO_EXTERNAL_KEY_STORE = "mongo.external.ssl.key_store";
    public static final String MONGO_EXTERNAL_KEY_STORE_PASS= "mongo.external.ssl.key_store_pass";
    public static final String MONGOD_LOG_SIZE_LIMIT = "eap.mongod.log.size.limit";
    public static final String MONGOD_LOG_ROLLING_SIZE = "eap.mongod.log.rolling.size";

    public static final String PORTAL_SENDER_THREAD_NUM = "portal.sender.thread.num";
    public static final String MAX_UPGRADE_DEVICE_NUM = "max.upgrade.device.num";

    public static final String WEBAPPS_DIR = "webapps";
    public static final String TMP_DIR =  "tmp.dir";

    /**
     * These four listening ports are read from configuration. PortConfig's fixed port constants do
     * not consult these keys.
     */
    public static final String MANAGE_HTTP_PORT = "manage.http.port";
    public static final String MANAGE_HTTPS_PORT = "manage.https.port";
    public static final String PORTAL_HTTP_PORT = "portal.http.port";
    public static final String PORTAL_HTTPS_PORT = "portal.https.port";

    public static final String SSL_TRUST_STORE_PASSWORD = "ssl.trust.store.password";
    public static final String TRUST_STORE_PATH = "trust.store.path";
    public static final String KEY_STORE_PATH = "key.store.path";
    public static final String SSL_MANAGER_PASSWORD = "ssl.manager.password";
    public static final String SSL_KEY_STORE_PASSWORD = "ssl.key.store.password";

    public static final String MONGOD_PID_PATH = "eap.mongod.pid.path";

    public static final String CLOUD_SOFTWARE_APP_NAME = "cloud.software.appName";
    public static final String CLOUD_SOFTWARE_OSPF = "cloud.software.ospf";

    public static final String AUTOBACKUP_DIR = "/data/autobackup";
    /**
     * Read by OmadacType. The recognized values are cloudbase, oc200V1 and oc300V1; anything else
     * resolves to a local kind.
     */
    public static final String OMADAC_TYPE_KEY = "omadac.type";

    public static final String CLOUDBASE_TYPE_KEY = "cloudbase.type";

    /**
     * CERT_DIR ends in a separator, so a file name such as JETTY_KEYSTORE_FILE can be appended to
     * it directly.
     */
    public static final String CERT_DIR = "/data/cer/";
    public static final String JETTY_KEYSTORE_FILE = "jetty.jks";
    public static final String CLOUD_DIR = "/cloud/";
    public static final String NBU_KEYSTORE_FILE = "tplinknbu.jks";

    public static final String FAP_FB_ENABLE = "eap.fap.fb.enable";
    public static final String FAP_FB_URLS = "eap.fap.fb.urls";
}
