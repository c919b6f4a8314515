/*
 * Maps one user document in the user collection, covering identity, role, verification state, site
 * access, favorites and timestamps. Email and account id go through AesUtil: the setters encrypt
 * and the getters decrypt, so callers see plain text while the fields hold the encrypted form. The
 * email is lowercased before it is encrypted, so addresses that differ only in case give the same
 * input to the cipher. The password and every remaining field are stored exactly as given, and
 * hashCode depends on the name alone.
 */
package com.jaltatia.omada.domain.entity.omada.user;

import com.jaltatia.omada.common.util.crypto.AesUtil;
import com.jaltatia.omada.common.util.StringUtil;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;
import org.springframework.format.annotation.DateTimeFormat;

@Document(collection = "user")
public class UserDO {
    @Id
    private String id;

    /**
     * The index is not unique, so it speeds up lookups by name but does not stop two users from
     * sharing a name.
     */
    @Indexed
    private String name;

    /**
     * Kept exactly as passed to setPassword; unlike HotspotOperatorDO, this class does no
     * encryption on the password.
     */
    private String password;

    private String email;

    /**
     * Account ID, stored encoded.
     */
    @Indexed
    @Field(value = "account_id")
    private String accountId;

    @Field(value = "role_type")
    private Integer roleType;   //role type

    @Deprecated
    @Field(value = "role_name")
    private String roleName;     //old field

    @Field(value = "verified")
    private Boolean verified;   //verify flag

    private Set<String> permissions; //user rights

    /**
     * The Java name siteKeys maps to the document field named sites.
     */
    @Field(value = "sites")
    private List<String> siteKeys; //sites of user

    @Field(value = "favorites")
    private List<String> favorites; //favorites

    @Field(value = "alert")
    private Boolean alert;   //alert flag

    @Field(value = "all_site")
    private Boolean allSite;  //all sites flag

    @Field(value = "last_site")
    private String lastSite;    //last visited site

    @Field(value = "verify_code")
    private String verifyCode; //verify code

    @Field(value = "verify_out_date")
    private Date verifyOutDate; //verify code outdate

    @Field(value = "created_time")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createdTime;

    @Field(value = "binding_time")
    private Long bindingTime;

    @Field(value = "last_update")
    private Long lastUpdate;

    /**
     * Lowercasing is skipped when StringUtil.isEmpty holds for the input, so an empty value goes to
     * the codec unchanged.
     */
    public void setEmail(String email) {
        String formattedEmail = StringUtil.isEmpty(email) ? email : email.toLowerCase(Locale.ROOT);
        this.email = AesUtil.encryptString(formattedEmail);
    }

    public String getEmail() {
        return AesUtil.decryptString(this.email);
    }

    public void setAccountId(String accountId) {
        this.accountId = AesUtil.encryptString(accountId);
    }

    public String getAccountId() {
        // Decrypts on each call; the indexed field itself still holds the encrypted value.
        return AesUtil.decryptString(this.accountId);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Uses only the name, so the name must be set before the object goes into a hash-based
        // collection, because a null name throws NullPointerException here. equals is not
        // overridden, so such collections still compare users by identity.
        return name.hashCode();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRoleType(Integer roleType) {
        this.roleType = roleType;
    }

    @Deprecated
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    public void setPermissions(Set<String> permissions) {
        this.permissions = permissions;
    }

    public void setSiteKeys(List<String> siteKeys) {
        this.siteKeys = siteKeys;
    }

    public void setFavorites(List<String> favorites) {
        this.favorites = favorites;
    }

    public void setAlert(Boolean alert) {
        this.alert = alert;
    }

    public void setAllSite(Boolean allSite) {
        this.allSite = allSite;
    }

    public void setLastSite(String lastSite) {
        this.lastSite = lastSite;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setVerifyOutDate(Date verifyOutDate) {
        this.verifyOutDate = verifyOutDate;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public void setBindingTime(Long bindingTime) {
        this.bindingTime = bindingTime;
    }

    public void setLastUpdate(Long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public Integer getRoleType() {
        return roleType;
    }

    @Deprecated
    public String getRoleName() {
        return roleName;
    }

    public Boolean getVerified() {
        return verified;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public List<String> getSiteKeys() {
        return siteKeys;
    }

    public List<String> getFavorites() {
        return favorites;
    }

    public Boolean getAlert() {
        return alert;
    }

    public Boolean getAllSite() {
        return allSite;
    }

    public String getLastSite() {
        return lastSite;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public Date getVerifyOutDate() {
        return verifyOutDate;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public Long getBindingTime() {
        return bindingTime;
    }

    public Long getLastUpdate() {
        return lastUpdate;
    }
}
