/*
 * Builds a device attack-defense config message from a site's stored attack-defense settings.
 * Properties with matching names and types are copied first. Each boolean switch is then rewritten
 * as an integer flag, 1 for on and 0 for off. The IP-option sub-flags are written only when the
 * IP-option switch itself is on.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder.osg;

import com.jaltatia.omada.device.message.manage.config.osg.AttackDefenseConfig;
import com.jaltatia.omada.domain.entity.omada.site.setting.AttackDefenseDO;

import org.springframework.beans.BeanUtils;

public class AttackDefenseEncoder {

    /**
     * Returns a new config on each call and only reads from the input.
     */
    public static AttackDefenseConfig toAttackDefenseConfig(AttackDefenseDO attackDefenseDO) {
        AttackDefenseConfig config = new AttackDefenseConfig();
        // The copy runs first so that the explicit flag conversions below overwrite anything
        // copied under the same property name.
        BeanUtils.copyProperties(attackDefenseDO, config);
        config.setTcpConnEn(attackDefenseDO.getTcpConnEnable() ? 1 : 0);
        config.setUdpConnEn(attackDefenseDO.getUdpConnEnable() ? 1 : 0);
        config.setIcmpConnEn(attackDefenseDO.getIcmpConnEnable() ? 1 : 0);
        config.setTcpSrcEn(attackDefenseDO.getTcpSrcEnable() ? 1 : 0);
        config.setUdpSrcEn(attackDefenseDO.getUdpSrcEnable() ? 1 : 0);
        config.setIcmpSrcEn(attackDefenseDO.getIcmpSrcEnable() ? 1 : 0);
        config.setIpFrag(attackDefenseDO.getIpFragEnable() ? 1 : 0);
        config.setTcpNoflag(attackDefenseDO.getTcpNoflagEnable() ? 1 : 0);
        config.setPingDeath(attackDefenseDO.getPingDeathEnable() ? 1 : 0);
        config.setPingLarge(attackDefenseDO.getPingLargeEnable() ? 1 : 0);
        config.setPingWan(attackDefenseDO.getPingWanEnable() ? 1 : 0);
        config.setTcpWinnuke(attackDefenseDO.getTcpWinnukeEnable() ? 1 : 0);
        config.setTcpFinSyn(attackDefenseDO.getTcpFinSynEnable() ? 1 : 0);
        config.setTcpFinNoack(attackDefenseDO.getTcpFinNoackEnable() ? 1 : 0);
        // When IP options are off, only ipOption is forced to 0. The seven ipopt sub-flags keep
        // whatever the property copy left in them.
        if (attackDefenseDO.getIpOptionEnable()) {
            config.setIpOption(1);
            config.setIpOption(attackDefenseDO.getIpOptionEnable() ? 1 : 0);
            config.setIpoptSecure(attackDefenseDO.getIpoptSecureEnable() ? 1 : 0);
            config.setIpoptLooseRoute(attackDefenseDO.getIpoptLooseRouteEnable() ? 1 : 0);
            config.setIpoptStrictRoute(attackDefenseDO.getIpoptStrictRouteEnable() ? 1 : 0);
            config.setIpoptRecordRoute(attackDefenseDO.getIpoptRecordRouteEnable() ? 1 : 0);
            config.setIpoptStream(attackDefenseDO.getIpoptStreamEnable() ? 1 : 0);
            config.setIpoptTimestamp(attackDefenseDO.getIpoptTimestampEnable() ? 1 : 0);
            config.setIpoptNoop(attackDefenseDO.getIpoptNoopEnable() ? 1 : 0);
        } else {
            config.setIpOption(0);
        }

        return config;
    }
}
