/*
 * Builds, starts and waits on an embedded Jetty server that serves the web apps in the configured
 * webapps directory. prepare() must run before start(). It reads the ports from PortConfig,
 * creates the Server and readies the temp directory. It then adds plain and TLS connectors for the
 * management and internal ports, deploys each webapps entry at the root path, and in cloud-based
 * mode adds a local HTTP connector. The TLS keystore comes from a certificate setting in the local
 * MongoDB, or else from omada.properties. If the first start fails, start() retries once; stop()
 * does nothing, so Jetty's stop-at-shutdown hook is what stops it.
 */
package com.jaltatia.omada.start.mongo;

import com.google.common.collect.Lists;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientException;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.Filters;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.launch.LaunchFacade;
import com.jaltatia.omada.common.launch.message.LaunchMessageType;
import com.jaltatia.omada.common.omadac.config.ConfigLoader;
import com.jaltatia.omada.common.omadac.config.PropertyConfig;
import com.jaltatia.omada.common.util.FileUtil;
import com.jaltatia.omada.common.util.PortConfig;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.start.error.StartException;

import java.io.File;
import java.util.List;

import org.bson.Document;
import org.eclipse.jetty.http.HttpVersion;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.webapp.WebAppContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JettyServer extends ServerBase
{
    /**
     * Created in prepare(); start() and awaitTermination() dereference it, so prepare() must have
     * run first.
     */
    private Server server;

    /**
     * Set to the root path only when the webapps property is non-empty, otherwise it stays null.
     */
    private String contextPath;

    private int httpPort;

    /**
     * Also used as the secure redirect port of the public plain connector.
     */
    private int httpsPort;

    private String webAppsDir;

    /**
     * Parent of each web app's own work directory; null when tmp.dir is empty.
     */
    private String tempDir;

    /**
     * Assigned 3 * 1024 * 1024 = 3145728 bytes at the end of createConnectors and read by
     * deployWebApps, so it would still be 0 if deployment ran first.
     */
    private int maxFormContentSize;

    private static final int IDLE_TIMEOUT = 300000; // 5 * 60 * 1000, 5 mins

    /**
     * Acceptor threads for each plain HTTP connector; the HTTPS connectors use Jetty's default
     * count. The -1 passed next to it leaves the selector count to Jetty.
     */
    private static final int ACCEPTOR_COUNT = 2;

    private static final int MAX_THREADS = 100;

    private static final int MIN_THREADS = 3;

    /**
     * Accept backlog, applied only to the HTTPS connectors.
     */
    private static final int ACCEPT_QUEUE_SIZE = 100;

    /**
     * Milliseconds Jetty is given to finish when stopping.
     */
    private static final int STOP_TIMEOUT = 1000; // 1 second

    private static final String ROOT_PATH = "/";

    /**
     * Collection in the local omada database that holds the certificate setting document, whose
     * _id is "certificate".
     */
    private static final String GLOBAL_SETTING_COLLECTION = "globalsetting";

    private static final String ID_KEY = "_id";

    private static final String CERTIFICATE_KEY = "certificate";

    private static final String ENABLE_KEY = "enable";

    private static final String KEY_PASSWORD_KEY = "key_password";

    private static final String TRUST_PASSWORD_KEY = "trust_password";

    private static final String HTTPS_SCHEME = "https";

    /**
     * Each internal port gets its own connectors only when it differs from the matching public
     * port.
     */
    private int internalHttpPort;
    private int internalHttpsPort;

    private static final Logger LOG = LoggerFactory.getLogger(JettyServer.class);

    @Override
    public void start()
    {
        try
        {
            server.start();
        }
        catch (Exception e)
        {
            LOG.error("fail to start up jetty server .", e);
            // After any start failure, the connectors are swapped for a pair that uses the
            // keystore from omada.properties and the start is tried once more. A second failure
            // ends startup with a StartException.
            try
            {
                createFallbackSslFactory();
                LOG.debug("retry starting jetty server with self certificate ...");
                server.start();
            }
            catch (Exception e2)
            {   
                LOG.error("retry to start up jetty server failed.", e2);
                throw new StartException(e2);
            }
        }
        // Reached only when the first or the retried start succeeded.
        LaunchFacade.offerMessage(LaunchMessageType.MSG, "Web server started");
        
    }

    /**
     * Nothing is stopped here; the stop-at-shutdown flag set in createConnectors stops Jetty when
     * the JVM exits.
     */
    @Override
    public void stop()
    {
        // do nothing
        
    }

    @Override
    public void prepare()
    {
        httpPort = PortConfig.getManageHttpPort();
        httpsPort = PortConfig.getManageHttpsPort();
        internalHttpPort = PortConfig.getInternalHttpPort();
        internalHttpsPort = PortConfig.getInternalHttpsPort();

        // add Server
        server = new Server();

        // Must run before deployWebApps, which reads the tempDir, webAppsDir and contextPath set
        // here.
        prepareDirectories();

        // Must also run before deployWebApps, which reads the maxFormContentSize assigned here.
        createConnectors();

        deployWebApps();
        
        // Comes after createConnectors because setConnectors replaces the whole connector array,
        // which would drop a connector added earlier.
        addInternalHttpConnector();
    }

    private void addInternalHttpConnector()
    {
        // Only in cloud-based mode. Unlike the other plain connectors, this one sets no secure
        // scheme or port.
        if (OmadacType.isCloudBase())
        {
            HttpConfiguration httpConfig = new HttpConfiguration();
            httpConfig.setIdleTimeout(IDLE_TIMEOUT);
            httpConfig.setSendDateHeader(false);
            httpConfig.setSendServerVersion(true);
            
            ServerConnector httpConnector = new ServerConnector(server, ACCEPTOR_COUNT, -1, new HttpConnectionFactory(httpConfig));
            // Binds the local HTTP port, which registerPorts does not report.
            httpConnector.setPort(PortConfig.getLocalHttpPort());
            
            LOG.info("jettyServer internal http connector: {}, port: {}", httpConnector, httpConnector.getPort());
            server.addConnector(httpConnector);
        }
    }
    
    @Override
    protected void registerPorts()
    {
        // Only the public pair is reported; the internal and local ports are left out.
        addPorts(new int[] { this.httpPort, this.httpsPort });
    }

    public void awaitTermination()
    {
        try
        {
            // Blocks the caller until Jetty's threads finish.
            server.join();
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag that the InterruptedException cleared, so callers
            // further up can still see the interrupt after the wrap.
            Thread.currentThread().interrupt();
            LOG.error("fail to join thread .", e);
            throw new StartException(e);
        }
    }

    /**
     * Add connectors.
     */
    private void createConnectors()
    {

        // Load omada.properties
        PropertyConfig omadaProperties = ConfigLoader.getConfig("omada.properties");

        // Load certificate setting from property
        String eapHome = System.getProperty("eap.home");
        

        // HTTP Configuration
        HttpConfiguration http_config = new HttpConfiguration();
        // Scheme and port Jetty uses when a request has to move to a secure channel, here the
        // public HTTPS port.
        http_config.setSecureScheme(HTTPS_SCHEME);
        http_config.setSecurePort(httpsPort);
        http_config.setIdleTimeout(IDLE_TIMEOUT);
        http_config.setSendDateHeader(false);
        http_config.setSendServerVersion(true);// Send ServerVersion within the header
        // method(GET+Response)
        // HTTP connector
        ServerConnector httpConnector = new ServerConnector(server, ACCEPTOR_COUNT, -1,
                new HttpConnectionFactory(http_config));
        httpConnector.setPort(httpPort);
        // HTTPS Configuration
        HttpConfiguration https_config = new HttpConfiguration(http_config);
        // One customizer and one SslContextFactory are shared by the public and internal HTTPS
        // connectors, so both present the same certificate.
        SecureRequestCustomizer src = new SecureRequestCustomizer();
        https_config.addCustomizer(src);
        // Connects to the local MongoDB to read the certificate setting before choosing the
        // keystore.
        SslContextFactory sslContextFactory = createSslContextFactory(eapHome, omadaProperties);
        // HTTPS connector
        ServerConnector httpsConnector = new ServerConnector(server,
                new SslConnectionFactory(sslContextFactory, HttpVersion.HTTP_1_1.asString()),
                new HttpConnectionFactory(https_config));
        httpsConnector.setPort(httpsPort);
        httpsConnector.setIdleTimeout(IDLE_TIMEOUT);
        httpsConnector.setAcceptQueueSize(ACCEPT_QUEUE_SIZE);

        // ----- internal HTTP/HTTPS port
        // HTTP Configuration
        HttpConfiguration internalHttpConfig = new HttpConfiguration();
        internalHttpConfig.setSecureScheme(HTTPS_SCHEME);
        // The internal plain connector points secure requests at the internal HTTPS port, not the
        // public one.
        internalHttpConfig.setSecurePort(internalHttpsPort);
        internalHttpConfig.setIdleTimeout(IDLE_TIMEOUT);
        internalHttpConfig.setSendDateHeader(false);
        internalHttpConfig.setSendServerVersion(true);// Send ServerVersion within the header
        // method(GET+Response)
        // internal HTTP connector
        ServerConnector internalHttpConnector = new ServerConnector(server, ACCEPTOR_COUNT, -1,
                new HttpConnectionFactory(internalHttpConfig));
        internalHttpConnector.setPort(internalHttpPort);
        // HTTPS Configuration
        HttpConfiguration internalHttpsConfig = new HttpConfiguration(internalHttpConfig);
        internalHttpsConfig.addCustomizer(src);
        // internal HTTPS connector
        ServerConnector internalHttpsConnector = new ServerConnector(server,
                new SslConnectionFactory(sslContextFactory, HttpVersion.HTTP_1_1.asString()),
                new HttpConnectionFactory(internalHttpsConfig));
        internalHttpsConnector.setPort(internalHttpsPort);
        internalHttpsConnector.setIdleTimeout(IDLE_TIMEOUT);
        internalHttpsConnector.setAcceptQueueSize(ACCEPT_QUEUE_SIZE);
        
        
        List<Connector> connectors = Lists.newArrayList((Connector)httpConnector, (Connector)httpsConnector);
        // An internal connector on the same port as a public one would make two connectors bind
        // one port, so each is added only when the ports differ. For example, httpPort 8088 and
        // internalHttpPort 8088 yield only the public HTTP connector.
        if (httpPort != internalHttpPort)
        {
            connectors.add(internalHttpConnector);
        }
        if (httpsPort != internalHttpsPort)
        {
            connectors.add(internalHttpsConnector);
        }
        
        
        // add connectors to server
        server.setConnectors(connectors.toArray(new Connector[0]));

        QueuedThreadPool threadPool = new QueuedThreadPool();
        threadPool.setMinThreads(MIN_THREADS);
        threadPool.setMaxThreads(MAX_THREADS);
        threadPool.setDetailedDump(false);

        server.setStopAtShutdown(true); // ensures server is properly stopped
                                        // upon JVM shutdown
        server.setDumpAfterStart(false);
        server.setDumpBeforeStop(false);
        server.setStopTimeout(STOP_TIMEOUT);

        // Set max form content size default 3M
        maxFormContentSize = 3 * 1024 * 1024;
    }

    /**
     * Prepare directories: 1. Create temp dir if not exists; 2. Delete contents
     * of temp dir; 3. Store webapps directory;
     */
    private void prepareDirectories()
    {

        // Load omada.properties
        PropertyConfig omadaProperties = ConfigLoader.getConfig("omada.properties");

        String tempDirProp = omadaProperties.getProperty("tmp.dir");
        String webappsDirProp = omadaProperties.getProperty("webapps");

        // An empty tmp.dir skips all directory work and leaves tempDir null.
        if (!StringUtil.isEmpty(tempDirProp))
        {

            File tempDirFile = new File(tempDirProp);

            if (!tempDirFile.exists())
            {

                // mkdir creates only the last path element, so the parent directory must already
                // exist.
                if (!tempDirFile.mkdir())
                {
                    LOG.error("can't create work directory {}", tempDirProp);
                    throw new StartException("can't create work directory");
                }

            }
            else if (!tempDirFile.isDirectory())
            {
                // A plain file at that path is deleted and replaced with a new directory.
                if (!tempDirFile.delete())
                {
                    LOG.error("can't delete file {}", tempDirProp);
                    throw new StartException("can't create work directory ");
                }
                if (!tempDirFile.mkdir())
                {
                    LOG.error("can't create work directory {}", tempDirProp);
                    throw new StartException("can't create work directory ");
                }
            }
            else
            {
                // An existing directory is emptied but kept; any entry that can't be deleted stops
                // startup.
                if (!clearDirectory(tempDirFile))
                {
                    LOG.error("Failed to deleteContentOfTempDir {}", tempDirProp);
                    throw new StartException("can't delete work directory ");
                }
            }
            this.tempDir = tempDirProp;
        }

        // The path is stored as given; deployWebApps later checks whether it is a directory.
        if (!StringUtil.isEmpty(webappsDirProp))
        {
            this.webAppsDir = webappsDirProp;
            if (!StringUtil.isEmpty(ROOT_PATH))
            {
                this.contextPath = ROOT_PATH;
            }
        }

    }

    /**
     * Deletes each entry inside dir but keeps dir itself. It stops at the first entry it can't
     * remove and returns false, and entries removed before that stay gone. Also returns false when
     * dir is not a directory.
     */
    private boolean clearDirectory(File dir)
    {
        boolean ret = true;

        if (dir.isDirectory())
        {
            String[] list = dir.list();
            for (int i = 0; i < list.length; i++)
            {
                LOG.debug(list[i]);
                if (!deleteRecursively(new File(dir, list[i])))
                {
                    ret = false;
                    break;
                }
            }
        }
        else
        {
            LOG.error("{} is not directory", dir.getPath());
            ret = false;
        }
        return ret;
    }

    /**
     * Delete the file, and the directory contents recursively.
     */
    private boolean deleteRecursively(File file)
    {
        boolean ret = true;
        // Children go first because File.delete fails on a non-empty directory.
        if (file.isDirectory())
        {
            String[] list = file.list();
            for (int i = 0; i < list.length; i++)
            {
                if (!deleteRecursively(new File(file, list[i])))
                {
                    ret = false;
                    break;
                }
            }
        }

        // If a child failed, the short-circuit skips deleting this file and returns false; a plain
        // file goes straight to delete.
        return ret && file.delete();
    }

    /**
     * Deploy the Web app.
     * 
     */
    private void deployWebApps()
    {

        ContextHandlerCollection handlers = new ContextHandlerCollection();

        File webAppsFile = FileUtil.getFile(webAppsDir);
        if (null != webAppsFile && webAppsFile.isDirectory())
        {

            // Every entry in the directory becomes a web app at the same context path, whether it
            // is a war file or not.
            for (String warName : webAppsFile.list())
            {
                WebAppContext webappContext = new WebAppContext();
                webappContext.setContextPath(contextPath);
                webappContext.setWar(webAppsDir + File.separator + warName);
                webappContext.setTempDirectory(
                        FileUtil.getFile(tempDir + File.separator + stripWarSuffix(warName)));
                webappContext.setMaxFormContentSize(maxFormContentSize);

                handlers.addHandler(webappContext);

                // Add Handler to Server;
                server.setHandler(handlers);
            }
        }
        else
        {
            // No handler is set on this path.
            LOG.error("warApps are not exist");
        }
    }

    /**
     * Chooses the keystore for every HTTPS connector built in createConnectors. jettyHome receives
     * eap.home. If the certificate document in globalsetting has enable true, the jetty.jks store
     * under jettyHome is used with the passwords from that document. In every other case the paths
     * and passwords from omada.properties are used.
     */
    private SslContextFactory createSslContextFactory(String jettyHome, PropertyConfig omadaProperties)
    {

        boolean certEnabled = false;
        String keyMgrPassword = null;
        String trustStorePassword = null;
        MongoClient mongoClient = null;
        try
        {
            // For get Certificate from mongo inner
            int mongoPort = Integer.parseInt(omadaProperties.getProperty("eap.mongod.port"));
            mongoClient = new MongoClient("127.0.0.1", mongoPort);
            MongoDatabase database = mongoClient.getDatabase("omada");

            MongoCollection<Document> globalSetting = database
                    .getCollection(GLOBAL_SETTING_COLLECTION);
            Document certSettingDoc = globalSetting.find(Filters.eq(ID_KEY, CERTIFICATE_KEY)).first();
            if (certSettingDoc != null)
            {
                // enable goes through toString and Boolean.valueOf, so a boolean true or the
                // string "true" in any letter case enables it. Any other value, or an absent key,
                // means disabled.
                certEnabled = certSettingDoc.containsKey(ENABLE_KEY) ? Boolean.valueOf(certSettingDoc.get(ENABLE_KEY).toString()) : false;

                if (certEnabled)
                {
                    // A missing password key leaves that password null.
                    keyMgrPassword = certSettingDoc
                            .containsKey(KEY_PASSWORD_KEY)
                                    ? certSettingDoc.get(KEY_PASSWORD_KEY).toString()
                                    : null;

                    trustStorePassword = certSettingDoc.containsKey(TRUST_PASSWORD_KEY)
                            ? certSettingDoc.get(TRUST_PASSWORD_KEY).toString()
                            : null;
                }
            }
        }
        catch (MongoClientException me)
        {
            // Connection problems are only logged; certEnabled is still false here, so the
            // property keystore is used.
            LOG.warn("Mongo Client connect error while init Jetty." + me.toString());
        }
        catch (Exception e)
        {
            LOG.debug("Other error during mangoclient init in Jetty" + e.toString());
            certEnabled = false;
        }
        finally
        {
            // The client is closed on every path, whether the read succeeded or failed.
            if (mongoClient != null)
            {
                mongoClient.close();
                mongoClient = null;
            }
        }

        SslContextFactory sslContextFactory = new SslContextFactory();

        // Both stores point at one file, jettyHome + /data/cer/jetty.jks, e.g.
        // /opt/omada/data/cer/jetty.jks.
        if (certEnabled)
        {
            // When certificate is enabled, use inner certificate
            sslContextFactory.setKeyStorePath(
                    jettyHome + "/data/cer/" + "jetty.jks");
            // The key store and key manager share the document's key_password; the trust store
            // uses trust_password.
            sslContextFactory.setKeyStorePassword(keyMgrPassword);
            sslContextFactory.setKeyManagerPassword(keyMgrPassword);

            sslContextFactory.setTrustStorePath(
                    jettyHome + "/data/cer/" + "jetty.jks");
            sslContextFactory.setTrustStorePassword(trustStorePassword);
        }
        else
        {
            // When certificate is disabled, use default certificate
            sslContextFactory.setKeyStorePath(
                    jettyHome + omadaProperties.getProperty("key.store.path"));
            // The property paths are appended to jettyHome with no separator, so their values need
            // a leading one.
            sslContextFactory.setKeyStorePassword(omadaProperties.getProperty("ssl.key.store.password"));
            sslContextFactory.setKeyManagerPassword(omadaProperties.getProperty("ssl.manager.password"));

            sslContextFactory.setTrustStorePath(
                    jettyHome + omadaProperties.getProperty("trust.store.path"));
            sslContextFactory.setTrustStorePassword(
                    omadaProperties.getProperty("ssl.trust.store.password"));
        }

        return sslContextFactory;
    }

    /**
     * Despite its name, this rebuilds the connectors. It replaces the server's whole connector set
     * with a public HTTP connector and an HTTPS connector whose keystore comes only from
     * omada.properties, without reading MongoDB. The internal connectors and the cloud-mode local
     * connector are not recreated.
     */
    private void createFallbackSslFactory()
    {

        // Load omada.properties
        PropertyConfig omadaProperties = ConfigLoader.getConfig("omada.properties");

        // Load certificate setting from property
        String eapHome = System.getProperty("eap.home");

        // HTTP Configuration
        HttpConfiguration http_config = new HttpConfiguration();
        http_config.setSecureScheme(HTTPS_SCHEME);
        http_config.setSecurePort(httpsPort);
        http_config.setIdleTimeout(IDLE_TIMEOUT);
        http_config.setSendDateHeader(false);
        http_config.setSendServerVersion(true);// Send ServerVersion within the header
        // method(GET+Response)
        // HTTP connector
        ServerConnector httpConnector = new ServerConnector(server, ACCEPTOR_COUNT, -1,
                new HttpConnectionFactory(http_config));
        httpConnector.setPort(httpPort);
        // HTTPS Configuration
        HttpConfiguration https_config = new HttpConfiguration(http_config);
        https_config.addCustomizer(new SecureRequestCustomizer());
        SslContextFactory sslContextFactory = new SslContextFactory();

        // When fallback, use default certificate
        sslContextFactory.setKeyStorePath(
                eapHome + omadaProperties.getProperty("key.store.path"));
        sslContextFactory.setKeyStorePassword(omadaProperties.getProperty("ssl.key.store.password"));
        sslContextFactory.setKeyManagerPassword(omadaProperties.getProperty("ssl.manager.password"));

        sslContextFactory.setTrustStorePath(
                eapHome + omadaProperties.getProperty("trust.store.path"));
        sslContextFactory.setTrustStorePassword(omadaProperties.getProperty("ssl.trust.store.password"));

        // HTTPS connector
        ServerConnector httpsConnector = new ServerConnector(server,
                new SslConnectionFactory(sslContextFactory, HttpVersion.HTTP_1_1.asString()),
                new HttpConnectionFactory(https_config));
        httpsConnector.setPort(httpsPort);
        httpsConnector.setIdleTimeout(IDLE_TIMEOUT);
        httpsConnector.setAcceptQueueSize(ACCEPT_QUEUE_SIZE);
        // add connectors
        server.setConnectors(new Connector[] { httpConnector, httpsConnector });
    }

    /**
     * Strip the ".war" suffix from the file name.
     */
    private String stripWarSuffix(String warfileName)
    {
        // Drops the last four characters without checking them, e.g. omada.war becomes omada. A
        // name shorter than four characters throws StringIndexOutOfBoundsException.
        return warfileName.substring(0, warfileName.length() - ".war".length());
    }

    /**
     * These getters return null until prepare() has run, and stay null when the matching property
     * is empty.
     */
    public String getContextPath()
    {
        return contextPath;
    }

    public String getWebAppsDir()
    {
        return webAppsDir;
    }

    public String getTempDir()
    {
        return tempDir;
    }
}
