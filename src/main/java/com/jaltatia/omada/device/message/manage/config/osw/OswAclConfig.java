/*
 * Holds an ACL setup for Jackson mapping: a preConfig flag and an ordered list of ACL entries,
 * with null fields left out. Equality and hashing go by reflection over the fields. clone gives a
 * copy whose entry list and entries are separate from the original's.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswAclConfig extends CommonCloneable {

    @JsonProperty("preConfig")
    private Integer        preConfig; // 0表示使用自定义的ACL，1表示用户启用Easy Mail。如果是1的话，后面的acl配置部分忽略。系统启用安全防护模式作为默认ACL

    @JsonProperty("acls")
    private List<OswAclEntry> acls;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Entry lists compare element by element in order, so the same rules in another order are
        // not equal.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public Object clone() {
        // Each entry is cloned into a new list of the same size, so changing or reordering rules
        // on the copy leaves the original untouched; an empty list yields an empty copy, and a
        // null list stays null.
        OswAclConfig config = (OswAclConfig) super.clone();
        if (config.getAcls() != null) {
            List<OswAclEntry> acls = new ArrayList<>(config.getAcls().size());
            for (OswAclEntry item : config.getAcls()) {
                acls.add((OswAclEntry) item.clone());
            }
            config.setAcls(acls);
        }
        return config;
    }

    public Integer getPreConfig() {
        return preConfig;
    }

    public List<OswAclEntry> getAcls() {
        return acls;
    }

    public void setPreConfig(Integer preConfig) {
        this.preConfig = preConfig;
    }

    public void setAcls(List<OswAclEntry> acls) {
        this.acls = acls;
    }

    public String toString() {
        return "OswAclConfig(preConfig=" + this.getPreConfig() + ", acls=" + this.getAcls() + ")";
    }
}
