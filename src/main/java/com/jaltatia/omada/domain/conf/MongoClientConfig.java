/*
 * Spring configuration that builds one MongoClient from omada.properties and layers the database
 * beans on it: two factories bound to the omada and omada_data databases, a GridFS bucket over the
 * first, and one template per factory. Each template gets its own converter, but every converter
 * uses the single mongoTypeMapper bean. mongoClient picks either a loopback server or an external
 * host. For an external host it may add TLS through sslContext and a SCRAM-SHA-1 credential. The
 * template methods tell the two MongoDbFactory beans apart by @Qualifier.
 */
package com.jaltatia.omada.domain.conf;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;
import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.gridfs.GridFSBuckets;
import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.common.omadac.config.ConfigLoader;
import com.jaltatia.omada.common.omadac.config.PropertyConfig;
import com.jaltatia.omada.domain.constant.DatabaseNames;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.mongodb.MongoDbFactory;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.convert.DefaultDbRefResolver;
import org.springframework.data.mongodb.core.convert.DefaultMongoTypeMapper;
import org.springframework.data.mongodb.core.convert.MappingMongoConverter;
import org.springframework.data.mongodb.core.convert.MongoTypeMapper;
import org.springframework.data.mongodb.core.mapping.MongoMappingContext;

@Configuration
@KeepClass
public class MongoClientConfig {

    private static final Logger logger = LoggerFactory.getLogger(MongoClientConfig.class);


    /**
     * Binds the shared client to the omada database; mongoTemplate reads and writes through this
     * factory.
     */
    @Bean(name = "mongoDbFactory")
    public MongoDbFactory mongoDbFactory(MongoClient mongo) {
        return new SimpleMongoDbFactory(mongo, DatabaseNames.DATABASE);
    }

    /**
     * GridFSBuckets.create without a bucket name uses the driver's default bucket fs, so files go
     * to fs.files and fs.chunks in the factory's database.
     */
    @Bean(name = "gridFSBucket")
    public GridFSBucket getGridFSBuckets(MongoDbFactory mongoDbFactory) {
        return GridFSBuckets.create(mongoDbFactory.getDb());
    }

    /**
     * Type hints are written to and read from the _class field of each document. The two entity
     * base packages pass through TypeMapperBuilder into a PackageTypeInformationMapper, which is
     * the only type information mapper given to DefaultMongoTypeMapper.
     */
    @Bean(name = "mongoTypeMapper")
    public MongoTypeMapper typeMapper() {
        List<String> packages = new ArrayList<>();
        packages.add("com.jaltatia.omada.domain.entity");
        packages.add("com.jaltatia.omada.rfplanning.entity");

        PackageTypeInformationMapper mapper = new TypeMapperBuilder().addAll(packages).build();

        return new DefaultMongoTypeMapper("_class", Arrays.asList(mapper));
    }

    /**
     * A second factory on the same client, bound to omada_data instead of omada; only the
     * connection is shared, not the database.
     */
    @Bean(name = "mongoDbFactoryData")
    public MongoDbFactory mongoDbFactoryStat(MongoClient mongo) {
        return new SimpleMongoDbFactory(mongo, DatabaseNames.DATA_DATABASE);
    }

    /**
     * The template over the omada database. Both templates write and read type hints through the
     * mongoTypeMapper.
     */
    @Bean(name = "mongoTemplate")
    public MongoTemplate mongoTemplate(@Qualifier("mongoDbFactory") MongoDbFactory mongoDbFactory,
            MongoTypeMapper mongoTypeMapper) {
        // Each call to mongoConverter builds a new converter and mapping context, so the two
        // templates share no mapping metadata.
        return new MongoTemplate(mongoDbFactory, mongoConverter(mongoDbFactory, mongoTypeMapper));
    }

    /**
     * The template over the data database, used by the statistic and record repositories.
     */
    @Bean(name = "mongoTemplateData")
    public MongoTemplate mongoTemplateData(@Qualifier("mongoDbFactoryData") MongoDbFactory mongoDbFactoryData,
            MongoTypeMapper mongoTypeMapper) {
        return new MongoTemplate(mongoDbFactoryData, mongoConverter(mongoDbFactoryData, mongoTypeMapper));
    }

    /**
     * These objects are created inside the method and not returned as beans, so Spring runs no
     * lifecycle callbacks on them. afterPropertiesSet is therefore called by hand: first on the
     * mapping context, then on the converter once its type mapper is set. DefaultDbRefResolver
     * looks up references in the database of the given factory.
     */
    private MappingMongoConverter mongoConverter(MongoDbFactory factory, MongoTypeMapper mongoTypeMapper) {
        MongoMappingContext mappingContext = new MongoMappingContext();
        mappingContext.afterPropertiesSet();
        MappingMongoConverter converter = new MappingMongoConverter(new DefaultDbRefResolver(factory), mappingContext);
        converter.setTypeMapper(mongoTypeMapper);
        converter.afterPropertiesSet();
        return converter;
    }

    @Bean(name = "mongo")
    public MongoClient mongoClient() {
        MongoClientOptions.Builder builder = MongoClientOptions.builder();
        // Stays false when neither pool property is usable, and the local branch then uses the
        // plain host-and-port constructor instead of passing built options.
        boolean hasOptions = false;

        PropertyConfig propertiesCfg = ConfigLoader.getConfig("omada.properties");

        boolean localMongo = !propertiesCfg.getBoolean("mongo.external");

        String conCount = propertiesCfg.getProperty("mongo.connections_per_host");
        // The commons-lang isNumeric accepts only digit strings, so "50" sets 50 connections while
        // "-5" or " 50" is ignored. The isEmpty check is needed because isNumeric returns true for
        // an empty string. A digit string beyond int range, such as "3000000000", passes both
        // checks and makes parseInt throw NumberFormatException.
        if (!StringUtils.isEmpty(conCount) && StringUtils.isNumeric(conCount)) {
            builder.connectionsPerHost(Integer.parseInt(conCount));
            hasOptions = true;
        }

        String threadsCount = propertiesCfg.getProperty("mongo.threads_multiplier");
        if (!StringUtils.isEmpty(threadsCount) && StringUtils.isNumeric(threadsCount)) {
            // The 4.x driver has no cap on threads waiting for a connection, so this is only logged.
            logger.warn("mongo.threads_multiplier {} is not supported by the mongo driver", threadsCount);
            // Nothing is set on the builder here, yet the flag moves the local branch onto the
            // constructor that takes options, which are then the builder's defaults.
            hasOptions = true;
        }

        MongoClient mongoClient;
        if (localMongo) {// omada local mongodb server
            // The local server is always reached on the loopback address. A missing or non-numeric
            // eap.mongod.port makes parseInt throw NumberFormatException, and the bean fails to
            // build.
            String localPort = propertiesCfg.getProperty("eap.mongod.port");
            if (hasOptions) {
                mongoClient = new MongoClient(
                        new ServerAddress("127.0.0.1", Integer.parseInt(localPort)),
                        builder.build());
            } else {
                mongoClient = new MongoClient("127.0.0.1", Integer.parseInt(localPort));
            }
        } else { // external mongodb server

            String externalAddr = propertiesCfg.getProperty("mongo.external.host");
            int port = Integer.parseInt(propertiesCfg.getProperty("mongo.external.port"));

            boolean useSSLConnection = propertiesCfg.getBoolean("mongo.external.ssl");
            // The builder keeps any pool options set above in both the TLS and plain cases.
            // sslContext rereads this same flag, so on this path it never takes its early null
            // return.
            if (useSSLConnection) {
                builder.sslEnabled(useSSLConnection);
                builder.sslInvalidHostNameAllowed(propertiesCfg.getBoolean("mongo.external.ssl.invalid_hostname_allowed"));
                builder.sslContext(sslContext());
            }
            String username = propertiesCfg.getProperty("mongo.external.username");
            String password = propertiesCfg.getProperty("mongo.external.password");
            // A credential is added only when both username and password are non-empty; if either
            // is missing, the client connects without one.
            if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
                List<MongoCredential> credentialsList = new ArrayList<>();
                // The 4.x driver takes one credential: the user authenticates against omada and
                // must have roles on omada_data too.
                MongoCredential scramSha1Credential = MongoCredential.createScramSha1Credential(
                        username, DatabaseNames.DATABASE, password.toCharArray());
                MongoCredential dataAuth = MongoCredential.createScramSha1Credential(username,
                        DatabaseNames.DATA_DATABASE, password.toCharArray());
                credentialsList.add(scramSha1Credential);
                credentialsList.add(dataAuth);
                mongoClient = new MongoClient(new ServerAddress(externalAddr, port), scramSha1Credential, builder.build());

            } else {
                mongoClient = new MongoClient(new ServerAddress(externalAddr, port), builder.build());
            }
        }

        return mongoClient;
    }

    /**
     * Returns a TLS context for the external connection, or null on every failure after logging
     * the reason. When mongo.external.ssl.custom is false it returns the JVM's default context;
     * otherwise it builds one from the configured key store file, used as a trust store.
     */
    private  SSLContext sslContext() {
        PropertyConfig propertiesCfg = ConfigLoader.getConfig("omada.properties");
        if (!propertiesCfg.getBoolean("mongo.external.ssl")) { // Don't use SSL
                                                                // connection for external
                                                                // mongodb server
            return null;
        }
        logger.info("Mongo client connects external mongodb server with SSL.");
        boolean customSSLConnection = propertiesCfg.getBoolean("mongo.external.ssl.custom");
        if (!customSSLConnection) { // Use default SSL Socket Factory
            try {
                // getDefault gives the JVM's default context, whose trust material comes from the
                // javax.net.ssl system properties or the JRE's cacerts.
                return SSLContext.getDefault();
            } catch (Exception e) {
                logger.error("Failed to get default SSLContext for mongo client when connection to mongodb server.");
                logger.error(e.toString(), e);
                return null;
            }
        }
        String keyStoreFile = propertiesCfg.getProperty("mongo.external.ssl.key_store");
        String passwd = propertiesCfg.getProperty("mongo.external.ssl.key_store_pass");
        // isBlank also rejects whitespace-only values, so "  " for either setting returns null
        // before any file access.
        if (StringUtils.isBlank(keyStoreFile) || StringUtils.isBlank(passwd)) {
            logger.error("Invalid key store path or password.");
            return null;
        }

        File keyStoreFileObj = new File(keyStoreFile);
        if (keyStoreFileObj.exists()) {
            TrustManagerFactory tmf;
            SSLContext context = null;
            try {
                // The store is loaded with the JVM's default key store type and only feeds the
                // trust manager factory. Key managers are null in init, so no client certificate
                // is offered.
                KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
                ks.load(new FileInputStream(keyStoreFileObj), passwd.toCharArray());
                tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(ks);
                context = SSLContext.getInstance("TLS");
                context.init(null, tmf.getTrustManagers(), null);
            } catch (GeneralSecurityException e) {
                logger.error(e.toString(), e);
            } catch (IOException e) {
                logger.error(e.toString(), e);
            }catch (Exception e) {
                logger.error(e.toString(), e);
            }

            // context is still null here if any step above threw, since each catch only logs.
            if (context !=null) {
                return context;
            }
            return null;
        } else {
            logger.error("Specified key store file doesn't exist:{}.", keyStoreFile);
            return null;
        }

    }
}
