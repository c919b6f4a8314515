/*
 * Builds fresh SsidDO templates with their embedded WPA, PSK, WEP and rate sub-objects already
 * filled in. Each call makes new objects, so callers can change the result without affecting later
 * calls. createDefaultSsid gives a base SSID that the caller must complete. createJapanSsid gives
 * a complete SSID with a fixed name and band, guest networking on, and explicit values for rate
 * limit, schedule, MAC filter and rekey options.
 */
package com.jaltatia.omada.service.site.wirelessnetwork.defaults;

import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.PskSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.RateAndBeaconCtrlDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.RateLimitSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.WepKeySettingDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.WpaSettingDO;

public class SsidDefaults {
    /**
     * No name, band, rate limit, schedule or MAC-filter value is set here, so those fields keep
     * whatever SsidDO's constructor leaves and must be supplied by the caller before use.
     */
    public static SsidDO createDefaultSsid() {
        SsidDO ssid = new SsidDO();
        ssid.setBroadcast(true);
        ssid.setSecurity(0);
        ssid.setGuestNetEnable(false);
        ssid.setVlanEnable(false);
        ssid.setVlanId(0);

        // The enterprise and PSK settings get matching version and encryption codes and a rekey
        // interval of 0. Both are filled regardless of the security code chosen above.
        WpaSettingDO wpaSettingDO = new WpaSettingDO();
        wpaSettingDO.setVersionEnt(2);
        wpaSettingDO.setEncryptionEnt(3);
        wpaSettingDO.setRekeyInterval(0);
        ssid.setWpaSetting(wpaSettingDO);

        PskSettingDO pskSettingDO = new PskSettingDO();
        pskSettingDO.setVersionPsk(2);
        pskSettingDO.setEncryptionPsk(3);
        pskSettingDO.setRekeyPskInterval(0);
        ssid.setPskSetting(pskSettingDO);

        // The WEP object is attached to the SSID before its key formats and types are set. Because
        // the SSID holds a reference to it, the later setter calls still land on the attached
        // settings.
        WepKeySettingDO wepKeySettingDO = new WepKeySettingDO();
        wepKeySettingDO.setWepType(3);
        wepKeySettingDO.setWepKeyIndex(1);
        ssid.setWepKeySetting(wepKeySettingDO);

        // All four key slots get the same format code and the same type code, so no slot is left
        // unset whichever index is selected.
        wepKeySettingDO.setWepKeyFormat1(2);
        wepKeySettingDO.setWepKeyFormat2(2);
        wepKeySettingDO.setWepKeyFormat3(2);
        wepKeySettingDO.setWepKeyFormat4(2);

        wepKeySettingDO.setWepKeyType1(5);
        wepKeySettingDO.setWepKeyType2(5);
        wepKeySettingDO.setWepKeyType3(5);
        wepKeySettingDO.setWepKeyType4(5);

        ssid.setWepKeySetting(wepKeySettingDO);

        ssid.setPortalEnable(false);

        RateAndBeaconCtrlDO rateAndBeaconCtrlDO = new RateAndBeaconCtrlDO();
        rateAndBeaconCtrlDO.setRate5gCtrlEnable(false);
        rateAndBeaconCtrlDO.setRate2gCtrlEnable(false);
        ssid.setRateAndBeaconCtrl(rateAndBeaconCtrlDO);
        return ssid;
    }

    /**
     * Unlike the default template, this one also sets the interval type and GIK rekey flags on
     * both WPA and PSK. It also creates a rate-limit object with both directions disabled.
     */
    public static SsidDO createJapanSsid() {
        SsidDO ssid = new SsidDO();

        WpaSettingDO wpaSetting = new WpaSettingDO();
        wpaSetting.setVersionEnt(2);
        wpaSetting.setEncryptionEnt(3);
        wpaSetting.setRekeyInterval(0);
        wpaSetting.setIntervalType(0);
        wpaSetting.setGikRekeyEnable(false);
        ssid.setWpaSetting(wpaSetting);

        PskSettingDO pskSetting = new PskSettingDO();
        pskSetting.setVersionPsk(2);
        pskSetting.setEncryptionPsk(3);
        pskSetting.setRekeyPskInterval(0);
        pskSetting.setIntervalPskType(0);
        pskSetting.setGikRekeyPskEnable(false);
        ssid.setPskSetting(pskSetting);

        WepKeySettingDO wepKeySetting = new WepKeySettingDO();
        wepKeySetting.setWepType(3);
        wepKeySetting.setWepKeyIndex(1);

        wepKeySetting.setWepKeyFormat1(2);
        wepKeySetting.setWepKeyFormat2(2);
        wepKeySetting.setWepKeyFormat3(2);
        wepKeySetting.setWepKeyFormat4(2);

        wepKeySetting.setWepKeyType1(5);
        wepKeySetting.setWepKeyType2(5);
        wepKeySetting.setWepKeyType3(5);
        wepKeySetting.setWepKeyType4(5);

        // Here the WEP object is attached once, after all of its fields are filled.
        ssid.setWepKeySetting(wepKeySetting);

        RateLimitSettingDO rateLimitSetting = new RateLimitSettingDO();
        rateLimitSetting.setDownLimitEnable(false);
        rateLimitSetting.setUpLimitEnable(false);
        ssid.setRateLimit(rateLimitSetting);

        RateAndBeaconCtrlDO rateAndBeaconCtrl = new RateAndBeaconCtrlDO();
        rateAndBeaconCtrl.setRate5gCtrlEnable(false);
        rateAndBeaconCtrl.setRate2gCtrlEnable(false);
        ssid.setRateAndBeaconCtrl(rateAndBeaconCtrl);

        // The fixed name and band are set after the sub-objects, and guest networking is enabled,
        // which the default template leaves off.
        ssid.setBand(3);
        ssid.setBroadcast(true);
        ssid.setGuestNetEnable(true);
        ssid.setName("00000JAPAN");
        ssid.setSecurity(0);
        ssid.setVlanEnable(false);
        ssid.setVlanId(0);
        ssid.setWlanScheduleEnable(false);
        ssid.setMacFilterEnable(false);
        ssid.setPortalEnable(false);
        return ssid;
    }
}
