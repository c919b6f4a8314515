/*
 * Holds string constants in a holder that cannot be instantiated. Most are dotted lowercase names
 * grouped by prefix, such as eap.mongod., mongo.external., upgrade., cloud.software. and
 * eap.fap.fb.; the rest are directory paths and file names. No value here is read, parsed or
 * checked, so each constant is only text, and editing one changes what every user of that constant
 * sees. The path constants differ in their slashes: certDir and cloudDir start and end with one,
 * so certDir + jettyKeyStoreFile gives "/data/cer/jetty.jks", whereas binDir and autoBackupDir end
 * without one.
 */
package com.jaltatia.omada.common.omadac.config;

/**
 * 配置key
 */
public class ConfigKeys {
    /**
     * Private so the class is used only through its static fields and is never instantiated.
     */
    private ConfigKeys() {
    }

    /**
     * A path fragment rather than a dotted key; it has a leading slash but no trailing one, so a
     * separator must be added before appending a file name.
     */
    public static final String binDir = "/bin";

    /**
     * omada properties file
     */
    public static final String omadaPropertiesFile = "omada.properties";

    /**
     * log4j configuration file
     */
    public static final String log4jConfigFile = "log4j2.properties";

    /**
     * log rolling base path
     */
    public static final String rollingLogBasePath = "appender.rolling.strategy.action.basepath";

    //********************************************mongod************************************************

    /**
     * mongod args
     */
    public static final String mongodArgs = "eap.mongod.args";

    /**
     * mongod使用的端口
     */
    public static final String mongodPort = "eap.mongod.port";

    /**
     * mongod数据库目录
     */
    public static final String mongodDbPath = "eap.mongod.db";

    /**
     * mongod修复命令
     */
    public static final String mongodRepairCommand = "eap.mongod.repair.command";

    /**
     * linux下mongod是否取消记录journal
     */
    public static final String linuxMongodNoJournal = "linux.mongod.nojournal";

    //*********************************************mongo**************************************************

    /**
     * 每个host的MongoDB连接数
     */
    public static final String mongoConnectionsPerHost = "mongo.connections_per_host";

    /**
     * mongo线程乘数
     */
    public static final String mongoThreadsMultiplier = "mongo.threads_multiplier";

    /**
     * 外部mongodb
     */
    public static final String mongoExternal = "mongo.external";

    /**
     * 外部mongodb host
     */
    public static final String mongoExternalHost = "mongo.external.host";

    /**
     * 外部mongodb port
     */
    public static final String mongoExternalPort = "mongo.external.port";

    /**
     * 外部mongodb username
     */
    public static final String mongoExternalUsername = "mongo.external.username";

    /**
     * 外部mongodb password
     */
    public static final String mongoExternalPassword = "mongo.external.password";

    /**
     * 外部mongodb ssl
     */
    public static final String mongoExternalSsl = "mongo.external.ssl";

    /**
     * 允许无效的主机名
     */
    public static final String mongoExternalSslInvalidHostnameAllowed = "mongo.external.ssl.invalid_hostname_allowed";

    /**
     * 是否使用自定义的keyStore
     */
    public static final String mongoExternalSslCustom = "mongo.external.ssl.custom";

    /**
     * keystore地址
     */
    public static final String mongoExternalSslKeyStore = "mongo.external.ssl.key_store";

    /**
     * keystore密码
     */
    public static final String mongoExternalSslKeyStorePassword = "mongo.external.ssl.key_store_pass";

    /**
     * mongod log size limit
     */
    public static final String mongodLogSizeLimit = "eap.mongod.log.size.limit";
    /**
     * mongod log rolling size
     */
    public static final String mongodLogRollingSize = "eap.mongod.log.rolling.size";

    /**
     * Holds only the key text for a thread count; the number itself comes from wherever this key
     * is looked up.
     */
    public static final String portalSenderThreadNum = "portal.sender.thread.num";

    /**
     * The eight keys from here down all share the "upgrade." prefix, so renaming the group means
     * changing each of the eight strings.
     */
    public static final String upgradeMaxBatch = "upgrade.max.batch";
    public static final String upgradeSendRequestThreadCount = "upgrade.send.request.thread.count";
    public static final String upgradeSendFileThreadCount = "upgrade.send.file.thread.count";
    public static final String upgradeMaxSendingFileDeviceCount = "upgrade.max.sending.file.device.count";
    public static final String upgradeChannelTimeout = "upgrade.channel.timeout";
    public static final String upgradeFileSendTimeout = "upgrade.file.send.timeout";
    public static final String upgradeFileCheckTimeout = "upgrade.file.check.timeout";
    public static final String upgradeRecoveryTimeout = "upgrade.recovery.timeout";

    /**
     * webapps 目录
     */
    public static final String webappsDir = "webapps";

    /**
     * 系统临时文件夹位置
     */
    public static final String tmpDir = "tmp.dir";

    /**
     * 管理http端口
     */
    public static final String manageHttpPort = "manage.http.port";

    /**
     * 管理https端口
     */
    public static final String manageHttpsPort = "manage.https.port";

    /**
     * portal http端口
     */
    public static final String portalHttpPort = "portal.http.port";

    /**
     * portal https端口
     */
    public static final String portalHttpsPort = "portal.https.port";

    /**
     * ssl truststore密码
     */
    public static final String sslTrustStorePassword = "ssl.trust.store.password";

    /**
     * Unlike the ssl.* keys around it, this key and keyStorePath have no "ssl." prefix, so a
     * search for that prefix misses them.
     */
    public static final String trustStorePath = "trust.store.path";

    public static final String keyStorePath = "key.store.path";

    public static final String sslManagerPassword = "ssl.manager.password";

    public static final String sslKeyStorePassword = "ssl.key.store.password";

    /**
     * Uses the same "eap.mongod." prefix as mongodPort and mongodDbPath above, even though it is
     * declared outside that block.
     */
    public static final String mongodPidPath = "eap.mongod.pid.path";

    /**
     * The capital N in appName is part of the key; Java string comparison is case-sensitive, so
     * "cloud.software.appname" would not match.
     */
    public static final String cloudSoftwareAppName = "cloud.software.appName";

    public static final String cloudSoftwareOspf = "cloud.software.ospf";

    /**
     * 自动备份目录
     */
    public static final String autoBackupDir = "/data/autobackup";

    /**
     * Key text only; this key and cloudbaseType below are separate strings with no shared prefix.
     */
    public static final String omadacType = "omadac.type";

    public static final String cloudbaseType = "cloudbase.type";

    /**
     * 证书目录
     */
    public static final String certDir = "/data/cer/";

    /**
     * jetty java key store 文件
     */
    public static final String jettyKeyStoreFile = "jetty.jks";

    /**
     * pfx后缀
     */
    public static final String pfxSuffix = ".pfx";

    /**
     * jetty pfx格式的证书文件
     */
    public static final String jettyPfxFile = "jetty.pfx";

    /**
     * 云目录
     */
    public static final String cloudDir = "/cloud/";

    /**
     * 云证书 key store 文件
     */
    public static final String tplinkNbuKeyStoreFile = "tplinknbu.jks";

    /**
     * Both eap.fap.fb. keys sit outside the mongod block, although they begin with "eap." like the
     * mongod keys.
     */
    public static final String fapFbEnable = "eap.fap.fb.enable";

    public static final String fapFbUrls = "eap.fap.fb.urls";

}
