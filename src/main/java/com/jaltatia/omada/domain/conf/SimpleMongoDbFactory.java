/*
 * Adapts a legacy MongoClient to Spring Data's database factory, obtaining both databases and
 * client sessions from the wrapped client.
 */
package com.jaltatia.omada.domain.conf;

import com.mongodb.ClientSessionOptions;
import com.mongodb.MongoClient;
import com.mongodb.client.ClientSession;
import com.mongodb.client.MongoDatabase;

import org.springframework.data.mongodb.MongoDbFactory;
import org.springframework.data.mongodb.core.MongoDatabaseFactorySupport;
import org.springframework.data.mongodb.core.MongoExceptionTranslator;

/**
 * A database factory over the legacy MongoClient that MongoClientConfig builds. The client is the
 * shared "mongo" bean, so the factory does not close it.
 */
public class SimpleMongoDbFactory extends MongoDatabaseFactorySupport<MongoClient> implements MongoDbFactory {

    public SimpleMongoDbFactory(MongoClient mongoClient, String databaseName) {
        // false marks the client as not created by this factory. The base class calls closeClient
        // on destroy only when that flag is true, so the shared client stays open.
        super(mongoClient, databaseName, false, new MongoExceptionTranslator());
    }

    @Override
    protected MongoDatabase doGetMongoDatabase(String dbName) {
        // Called by the base class with either the configured database name or an explicitly
        // requested one.
        return getMongoClient().getDatabase(dbName);
    }

    @Override
    public ClientSession getSession(ClientSessionOptions options) {
        return getMongoClient().startSession(options);
    }

    @Override
    protected void closeClient() {
        getMongoClient().close();
    }
}
