/*
 * Brings the controller up in a fixed order and tears it down again. startController loads the
 * properties directory and may wait for the desktop facade. prepareEnvironment then initialises
 * networking, resolves eap.home and checks the required ports; for a local database on software or
 * hardware controllers it also starts mongod plus a watchdog thread that restarts it every ten
 * seconds while the runtime flag is set. Web ports are then taken from the database or from
 * omada.properties and published as system properties before those ports are checked. The mongod
 * service field is shared between the startup thread, the watchdog and whichever thread calls
 * shutdown.
 */
package com.jaltatia.omada.start;

import com.mongodb.MongoClient;
import com.mongodb.ServerAddress;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.launch.LaunchFacade;
import com.jaltatia.omada.common.launch.message.LaunchMessageType;
import com.jaltatia.omada.common.omadac.RuntimeFlags;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.config.ConfigLoader;
import com.jaltatia.omada.common.omadac.config.PropertyConfig;
import com.jaltatia.omada.common.util.SystemUtil;
import com.jaltatia.omada.device.net.init.NetworkInitializer;
import com.jaltatia.omada.domain.conf.MongoClientConfig;
import com.jaltatia.omada.facade.FacadeApplication;
import com.jaltatia.omada.start.error.StartException;
import com.jaltatia.omada.start.mongo.HardwareController;
import com.jaltatia.omada.start.mongo.MongodService;
import com.jaltatia.omada.start.platform.MongodBitness;
import com.jaltatia.omada.start.task.TaskExecutor;
import com.jaltatia.omada.start.task.XmlTaskConfig;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import javafx.application.Application;

import org.bson.BsonDocument;
import org.bson.BsonString;
import org.bson.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class OmadaBootstrap {

    private static final Logger logger = LoggerFactory.getLogger(OmadaBootstrap.class);

    private String eapHome;
    private String eapBinDir;

    private HardwareController hardwareController;

    /**
     * Volatile because the watchdog thread replaces and reads it while the startup thread and the
     * shutdown path also use it; null until the first start and again after a successful shutdown.
     */
    private volatile MongodService mongoService;

    /**
     * Watchdog polling period: 10 * 1000 = 10,000 ms between liveness checks.
     */
    private final int mongoCheckIntervalMs = 10 * 1000;

    private static final String startupTasksPath = "/xml/startup-tasks.xml";

    //是否启动本地mongod
    private boolean localMongo = true;

    public OmadaBootstrap() {
    }


    /**
     * Returns 0 when the required ports are free and mongod was started where applicable, and -1
     * if a required port is taken; any StartException is logged and rethrown. Needs loadConfig to
     * have run, since setupEnvironment reads omada.properties.
     */
    protected synchronized int prepareEnvironment() {
        try {
            // Defaults to the current directory; resolveHomePaths later replaces it with its
            // canonical form.
            eapHome = System.getProperty("eap.home", ".");
            initNetwork();
            setupEnvironment();
            // The port check comes after setupEnvironment, so a port conflict stops startup before
            // mongod is launched.
            if (EnvChecker.checkEnv() != 0) {
                logger.error("Environment is not ok for controller running");
                return -1;
            }
            if (localMongo) {
                logger.info("going to start local mongod.");
                // Other controller types start no mongod here even when the database is local, and
                // get no watchdog.
                if (OmadacType.isSoftware() || OmadacType.isHardware()) {
                    ensureMongoRunning();
                    startMongoWatchdog();
                }
            } else {
                logger.info("Please make sure the remote mongoDB is started already.");
            }
            return 0;
        } catch (StartException se) {
            logger.error("Failed to init_" + se.getMessage(), se);
            throw se;
        }
    }

    private void initNetwork() {
        NetworkInitializer.initialize();
    }

    private void setupEnvironment() {
        resolveHomePaths();
        checkMongoExternal();
    }

    private void resolveHomePaths() {
        try {
            // For example eap.home "/opt/ctl/lib/.." becomes "/opt/ctl" and the bin directory
            // "/opt/ctl/bin"; a failure to canonicalise is wrapped in StartException and aborts
            // prepareEnvironment.
            eapHome = new File(eapHome).getCanonicalPath();
            eapBinDir = new File(eapHome, "/bin").getCanonicalPath();
        } catch (IOException e) {
            logger.error("fail to get eap home property .", e);
            throw new StartException(e);
        }
        // Written back so later readers of these properties, such as checkMongoPort, see the
        // canonical paths.
        System.setProperty("eap.home", eapHome);
        System.setProperty("eap.home.bin", eapBinDir);
    }

    private void checkMongoExternal() {
        // Only ever switches localMongo off; a false value keeps the default of starting a local
        // mongod.
        if (ConfigLoader.getConfig("omada.properties").getBoolean("mongo.external")) {
            localMongo = false;
        }
    }

    /**
     * Clears the running flag first so the watchdog stops restarting mongod, then shuts down every
     * thread pool before stopping the database.
     */
    public void shutdown() {
        RuntimeFlags.setRunning(false);
        ThreadPools.shutdownAll();

        if (isMongoAlive()) {
            mongoService.stop();

            // A second stop attempt is made if mongod survived the first.
            if (isMongoAlive()) {
                mongoService.stop();
            }
        }

        // The service is destroyed and dropped only once it is no longer running; with no service
        // at all this branch still logs success.
        if (!isMongoAlive()) {
            if (null != mongoService) {
                mongoService.destroy();
                mongoService = null;
            }
            logger.info("success to shutdown mongodb database");
        } else {
            logger.warn("Failed to shutdown mongodb database");
        }

        logger.info("Omada Controller exited");
    }

    /**
     * Must run before anything that reads ConfigLoader.getConfig("omada.properties"). Any IOException
     * is wrapped in a StartException.
     */
    protected void loadConfig() {
        try {
            ConfigLoader.loadDirectory(getPropertiesDir());
        } catch (IOException e) {
            logger.error("fail to load configurations .", e);
            throw new StartException(e);
        }
    }

    private void startHardwareController() {
        hardwareController = new HardwareController();
        hardwareController.init();
    }

    /**
     * False when no service has been created yet, otherwise the service's own running state.
     */
    private boolean isMongoAlive() {
        if (mongoService == null) {
            return false;
        }
        return this.mongoService.isRunning();
    }

    private File getPropertiesDir() {
        // loadConfig runs before prepareEnvironment sets eapHome, so the property is read here.
        return new File(System.getProperty("eap.home", "."), "properties");
    }

    /**
     * Full restart: restartMongo always leaves a prepared service in the field, so
     * ensureMongoStarted then only calls start on it.
     */
    private void startMongo() {
        restartMongo();
        ensureMongoStarted();
    }

    /**
     * Creates the mongod service if needed and starts it.
     */
    protected void ensureMongoStarted() {
        if (null == mongoService) {
            mongoService = new MongodService();
        }
        mongoService.start();
    }

    /**
     * Stops a running mongod service, or creates one, and prepares it for starting.
     */
    private void restartMongo() {
        if (null != mongoService) {
            mongoService.stop();
            mongoService.prepare();
        } else {
            mongoService = new MongodService();
            mongoService.prepare();
        }
    }

    /**
     * Returns 0 on success and -1 when environment preparation or the web-port check fails; a
     * StartException from the config or environment steps propagates to the caller.
     */
    public int startController() throws InterruptedException {
        logger.debug("Load configuration ...");
        loadConfig();
        // Runs before any check that offers LaunchFacade messages and, when the facade is started
        // at all, blocks until it is enabled.
        startFacade();

        if (prepareEnvironment() != 0) {
            logger.error("init failed");
            return -1;
        }

        if (OmadacType.isHardware()) {
            logger.debug("is hardware controller");
            startHardwareController();
        }

        // Runs after prepareEnvironment because the stored web ports are first read from the
        // mongod started there.
        configurePorts();

        // Runs after configurePorts has set the port system properties.
        if (OmadacType.isSoftware()
                && EnvChecker.checkHttpEnv() != 0) {
            logger.error("Environment is not ok for controller running");
            return -1;
        }

        if (OmadacType.isHardware()) {
            // hardwareController was created and initialised in the earlier branch under the same
            // isHardware test.
            hardwareController.start();
        }
        onReady();

        return 0;
    }

    /**
     * On Windows with a local 64-bit mongod, connects on eap.mongod.port and upgrades the feature
     * compatibility version if needed. It reads eap.home.bin, so it depends on resolveHomePaths,
     * and Assert.notNull throws IllegalArgumentException when the config is missing.
     */
    private void checkMongoPort() {
        PropertyConfig sdnTerminateProp = ConfigLoader.getConfig("omada.properties");
        Assert.notNull(sdnTerminateProp, "sdn configuration is null!");
        String eapHomeBinDir = System.getProperty("eap.home.bin");
        if (OmadacType.isWindows()
                && localMongo
                && !MongodBitness.is32Bit(eapHomeBinDir)) {
            String mongoPort = sdnTerminateProp.getProperty("eap.mongod.port");
            upgradeMongoIfNeeded(mongoPort);
        }
    }

    private void onReady() {
    }


    /**
     * Tries a plain start first and falls back to a stop, prepare and start cycle only if mongod
     * is still not running.
     */
    private void ensureMongoRunning() {
        ensureMongoStarted();

        if (!isMongoAlive()) {
            startMongo();
        }
    }

    /**
     * Any exception from the tasks is logged and swallowed, so callers carry on as if the tasks
     * succeeded.
     */
    public void runStartupTasks() {
        logger.debug("startup...");
        try {
            TaskExecutor.execute(new XmlTaskConfig(startupTasksPath));
        } catch (Exception e) {
            logger.error(e.toString(), e);
        }
    }

    private void startMongoWatchdog() {
        ThreadPools.newThread(() -> {
            // Runs for the life of the process; exceptions are logged and the loop continues.
            // Because the sleep sits inside the try, a failing startMongo skips the sleep and the
            // next check follows at once.
            while (true) {
                try {
                    // Checks RuntimeFlags so that, after shutdown clears the flag, a stopped
                    // mongod is left down.
                    if (!isMongoAlive() && RuntimeFlags.getRunning()) {
                        logger.info("mongod was shutdown, restarting it");
                        startMongo();
                    }
                    Thread.sleep(mongoCheckIntervalMs);
                } catch (Exception e) {
                    logger.warn(e.toString(), e);
                }
            }
        }, "mongo-check-thread").start();
    }

    /**
     * Only software controllers on Windows launch the JavaFX facade; everywhere else this returns
     * at once.
     */
    private void startFacade() throws InterruptedException {
        if (OmadacType.isSoftware() && SystemUtil.isWindows()) {
            logger.info("Starting facade module...");
            ThreadPools.newThread(() -> {
                try {
                    Application.launch(FacadeApplication.class, new String[0]);
                } catch (Exception e) {
                    logger.warn("Facade start failed: " + e.getMessage(), e);
                    // A failed launch ends the whole process with exit status 0.
                    System.exit(0);
                }

            }, "facade-thread").start();
            // Polls every 100 ms; an interrupt during the sleep is rethrown, so startController
            // fails with InterruptedException rather than continuing without the facade.
            while (!LaunchFacade.isEnabled() && !Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    logger.warn("receive InterruptedException while waiting facade start");
                    throw e;
                }
            }
        }
    }

    /**
     * Stored database ports take precedence over omada.properties for the management HTTPS port
     * and both portal ports; manage.http.port always comes from the file, and internal.http.port
     * is set only for cloud-based controllers. With no config loaded nothing is set.
     */
    private void configurePorts() {
        PropertyConfig sdnTerminateProp = ConfigLoader.getConfig("omada.properties");
        if (sdnTerminateProp == null) {
            logger.error("Failed to load config {}", "omada.properties");
            return;
        }
        WebPortBO webPort = loadWebPorts();
        // For example a stored manage_https of 8043 sets manage.https.port to "8043" even if the
        // file holds another value.
        if (webPort != null) {
            System.setProperty("manage.https.port", String.valueOf(webPort.manegeHttps));
            System.setProperty("portal.http.port", String.valueOf(webPort.portalHttp));
            System.setProperty("portal.https.port", String.valueOf(webPort.portalHttps));
        } else {
            System.setProperty("manage.https.port", sdnTerminateProp.getProperty("manage.https.port"));
            System.setProperty("portal.http.port", sdnTerminateProp.getProperty("portal.http.port"));
            System.setProperty("portal.https.port", sdnTerminateProp.getProperty("portal.https.port"));
        }

        System.setProperty("manage.http.port", sdnTerminateProp.getProperty("manage.http.port"));
        if (OmadacType.isCloudBase()) {
            System.setProperty("internal.http.port", sdnTerminateProp.getProperty("internal.http.port"));
        }
    }

    /**
     * 读取store中的https/http端口配置
     *
     * @return null 如果读取失败
     */
    private WebPortBO loadWebPorts() {
        //om模式直接读取配置文件
        if (OmadacType.isCloudBase()) {
            return null;
        }
        // Any failure in this block, including a connection error or a missing field whose null
        // Integer fails to unbox into int, is caught and yields null, so configurePorts falls back
        // to the file.
        MongoClientConfig mongoClientConfig = new MongoClientConfig();
        try {
            // Try-with-resources closes the client on every return path, including the early null
            // returns.
            try (MongoClient mongoClient = mongoClientConfig.mongoClient()) {
                MongoDatabase database = mongoClient.getDatabase("omada");
                if (null == database) {
                    return null;
                }
                MongoCollection<Document> collection = database.getCollection("globalsetting");
                if (null == collection) {
                    return null;
                }
                // Looks up the settings document whose _id is the string webPort.
                BsonDocument query = new BsonDocument();
                query.append("_id", new BsonString("webPort"));
                FindIterable<Document> iterable = collection.find(query);
                if (!iterable.iterator().hasNext()) {
                    return null;
                }
                Document document = iterable.first();
                int manageHttps = document.getInteger("manage_https");
                int portalHttp = document.getInteger("portal_http");
                int portalHttps = document.getInteger("portal_https");
                WebPortBO bo = new WebPortBO();
                bo.manegeHttps = manageHttps;
                bo.portalHttp = portalHttp;
                bo.portalHttps = portalHttps;
                return bo;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Command texts parsed with Document.parse and run against the admin database: the first reads
     * the feature compatibility version, the second sets it to 3.6.
     */
    private static final String featureVersionQuery = "{ getParameter: 1, featureCompatibilityVersion: 1 }";
    private static final String featureVersionUpgradeCommand = "{ setFeatureCompatibilityVersion: \"3.6\" }";

    /**
     * Upgrades only when featureCompatibilityVersion.version equals "3.4" and ok equals the double
     * 1.0; any other pair leaves the server as it is. mongoPort must be a decimal string,
     * otherwise Integer.parseInt throws NumberFormatException.
     */
    private void upgradeMongoIfNeeded(String mongoPort) {
        @SuppressWarnings("deprecation")
        MongoClient client = new MongoClient(new ServerAddress("127.0.0.1",
                Integer.parseInt(mongoPort)));
        MongoDatabase adminDatabase = client.getDatabase("admin");
        Document versionInfo = adminDatabase.runCommand(Document.parse(featureVersionQuery));
        logger.info("MongoDB feature version info : {}.", versionInfo);
        Object featureVersion = ((Document) versionInfo.get("featureCompatibilityVersion")).get("version");
        if (!Objects.equals(featureVersion, "3.4") || !Objects.equals(versionInfo.get("ok"), 1d)) {
            // Don't need upgrade.
        } else {
            logger.info("Mongo DB feature version is 3.4, start upgrading to 3.6.");
            int tryCount = 3;
            Document upgradeCommand = Document.parse(featureVersionUpgradeCommand);
            // Up to three attempts; the first reply with ok equal to 1.0 reports success and
            // closes the client, while three failed replies report that version 3.4 stays in use.
            for (int i = 0; i < tryCount; i++) {
                Document upgradeResult = adminDatabase.runCommand(upgradeCommand);
                if (!Objects.equals(upgradeResult.get("ok"), 1d)) {
                    continue;
                }

                LaunchFacade.offerMessage(LaunchMessageType.MSG, "Mongo DB Server has upgraded to version 3.6");
                logger.info("Mongo DB Server has upgraded to version 3.6.");
                client.close();
                return;
            }
            LaunchFacade.offerMessage(LaunchMessageType.MSG, "Failed to upgrade Mongo DB Server to version 3.6. The controller runs with Mongo DB Server of version 3.4.");
            logger.warn("Failed to upgrade Mongo DB Server to version 3.6. The controller runs with Mongo DB Server of version 3.4.");
        }
        client.close();
    }

    /**
     * 封装https和http端口配置
     */
    static class WebPortBO {

        /**
         * These three values come from the globalsetting document and are copied into system
         * properties by configurePorts.
         */
        int manegeHttps;

        int portalHttp;

        int portalHttps;
    }
}
