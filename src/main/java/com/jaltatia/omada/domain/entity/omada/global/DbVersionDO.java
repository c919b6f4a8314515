/*
 * Stores the database version as one document in the "constant" collection, under the id
 * "dbVersion" by default. The version string also serves as a restore flag. setRestoring
 * overwrites it with the marker "0.0.0", isRestoring tests for that marker, and removeRestoring
 * clears the flag by writing back the real version the caller passes in.
 */
package com.jaltatia.omada.domain.entity.omada.global;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "constant")
public class DbVersionDO {
    @Id
    private String id = "dbVersion";
    private String dbVersion;
    private static final String RESTORING_STAT = "0.0.0";

    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }

    public String getDbVersion() {
        return dbVersion;
    }

    public void setDbVersion(String dbVersion) {
        this.dbVersion = dbVersion;
    }

    public DbVersionDO() {

    }

    public void setRestoring(){
        this.dbVersion = "0.0.0";
    }
    public void removeRestoring(String dbVersion){
        this.dbVersion = dbVersion;
    }

    /**
     * Calling equals on the literal means a null dbVersion gives false, not a
     * NullPointerException.
     */
    public Boolean isRestoring(){
        return "0.0.0".equals(this.dbVersion);
    }


    public DbVersionDO(String version) {
        this.dbVersion = version;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
