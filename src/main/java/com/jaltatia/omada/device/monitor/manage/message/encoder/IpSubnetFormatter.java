/*
 * Turns subnet entities into CIDR-style "ip/mask" strings, one per entity and in input order. A
 * null or empty input gives an immutable empty list, not null.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder;

import com.jaltatia.omada.domain.entity.omada.site.embed.IPSubnetsDO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class IpSubnetFormatter {

    private IpSubnetFormatter() {

    }

    public static  List<String> toSubnetStrings(List<IPSubnetsDO> ipSubnetsDOList) {
        if(CollectionUtils.isEmpty(ipSubnetsDOList)) {
            return Collections.emptyList();
        }

        List<String> strings = new ArrayList<>(ipSubnetsDOList.size());
        for(IPSubnetsDO ipSubnetsDO : ipSubnetsDOList) {
            StringBuilder str = new StringBuilder(ipSubnetsDO.getIp());
            str.append("/");
            if(ipSubnetsDO.getMask() != null) {
                str.append(ipSubnetsDO.getMask());
            } else {
                str.append(32);
            }
            strings.add(str.toString());
        }

        return strings;
    }
}
