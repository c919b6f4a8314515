/*
 * Jackson-bound description of one SSID, with WEP, WPA and PSK key settings, optional nested
 * RADIUS accounting and MAC authentication blocks, and value-based equality. Fields are boxed and
 * NON_NULL omits nulls, so a partly filled instance yields a partial JSON object. SsidConfig holds
 * a list of these and clones each one, relying on clone() here to copy the two nested blocks.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * The keys authType, httpsRedirectEnable, macAuth and dyVlanMode are not in this list, so Jackson
 * writes them after the listed ones.
 */
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
         "id",
        "operation",
        "ssidName",
        "oldSsidName",
        "vlanId",
        "ssidBcast",
        "securityMode",
        "portal",
        "ssidIsolation",
        "wepMode",
        "wepKeyIndex",
        "wepKeyFormat1",
        "wepKeyFormat2",
        "wepKeyFormat3",
        "wepKeyFormat4",
        "wepKeyType1",
        "wepKeyType2",
        "wepKeyType3",
        "wepKeyType4",
        "wepKeyValue1",
        "wepKeyValue2",
        "wepKeyValue3",
        "wepKeyValue4",
        "wpaVer",
        "wpaCipher",
        "wpaServer",
        "wpaPort",
        "wpaKey",
        "wpaKeyUpdate",
        "pskVer",
        "pskCipher",
        "pskKey",
        "pskKeyUpdate",
        "accessCtrl",
        "accessControlRule",
        "accessControlRuleName",
        "override",
        "radiusAccounting",
        "dtimPeriod",
        "rateCtl"
})
public class SsidC extends CommonCloneable {

  @Getter
  @Setter
  @JsonProperty("id")
  private Integer id;

  @Getter
  @Setter
  @JsonProperty("operation")
  private Integer operation;

  @Getter
  @Setter
  @JsonProperty("ssidName")
  private String ssidName;

  @Getter
  @Setter
  @JsonProperty("oldSsidName")
  private String oldSsidName;

  @Getter
  @Setter
  @JsonProperty("vlanId")
  private Integer vlanId;

  @Getter
  @Setter
  @JsonProperty("ssidBcast")
  private Boolean ssidBcast;

  @Getter
  @Setter
  @JsonProperty("securityMode")
  private Integer securityMode;

  @Getter
  @Setter
  @JsonProperty("portal")
  private Boolean portal;

  @Getter
  @Setter
  @JsonProperty("authType")
  private Integer authType;

  @Getter
  @Setter
  @JsonProperty("ssidIsolation")
  private Boolean ssidIsolation;

  @Getter
  @Setter
  @JsonProperty("wepMode")
  private Integer wepMode;

  @Getter
  @Setter
  @JsonProperty("wepKeyIndex")
  private Integer wepKeyIndex;

  // The four WEP key slots use the suffixes 1 to 4, and each slot has its own format, type and
  // value field.
  @Getter
  @Setter
  @JsonProperty("wepKeyFormat1")
  private Integer wepKeyFormat1;

  @Getter
  @Setter
  @JsonProperty("wepKeyFormat2")
  private Integer wepKeyFormat2;

  @Getter
  @Setter
  @JsonProperty("wepKeyFormat3")
  private Integer wepKeyFormat3;

  @Getter
  @Setter
  @JsonProperty("wepKeyFormat4")
  private Integer wepKeyFormat4;

  @Getter
  @Setter
  @JsonProperty("wepKeyType1")
  private Integer wepKeyType1;

  @Getter
  @Setter
  @JsonProperty("wepKeyType2")
  private Integer wepKeyType2;

  @Getter
  @Setter
  @JsonProperty("wepKeyType3")
  private Integer wepKeyType3;

  @Getter
  @Setter
  @JsonProperty("wepKeyType4")
  private Integer wepKeyType4;

  @Getter
  @Setter
  @JsonProperty("wepKeyValue1")
  private String wepKeyValue1;

  @Getter
  @Setter
  @JsonProperty("wepKeyValue2")
  private String wepKeyValue2;

  @Getter
  @Setter
  @JsonProperty("wepKeyValue3")
  private String wepKeyValue3;

  @Getter
  @Setter
  @JsonProperty("wepKeyValue4")
  private String wepKeyValue4;

  @Getter
  @Setter
  @JsonProperty("wpaVer")
  private Integer wpaVer;

  @Getter
  @Setter
  @JsonProperty("wpaCipher")
  private Integer wpaCipher;

  @Getter
  @Setter
  @JsonProperty("wpaServer")
  private String wpaServer;

  @Getter
  @Setter
  @JsonProperty("wpaPort")
  private Integer wpaPort;

  @Getter
  @Setter
  @JsonProperty("wpaKey")
  private String wpaKey;

  @Getter
  @Setter
  @JsonProperty("wpaKeyUpdate")
  private Integer wpaKeyUpdate;

  @Getter
  @Setter
  @JsonProperty("pskVer")
  private Integer pskVer;

  @Getter
  @Setter
  @JsonProperty("pskCipher")
  private Integer pskCipher;

  @Getter
  @Setter
  @JsonProperty("pskKey")
  private String pskKey;

  @Getter
  @Setter
  @JsonProperty("pskKeyUpdate")
  private Integer pskKeyUpdate;


  @Getter
  @Setter
  @JsonProperty("accessCtrl")
  private Boolean accessCtrl;

  @Getter
  @Setter
  @JsonProperty("accessControlRule")
  private String accessControlRule;

  @Getter
  @Setter
  @JsonProperty("accessControlRuleName")
  private String accessControlRuleName;

  @Getter
  @Setter
  @JsonProperty("override")
  private Boolean override;

  @Getter
  @Setter
  @JsonProperty("httpsRedirectEnable")
  private Boolean httpsRedirectEnable;

  // Mutable nested object; clone() below swaps this reference for the nested object's own clone()
  // result.
  @Getter
  @Setter
  @JsonProperty("radiusAccounting")
  private RadiusAccountingC radiusAccounting;

  @Getter
  @Setter
  @JsonProperty("macAuth")
  private RadiusMacAuthC macAuth;

  @Getter
  @Setter
  @JsonProperty("rateCtl")
  private Integer rateCtl;

  @Getter
  @Setter
  @JsonProperty("dyVlanMode")
  private Integer dyVlanMode;

  // Reflection hashes every instance field, so an added field joins the hash without further
  // edits; this stays consistent with equals, which uses the same reflection.
  @Override
  public int hashCode() {
    return HashCodeBuilder.reflectionHashCode(this);
  }

  // Fields are compared one by one through reflection, with nested objects and strings compared
  // through their own equals, so two SSIDs with the same values are equal even when they are
  // different instances.
  @Override
  public boolean equals(Object other) {
    return EqualsBuilder.reflectionEquals(this, other);
  }

  // Takes the superclass clone, then replaces each non-null nested block with that block's clone()
  // result, so the copy holds those results rather than the references the original holds; a null
  // block stays null.
  @Override
  public Object clone() {
    SsidC ssidC = (SsidC) super.clone();
    // Either block may be absent, and calling clone() on null would throw a NullPointerException.
    if (ssidC.getRadiusAccounting() != null) {
      ssidC.setRadiusAccounting((RadiusAccountingC) ssidC.getRadiusAccounting().clone());
    }

    if (ssidC.getMacAuth() != null) {
      ssidC.setMacAuth((RadiusMacAuthC) ssidC.getMacAuth().clone());
    }
    return ssidC;
  }

}
