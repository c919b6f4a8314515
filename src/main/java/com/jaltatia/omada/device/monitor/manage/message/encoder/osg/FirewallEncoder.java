/*
 * Converts stored firewall settings into the device firewall config, and supplies fixed values for
 * when no stored settings exist. After a matching-property copy, four boolean switches are
 * rewritten as 1/0 flags through a helper that tolerates null.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder.osg;

import com.jaltatia.omada.device.message.manage.config.osg.FirewallConfig;
import com.jaltatia.omada.domain.entity.omada.site.FirewallConfigPO;

import org.springframework.beans.BeanUtils;

public class FirewallEncoder {

    /**
     * The constructor is private, so the class is used only through its static methods.
     */
    private FirewallEncoder() {
    }

    public static FirewallConfig toFirewallConfig(FirewallConfigPO firewallConfigPO) {
        FirewallConfig firewallConfig = new FirewallConfig();
        BeanUtils.copyProperties(firewallConfigPO, firewallConfig);

        // These four fields are set after the copy so the integer flags replace whatever the copy
        // put there.
        firewallConfig.setBroadcastPing(toSwitchValue(firewallConfigPO.getBroadcastPing()));
        firewallConfig.setReceiveRedirects(toSwitchValue(firewallConfigPO.getReceiveRedirects()));
        firewallConfig.setSendRedirects(toSwitchValue(firewallConfigPO.getSendRedirects()));
        firewallConfig.setSynCookies(toSwitchValue(firewallConfigPO.getSynCookies()));
        return firewallConfig;
    }

    /**
     * Returns a new object on each call. It holds fixed values for the twelve numeric fields, with
     * broadcast ping and receive redirects off and send redirects and SYN cookies on. Passing it
     * to toFirewallConfig yields flags 0, 0, 1, 1.
     */
    public static FirewallConfigPO defaultFirewallConfigPO() {
        FirewallConfigPO firewallConfigPO = new FirewallConfigPO();
        firewallConfigPO.setIcmp(60);
        firewallConfigPO.setOther(600);
        firewallConfigPO.setTcpClose(10);
        firewallConfigPO.setTcpCloseWait(60);
        firewallConfigPO.setTcpEstablished(7440);
        firewallConfigPO.setTcpFinWait(120);
        firewallConfigPO.setTcpLastAck(30);
        firewallConfigPO.setTcpSynRecv(60);
        firewallConfigPO.setTcpSynSent(120);
        firewallConfigPO.setTcpTimeWait(120);
        firewallConfigPO.setUdpOther(60);
        firewallConfigPO.setUdpStream(180);
        firewallConfigPO.setBroadcastPing(false);
        firewallConfigPO.setReceiveRedirects(false);
        firewallConfigPO.setSendRedirects(true);
        firewallConfigPO.setSynCookies(true);
        return firewallConfigPO;
    }


    /**
     * Maps TRUE to 1, and both FALSE and null to 0, so a missing switch reads as off.
     */
    private static int toSwitchValue(Boolean value) {
        if (value == null) {
            return 0;
        } else {
            return value ? 1 : 0;
        }
    }
}
