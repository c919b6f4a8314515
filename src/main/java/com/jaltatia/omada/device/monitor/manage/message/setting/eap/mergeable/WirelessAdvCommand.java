/*
 * Fills gaps in an incoming EAP advanced wireless config from the stored one. The incoming object
 * is changed and returned, and it never counts as a 5G setting.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.eap.WirelessAdvConfig;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;

@KeepClassNameAndSetter
public class WirelessAdvCommand extends MergeableBaseCommand<WirelessAdvConfig> {

    @Override
    protected boolean is5GSetting(EapSettingType type, WirelessAdvConfig config) {
        return false;
    }

    @Override
    protected WirelessAdvConfig mergeContent(WirelessAdvConfig newConfig, WirelessAdvConfig oldConfig) {
        return mergeWirelessAdv(newConfig, oldConfig);
    }

    private WirelessAdvConfig mergeWirelessAdv(WirelessAdvConfig newConfig, WirelessAdvConfig oldConfig) {
        // OFDMA is filled on its own whenever the incoming value is null.
        if(newConfig.getOfdma() == null) {
            newConfig.setOfdma(oldConfig.getOfdma());
        }
        // The other five fields move as a group and are copied only when all five are null. One
        // set field, e.g. a beacon interval, keeps the other four null.
        if(newConfig.getAirtimeFairness() == null
                    && newConfig.getBeaconInterval() == null
                    && newConfig.getDtimPeriod() == null
                    && newConfig.getFragThreshold() == null
                    && newConfig.getMcsIndex() == null
            ) {
            newConfig.setAirtimeFairness(oldConfig.getAirtimeFairness());
            newConfig.setBeaconInterval(oldConfig.getBeaconInterval());
            newConfig.setDtimPeriod(oldConfig.getDtimPeriod());
            newConfig.setFragThreshold(oldConfig.getFragThreshold());
            newConfig.setMcsIndex(oldConfig.getMcsIndex());
        }
        return newConfig;
    }
}
