/*
 * Maps one entry of the sessionlimitrule MongoDB collection to a mutable Java object through
 * Spring Data annotations, with plain getters and setters and a toString that begins with the
 * inherited part. Fields without @Field, such as site, name and status, are stored under their own
 * Java names, while sourceType, sourceIds and maxSession use snake_case keys.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import com.jaltatia.omada.domain.entity.omada.BaseEntryDO;

import java.util.List;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "sessionlimitrule")
public class SessionLimitRuleDO extends BaseEntryDO {

    @Id
    private String id;

    private String site;

    @Indexed
    private Integer index;

    private String name;

    private Boolean status;

    @Field("source_type")
    private Integer sourceType;

    /**
     * Stored as a list of strings under source_ids; getSourceIds returns this list itself, not a
     * copy.
     */
    @Field("source_ids")
    private List<String> sourceIds;

    @Field("max_session")
    private Integer maxSession;

    public String getId() {
        return id;
    }

    public String getSite() {
        return site;
    }

    public Integer getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public Boolean getStatus() {
        return status;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public List<String> getSourceIds() {
        return sourceIds;
    }

    public Integer getMaxSession() {
        return maxSession;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public void setSourceIds(List<String> sourceIds) {
        this.sourceIds = sourceIds;
    }

    public void setMaxSession(Integer maxSession) {
        this.maxSession = maxSession;
    }

    public String toString() {
        return "SessionLimitRuleDO(super=" + super.toString() + ", id=" + this.getId() + ", site=" + this.getSite() + ", index=" + this.getIndex() + ", name=" + this.getName() + ", status=" + this.getStatus() + ", sourceType=" + this.getSourceType() + ", sourceIds=" + this.getSourceIds() + ", maxSession=" + this.getMaxSession() + ")";
    }

}
