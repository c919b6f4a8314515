/*
 * Holds a device configuration message body: one nullable section per feature, mapped to and from
 * JSON with Jackson. A body can carry any subset of sections. For example, setting only acl yields
 * a JSON object with just the "acl" key plus any non-null inherited properties. Lombok builds the
 * accessors and a toString that prints only the fields declared here, because callSuper is not
 * set.
 */
package com.jaltatia.omada.device.message.body.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.body.BaseConfigBody;
import com.jaltatia.omada.device.message.manage.config.ControllerInfo;
import com.jaltatia.omada.device.message.manage.config.UserAccountConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswAclConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswDot1xConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswIpConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswIpGroupConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswIpPortGroupConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswLag;
import com.jaltatia.omada.device.message.manage.config.osw.OswLedConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswLoopbackConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswMacGroupConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswMgmtVlanConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswNetworkConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswPort;
import com.jaltatia.omada.device.message.manage.config.osw.OswRebootSchConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswSnmpConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswSshConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswStaticRoutingConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswStpConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswSystemConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswTimeRangeConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswUpgradeConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswVlanIfConfig;
import com.jaltatia.omada.device.message.manage.config.osw.PoeScheduleConfig;
import com.jaltatia.omada.device.message.manage.config.osw.TopologyConfig;
import com.jaltatia.omada.device.message.manage.config.osw.client.OswClientOperation;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Null sections are left out of the JSON, so a null field means the key is absent rather than sent
 * as null; an empty but non-null section object is still written. The listed keys go first, in the
 * order given. Sections left off the list (led, switchIp, stp, port, lag, snmp, ssh, system,
 * topology, clientOpt and others) follow them. "dst" names no field in this class, and Jackson
 * ignores order entries that match no property.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
@JsonPropertyOrder({
        "dst", "network", "vlanIf", "mgmtVlan", "ipGroup", "ipPortGroup", "macGroup",
        "timeRange", "acl", "rebootSchedule", "poeSchedule", "controllerInfo", "upgrade"})
public class OswConfigBody extends BaseConfigBody {
    @JsonProperty("network")
    private OswNetworkConfig network;
    @JsonProperty("vlanIf")
    private OswVlanIfConfig vlanIf;
    @JsonProperty("led")
    private OswLedConfig led;
    @JsonProperty("switchIp")
    private OswIpConfig switchIp;
    @JsonProperty("loopback")
    private OswLoopbackConfig loopback;
    @JsonProperty("stp")
    private OswStpConfig stp;
    @JsonProperty("dot1x")
    private OswDot1xConfig dot1x;
    @JsonProperty("port")
    private OswPort port;
    @JsonProperty("lag")
    private OswLag lag;
    @JsonProperty("staticRouting")
    private OswStaticRoutingConfig staticRouting;
    @JsonProperty("userAccount")
    private UserAccountConfig userAccount;
    @JsonProperty("snmp")
    private OswSnmpConfig snmp;
    @JsonProperty("ssh")
    private OswSshConfig ssh;
    @JsonProperty("system")
    private OswSystemConfig system;
    @JsonProperty("mgmtVlan")
    private OswMgmtVlanConfig mgmtVlan;
    @JsonProperty("ipGroup")
    private OswIpGroupConfig ipGroup;
    @JsonProperty("ipPortGroup")
    private OswIpPortGroupConfig ipPortGroup;
    @JsonProperty("macGroup")
    private OswMacGroupConfig macGroup;
    @JsonProperty("timeRange")
    private OswTimeRangeConfig timeRange;
    @JsonProperty("acl")
    private OswAclConfig acl;
    @JsonProperty("rebootSchedule")
    private OswRebootSchConfig rebootSchedule;
    @JsonProperty("poeSchedule")
    private PoeScheduleConfig poeSchedule;
    @JsonProperty("topology")
    private TopologyConfig topology;
    // The JSON key "clientOpt" binds an OswClientOperation. It is not in the order list, so when
    // set it is written after all listed keys.
    @JsonProperty("clientOpt")
    private OswClientOperation clientOpt;
    @JsonProperty("controllerInfo")
    private ControllerInfo controllerInfo;
    @JsonProperty("upgrade")
    private OswUpgradeConfig upgrade;

    // This explicit getter overrides the one declared on BaseConfigBody, so code holding only a
    // BaseConfigBody reference reads this class's userAccount field. Because the method already
    // exists, Lombok's @Getter does not generate a second one.
    @Override
    public UserAccountConfig getUserAccount() {
        return userAccount;
    }

    // This setter writes the same field the getter reads, and Jackson uses it when it reads the
    // "userAccount" key. Passing null clears the section, so it is dropped from the next
    // serialized output.
    @Override
    public void setUserAccount(UserAccountConfig userAccount) {
        this.userAccount = userAccount;
    }
}
