/*
 * Looks up the merge command for a setting, by device type. initCommands fills three maps, one per
 * device family, by walking every constant of that family's setting-type enum and fetching the
 * Spring bean of the class the constant names. The getters then read those maps. getCommand picks
 * the map from the device type and casts the key to that family's enum.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingMergeCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgBaseCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingMergeBase;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class SettingMergeCommandFactory {
    private static final Logger LOG = LoggerFactory.getLogger(SettingMergeCommandFactory.class);

    /**
     * These maps are empty until initCommands runs, and until then every lookup logs an error and
     * returns null.
     */
    private Map<EapSettingType, EapSettingMergeCommand> eapCommands = new HashMap<>(128);
    private Map<OsgSettingType, OsgBaseCommand> osgCommands = new HashMap<>(32);
    private Map<OswSettingType, OswSettingMergeBase> oswCommands = new HashMap<>(32);

    /**
     * Calling this again reloads every entry and replaces the command stored under each constant.
     */
    public void initCommands() {
        EapSettingMergeCommand eapCommand = null;
        for (EapSettingType type : EapSettingType.values()) {
            // Every constant must name a bean assignable to EapSettingMergeCommand; otherwise the
            // cast throws, and no constants after it, including the gateway and switch ones, are
            // loaded.
            eapCommand = (EapSettingMergeCommand) SpringContextHolder.getBeanByType(type.getCommandType());
            eapCommands.put(type, eapCommand);
        }

        OsgBaseCommand osgCommand = null;
        for (OsgSettingType type : OsgSettingType.values()) {
            osgCommand = (OsgBaseCommand) SpringContextHolder.getBeanByType(type.getCommandType());
            osgCommands.put(type, osgCommand);
        }

        OswSettingMergeBase oswCommand = null;
        for (OswSettingType type : OswSettingType.values()) {
            oswCommand = (OswSettingMergeBase) SpringContextHolder.getBeanByType(type.getCommandType());
            oswCommands.put(type, oswCommand);
        }
    }

    public EapSettingMergeCommand getEapCommand(EapSettingType settingKey) {
        // A missing entry is logged at error level and null is returned, so callers must check the
        // result.
        EapSettingMergeCommand command = eapCommands.get(settingKey);
        if (command != null) {
            LOG.debug("Found settingCommand {} for {}", command.getClass().getName(), settingKey.getName());
            return command;
        }
        LOG.error("Failed to find eap settingCommand for {}", settingKey.getName());
        return null;
    }

    public OsgBaseCommand getOsgCommand(OsgSettingType settingKey) {
        OsgBaseCommand command = osgCommands.get(settingKey);
        if (command != null) {
            LOG.debug("Found settingCommand {} for {}", command.getClass().getName(), settingKey.getName());
            return command;
        }
        LOG.error("Failed to find gateway settingCommand for {}", settingKey.getName());
        return null;
    }

    public OswSettingMergeBase getOswCommand(OswSettingType settingKey) {
        OswSettingMergeBase command = oswCommands.get(settingKey);
        if (command != null) {
            // Switch setting types are logged with toString, while the other two families use
            // getName.
            LOG.debug("Found settingCommand {} for {}", command.getClass().getName(), settingKey.toString());
            return command;
        }
        LOG.error("Failed to find switch settingCommand for {}", settingKey.toString());
        return null;
    }

    /**
     * A key from another device family's enum fails the cast with a ClassCastException; for
     * example, type AP with an OswSettingType key throws rather than returning null. Null is
     * returned for any other device type or when no command is found.
     */
    public BaseSettingMerger getCommand(DeviceTypeEnum type, SettingKey settingKey) {
        switch (type) {
            case AP:
                return getEapCommand((EapSettingType)settingKey);
            case GATEWAY:
                return getOsgCommand((OsgSettingType)settingKey);
            case SWITCH:
                return getOswCommand((OswSettingType)settingKey);
            default:
                LOG.warn("Unsupport device type {} for setting command", type);
                return null;
        }
    }
}
