/*
 * Jackson-mapped OSW configuration body with one optional section per feature, covering network,
 * VLAN interfaces, LED, ports, LAG, routing, accounts, SNMP, SSH, groups, ACL, schedules,
 * topology, client actions, controller info and upgrade. Because nulls are skipped, a body writes
 * only the sections that were set. For example, with only acl set it writes the acl key plus any
 * non-null base fields. Eleven keys have a fixed position at the front, and the rest follow in
 * Jackson's default order.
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
 * Sections missing from this list, such as vlanIf, port, lag, snmp or topology, come after
 * upgrade. Editing the list changes only the key order, not the content.
 */
@ToString
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(value = { "network", "mgmtVlan", "ipGroup", "ipPortGroup", "macGroup", "timeRange", "acl",
        "rebootSchedule", "poeSchedule", "controllerInfo", "upgrade" })
public class OswConfigBody extends BaseConfigBody {

    @JsonProperty(value = "network")
    private OswNetworkConfig network;

    @JsonProperty(value = "vlanIf")
    private OswVlanIfConfig vlanIf;

    @JsonProperty(value = "led")
    private OswLedConfig led;

    // The wire key is switchIp, so incoming JSON must use switchIp to fill this field.
    @JsonProperty(value = "switchIp")
    private OswIpConfig switchIp;

    @JsonProperty(value = "loopback")
    private OswLoopbackConfig loopback;

    @JsonProperty(value = "stp")
    private OswStpConfig stp;

    @JsonProperty(value = "dot1x")
    private OswDot1xConfig dot1x;

    // A single OswPort value under the key port, not a list.
    @JsonProperty(value = "port")
    private OswPort port;
    
    @JsonProperty(value = "lag")
    private OswLag lag;

    @JsonProperty(value = "staticRouting")
    private OswStaticRoutingConfig staticRouting;

    // Uses the shared account config type from the common config package rather than one from the
    // osw package.
    @JsonProperty(value = "userAccount")
    private UserAccountConfig userAccount;

    @JsonProperty(value = "snmp")
    private OswSnmpConfig snmp;

    @JsonProperty(value = "ssh")
    private OswSshConfig ssh;

    @JsonProperty(value = "system")
    private OswSystemConfig system;
    
    // mgmtVlan, ipGroup, ipPortGroup, macGroup and timeRange are written in that order, right
    // after network and before acl.
    @JsonProperty(value = "mgmtVlan")
    private OswMgmtVlanConfig mgmtVlan;
    
    @JsonProperty(value = "ipGroup")
    private OswIpGroupConfig ipGroup;
    
    @JsonProperty(value = "ipPortGroup")
    private OswIpPortGroupConfig ipPortGroup;
    
    @JsonProperty(value = "macGroup")
    private OswMacGroupConfig macGroup;
    
    @JsonProperty(value = "timeRange")
    private OswTimeRangeConfig timeRange;
    
    // The declared order places this after the group and time-range sections and before
    // rebootSchedule.
    @JsonProperty(value = "acl")
    private OswAclConfig acl;
    
    @JsonProperty(value = "rebootSchedule")
    private OswRebootSchConfig rebootSchedule;
    
    // Written after rebootSchedule; the type comes from the osw package even though its name lacks
    // the Osw prefix.
    @JsonProperty(value = "poeSchedule")
    private PoeScheduleConfig poeSchedule;
    
    @JsonProperty(value = "topology")
    private TopologyConfig topology;

    // Wire key clientOpt; the value type is the client operation from the osw client subpackage.
    @JsonProperty(value = "clientOpt")
    private OswClientOperation clientOpt;

    // Shared controller info type, ordered between poeSchedule and upgrade.
    @JsonProperty(value = "controllerInfo")
    private ControllerInfo controllerInfo;

    // Last key in the fixed order.
    @JsonProperty(value = "upgrade")
    private OswUpgradeConfig upgrade;
}
