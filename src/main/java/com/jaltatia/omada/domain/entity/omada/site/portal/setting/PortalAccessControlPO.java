/*
 * Maps the portal access-control document in the shared sitesetting collection: two on/off flags,
 * each paired with a list of FreeAuthPolicyPO entries kept as references to separate documents
 * rather than embedded. The constructor fixes the setting key, and plain getters and setters move
 * values in and out of the mapped fields with no checks.
 */
package com.jaltatia.omada.domain.entity.omada.site.portal.setting;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FreeAuthPolicyPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AbstractSiteSettingDO;

import java.util.List;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "sitesetting")
@TypeAlias("portalAccessControl")
public class PortalAccessControlPO extends AbstractSiteSettingDO {
    @Field("pre_auth_access_enable")
    private Boolean preAuthAccessEnable;
    /**
     * Each list element is saved as a DBRef, so every policy added must already have an id; each
     * flag and its list are independent fields, and nothing here clears one when the other
     * changes.
     */
    @Field("pre_auth_access_policies")
    @DBRef
    private List<FreeAuthPolicyPO> preAuthAccessPolicies;
    @Field("free_auth_client_enable")
    private Boolean freeAuthClientEnable;
    @Field("free_auth_client_policies")
    @DBRef
    private List<FreeAuthPolicyPO> freeAuthClientPolicies;

    /**
     * Sets the inherited key to portalAccessControl, matching the type alias, so key and alias
     * name the same setting type.
     */
    public PortalAccessControlPO() {
        super.key = "portalAccessControl";
    }

    /*
     * getter and setters
     */
    public Boolean getPreAuthAccessEnable() {
        return preAuthAccessEnable;
    }

    public List<FreeAuthPolicyPO> getPreAuthAccessPolicies() {
        return preAuthAccessPolicies;
    }

    public Boolean getFreeAuthClientEnable() {
        return freeAuthClientEnable;
    }

    public List<FreeAuthPolicyPO> getFreeAuthClientPolicies() {
        return freeAuthClientPolicies;
    }

    public void setPreAuthAccessEnable(Boolean preAuthAccessEnable) {
        this.preAuthAccessEnable = preAuthAccessEnable;
    }

    public void setPreAuthAccessPolicies(List<FreeAuthPolicyPO> preAuthAccessPolicies) {
        this.preAuthAccessPolicies = preAuthAccessPolicies;
    }

    public void setFreeAuthClientEnable(Boolean freeAuthClientEnable) {
        this.freeAuthClientEnable = freeAuthClientEnable;
    }

    public void setFreeAuthClientPolicies(List<FreeAuthPolicyPO> freeAuthClientPolicies) {
        this.freeAuthClientPolicies = freeAuthClientPolicies;
    }

    @Override
    public String toString() {
        // Builds the text through the getters; a null flag or list prints as null, and each list
        // prints through its elements' own toString.
        return "PortalAccessControlPO(preAuthAccessEnable=" + this.getPreAuthAccessEnable() + ", preAuthAccessPolicies=" + this.getPreAuthAccessPolicies() + ", freeAuthClientEnable=" + this.getFreeAuthClientEnable() + ", freeAuthClientPolicies=" + this.getFreeAuthClientPolicies() + ")";
    }
}
