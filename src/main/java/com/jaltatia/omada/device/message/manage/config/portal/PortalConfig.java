/*
 * Holds portal authentication settings as a Jackson-mapped bean. Each boxed field is read from and
 * written to the JSON key named in its annotation, and null fields are left out of the output.
 * clone() gives the copy its own ssidList, so list changes on one object do not reach the other.
 * equals, hashCode and toString are built by reflection over the instance fields. No setter
 * validates or normalises its value.
 */
package com.jaltatia.omada.device.message.manage.config.portal;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Listed keys are written in this order. httpsRedirectEnable is not listed, so Jackson writes it
 * after them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "authType",
    "userName",
    "password",
    "radiusServer",
    "radiusPort",
    "radiusPassword",
    "authTimeout",
    "portalDay",
    "portalHour",
    "portalMin",
    "redirect",
    "redirectUrl",
    "authServerType",
    "extAuthServer",
    "portalTitle",
    "portalUseTerm",
    "portalAccept",
    "externalPortalServer",
    "ssidList"
})
public class PortalConfig extends CommonCloneable {

    // Every field is a wrapper type so that null can mark a setting as unset. With NON_NULL above,
    // an unset setting produces no JSON key at all rather than a zero or false.
    @JsonProperty("authType")
    private Integer authType;
    @JsonProperty("userName")
    private String userName;
    @JsonProperty("password")
    private String password;
    @JsonProperty("radiusServer")
    private String radiusServer;
    @JsonProperty("radiusPort")
    private Integer radiusPort;
    @JsonProperty("radiusPassword")
    private String radiusPassword;
    @JsonProperty("authTimeout")
    private Integer authTimeout;
    @JsonProperty("portalDay")
    private Integer portalDay;
    @JsonProperty("portalHour")
    private Integer portalHour;
    @JsonProperty("portalMin")
    private Integer portalMin;
    @JsonProperty("httpsRedirectEnable")
    private Boolean httpsRedirectEnable;
    @JsonProperty("redirect")
    private Boolean redirect;
    @JsonProperty("redirectUrl")
    private String redirectUrl;
    @JsonProperty("authServerType")
    private Integer authServerType;
    @JsonProperty("extAuthServer")
    private String extAuthServer;
    @JsonProperty("portalTitle")
    private String portalTitle;
    @JsonProperty("portalUseTerm")
    private String portalUseTerm;
    @JsonProperty("portalAccept")
    private Boolean portalAccept;
    @JsonProperty("externalPortalServer")
    private String externalPortalServer;
    @JsonProperty("ssidList")
    private List<String> ssidList;

    

    // The cast on o assumes super.clone() returns an instance of this class. ssidList is rebuilt
    // as a new ArrayList with the same elements in the same order; sharing the String elements is
    // enough because strings cannot change. A null list stays null, and an empty list becomes a
    // new empty list.
    @Override
    public Object clone() {
        Object o = super.clone();
        List<String> ssidList = ((PortalConfig)o).getSsidList();
        if(ssidList != null) {
            List<String> list = new ArrayList<String>(ssidList.size());
            for(String _src:ssidList) {
                String _dest = _src;
                list.add(_dest);
            }
            ((PortalConfig)o).setSsidList(list);
        }

        return o;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    // Hashes the same fields that equals compares, so equal configs get equal hash codes. Because
    // ssidList takes part through List.hashCode, changing the element order changes the result.
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    // Two configs are equal only when every instance field matches. For ssidList this uses
    // List.equals, so ["a","b"] and ["b","a"] differ. A null other gives false.
    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    public Integer getAuthType() {
        return authType;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getRadiusServer() {
        return radiusServer;
    }

    public Integer getRadiusPort() {
        return radiusPort;
    }

    public String getRadiusPassword() {
        return radiusPassword;
    }

    public Integer getAuthTimeout() {
        return authTimeout;
    }

    public Integer getPortalDay() {
        return portalDay;
    }

    public Integer getPortalHour() {
        return portalHour;
    }

    public Integer getPortalMin() {
        return portalMin;
    }

    public Boolean getHttpsRedirectEnable() {
        return httpsRedirectEnable;
    }

    public Boolean getRedirect() {
        return redirect;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public Integer getAuthServerType() {
        return authServerType;
    }

    public String getExtAuthServer() {
        return extAuthServer;
    }

    public String getPortalTitle() {
        return portalTitle;
    }

    public String getPortalUseTerm() {
        return portalUseTerm;
    }

    public Boolean getPortalAccept() {
        return portalAccept;
    }

    public String getExternalPortalServer() {
        return externalPortalServer;
    }

    // Returns the stored list itself, so changes made through it change this config.
    public List<String> getSsidList() {
        return ssidList;
    }

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRadiusServer(String radiusServer) {
        this.radiusServer = radiusServer;
    }

    public void setRadiusPort(Integer radiusPort) {
        this.radiusPort = radiusPort;
    }

    public void setRadiusPassword(String radiusPassword) {
        this.radiusPassword = radiusPassword;
    }

    public void setAuthTimeout(Integer authTimeout) {
        this.authTimeout = authTimeout;
    }

    public void setPortalDay(Integer portalDay) {
        this.portalDay = portalDay;
    }

    public void setPortalHour(Integer portalHour) {
        this.portalHour = portalHour;
    }

    public void setPortalMin(Integer portalMin) {
        this.portalMin = portalMin;
    }

    public void setHttpsRedirectEnable(Boolean httpsRedirectEnable) {
        this.httpsRedirectEnable = httpsRedirectEnable;
    }

    public void setRedirect(Boolean redirect) {
        this.redirect = redirect;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setAuthServerType(Integer authServerType) {
        this.authServerType = authServerType;
    }

    public void setExtAuthServer(String extAuthServer) {
        this.extAuthServer = extAuthServer;
    }

    public void setPortalTitle(String portalTitle) {
        this.portalTitle = portalTitle;
    }

    public void setPortalUseTerm(String portalUseTerm) {
        this.portalUseTerm = portalUseTerm;
    }

    public void setPortalAccept(Boolean portalAccept) {
        this.portalAccept = portalAccept;
    }

    public void setExternalPortalServer(String externalPortalServer) {
        this.externalPortalServer = externalPortalServer;
    }

    // Keeps the caller's list reference without copying it. Later edits by the caller show up
    // here, and only clone() separates the two lists.
    public void setSsidList(List<String> ssidList) {
        this.ssidList = ssidList;
    }
}
