/*
 * Lets generic code read or write one setting of an OswConfigBody by key, without naming the
 * body's field. Each constant holds a key string, a merge-command class and a getter and setter
 * pair for that field. extractContent calls the getter. applyContent casts the value to the
 * field's type and calls the setter. The key and the command class are only stored here and
 * returned to callers through the getters. Enum constants are created once and shared, and their
 * lambdas keep no state, so any thread can use the same constant.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osw;

import com.jaltatia.omada.device.message.body.osw.OswConfigBody;
import com.jaltatia.omada.device.message.manage.config.ControllerInfo;
import com.jaltatia.omada.device.message.manage.config.DelayEffectConfig;
import com.jaltatia.omada.device.message.manage.config.DstConfig;
import com.jaltatia.omada.device.message.manage.config.UserAccountConfig;
import com.jaltatia.omada.device.message.manage.config.eap.TimeConfig;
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
import com.jaltatia.omada.device.monitor.manage.message.setting.SettingKey;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable.OswAclCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable.OswClientOperationCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable.OswIpGroupCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable.OswIpPortGroupCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable.OswLagCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable.OswLedCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable.OswMacGroupCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable.OswNetworkCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable.OswPoeScheduleCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable.OswPortCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable.OswRebootSchCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable.OswSnmpCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable.OswStaticRoutingCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable.OswTimeRangeCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable.OswUserAccountCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable.OswVlanIfCommand;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Setting keys of a switch config body (OswConfigBody); each names its field and its merge command.
 */
public enum OswSettingType implements SettingKey<OswConfigBody> {
    /**
     * Each constant takes four arguments in order: key, command class, getter reference and setter
     * lambda. The cast inside the lambda has to fit the setter's parameter type, or the constant
     * does not compile.
     */
    NETWORK("network", OswNetworkCommand.class, OswConfigBody::getNetwork, (body, value) -> body.setNetwork((OswNetworkConfig) value)),
    LED("led", OswLedCommand.class, OswConfigBody::getLed, (body, value) -> body.setLed((OswLedConfig) value)),
    /**
     * Settings with no dedicated command share CommonOswSettingMergeCommand. Each still has its
     * own key, so the key, not the command class, is what tells them apart.
     */
    SWITCH_IP("switchIp", CommonOswSettingMergeCommand.class, OswConfigBody::getSwitchIp, (body, value) -> body.setSwitchIp((OswIpConfig) value)),
    LOOPBACK("loopback", CommonOswSettingMergeCommand.class, OswConfigBody::getLoopback, (body, value) -> body.setLoopback((OswLoopbackConfig) value)),
    STP("stp", CommonOswSettingMergeCommand.class, OswConfigBody::getStp, (body, value) -> body.setStp((OswStpConfig) value)),
    DOT1X("dot1x", CommonOswSettingMergeCommand.class, OswConfigBody::getDot1x, (body, value) -> body.setDot1x((OswDot1xConfig) value)),
    PORT("port", OswPortCommand.class, OswConfigBody::getPort, (body, value) -> body.setPort((OswPort) value)),
    LAG("lag", OswLagCommand.class, OswConfigBody::getLag, (body, value) -> body.setLag((OswLag) value)),
    USER_ACCOUNT("userAccount", OswUserAccountCommand.class, OswConfigBody::getUserAccount, (body, value) -> body.setUserAccount((UserAccountConfig) value)),
    SNMP("snmp", OswSnmpCommand.class, OswConfigBody::getSnmp, (body, value) -> body.setSnmp((OswSnmpConfig) value)),
    SSH("ssh", CommonOswSettingMergeCommand.class, OswConfigBody::getSsh, (body, value) -> body.setSsh((OswSshConfig) value)),
    SYSTEM("system", CommonOswSettingMergeCommand.class, OswConfigBody::getSystem, (body, value) -> body.setSystem((OswSystemConfig) value)),
    MGMT_VLAN("mgmtVlan", CommonOswSettingMergeCommand.class, OswConfigBody::getMgmtVlan, (body, value) -> body.setMgmtVlan((OswMgmtVlanConfig) value)),
    IP_GROUP("ipGroup", OswIpGroupCommand.class, OswConfigBody::getIpGroup, (body, value) -> body.setIpGroup((OswIpGroupConfig) value)),
    IP_PORT_GROUP("ipPortGroup", OswIpPortGroupCommand.class, OswConfigBody::getIpPortGroup, (body, value) -> body.setIpPortGroup((OswIpPortGroupConfig) value)),
    MAC_GROUP("macGroup", OswMacGroupCommand.class, OswConfigBody::getMacGroup, (body, value) -> body.setMacGroup((OswMacGroupConfig) value)),
    TIME_RANGE("timeRange", OswTimeRangeCommand.class, OswConfigBody::getTimeRange, (body, value) -> body.setTimeRange((OswTimeRangeConfig) value)),
    ACL("acl", OswAclCommand.class, OswConfigBody::getAcl, (body, value) -> body.setAcl((OswAclConfig) value)),
    REBOOT_SCHEDULE("rebootSchedule", OswRebootSchCommand.class, OswConfigBody::getRebootSchedule, (body, value) -> body.setRebootSchedule((OswRebootSchConfig) value)),
    POE_SCHEDULE("poeSchedule", OswPoeScheduleCommand.class, OswConfigBody::getPoeSchedule, (body, value) -> body.setPoeSchedule((PoeScheduleConfig) value)),
    TOPOLOGY("topology", CommonOswSettingMergeCommand.class, OswConfigBody::getTopology, (body, value) -> body.setTopology((TopologyConfig) value)),
    CLIENT_OPT("clientOpt", OswClientOperationCommand.class, OswConfigBody::getClientOpt, (body, value) -> body.setClientOpt((OswClientOperation) value)),
    CONTROLLER_INFO("controllerInfo", CommonOswSettingMergeCommand.class, OswConfigBody::getControllerInfo, (body, value) -> body.setControllerInfo((ControllerInfo) value)),
    UPGRADE("upgrade", CommonOswSettingMergeCommand.class, OswConfigBody::getUpgrade, (body, value) -> body.setUpgrade((OswUpgradeConfig) value)),
    VLAN_IF("vlanIf", OswVlanIfCommand.class, OswConfigBody::getVlanIf, (body, value) -> body.setVlanIf((OswVlanIfConfig) value)),
    STATIC_ROUTING("staticRouting", OswStaticRoutingCommand.class, OswConfigBody::getStaticRouting, (body, value) -> body.setStaticRouting((OswStaticRoutingConfig) value)),
    TIME_SETTING("timeSetting", CommonOswSettingMergeCommand.class, OswConfigBody::getTimeSetting, (body, value) -> body.setTimeSetting((TimeConfig) value)),
    /**
     * The key "dst" differs from the body's property name (getDstConfig/setDstConfig), so a key
     * string need not match the accessor names.
     */
    DST("dst", CommonOswSettingMergeCommand.class, OswConfigBody::getDstConfig, (body, value) -> body.setDstConfig((DstConfig) value)),
    /**
     * A new setting needs a new constant with all four arguments, ending the list with the
     * semicolon as here.
     */
    DELAY_EFFECT("delayEffect", CommonOswSettingMergeCommand.class, OswConfigBody::getDelayEffect, (body, value) -> body.setDelayEffect((DelayEffectConfig) value));

    /**
     * This is not Enum.name(). For NETWORK, name() returns "NETWORK", while this field, returned
     * by getName, holds "network".
     */
    private final String name;
    /**
     * The type is unbounded, so nothing checks that the class really is a merge command; it is
     * stored exactly as given.
     */
    private final Class<?> commandType;
    /**
     * Returns Object, so callers get the field without its type and must cast it themselves.
     */
    private final Function<OswConfigBody, Object> reader;
    private final BiConsumer<OswConfigBody, Object> writer;

    OswSettingType(String name, Class<?> commandType, Function<OswConfigBody, Object> reader, BiConsumer<OswConfigBody, Object> writer) {
        this.name = name;
        this.commandType = commandType;
        this.reader = reader;
        this.writer = writer;
    }

    /**
     * JSON key of the setting in the config body.
     */
    public String getName() {
        return name;
    }

    /**
     * Bean type of the merge command that handles this setting.
     */
    public Class<?> getCommandType() {
        return commandType;
    }

    @Override
    public Object extractContent(OswConfigBody body) {
        // Returns whatever the body's getter returns. For LED this is the result of body.getLed().
        return reader.apply(body);
    }

    @Override
    public void applyContent(Object content, OswConfigBody body) {
        // For LED, content that is not an OswLedConfig throws ClassCastException before setLed
        // runs. A null content passes the cast and is handed to the setter as null.
        writer.accept(body, content);
    }
}
