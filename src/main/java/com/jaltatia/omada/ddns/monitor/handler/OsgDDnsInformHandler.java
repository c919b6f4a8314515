/*
 * Converts the DDNS section of a gateway inform into OsgDDnsDTO objects and stores them in
 * DDnsCache under the inform's site key. DDnsInformHandlerInit registers it with the first-inform
 * dispatcher.
 */
package com.jaltatia.omada.ddns.monitor.handler;

import com.jaltatia.omada.common.obfuscate.KeepClassName;
import com.jaltatia.omada.ddns.monitor.cache.DDnsCache;
import com.jaltatia.omada.ddns.monitor.dto.OsgDDnsDTO;
import com.jaltatia.omada.device.message.body.osg.OsgInformBody;
import com.jaltatia.omada.device.message.manage.inform.osg.InformOsgDDns;
import com.jaltatia.omada.device.message.manage.inform.osg.OsgDDns;
import com.jaltatia.omada.device.monitor.device.inform.handler.PrioritizedInformHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

/**
 * Inform handler of DDnsInform
 */
@KeepClassName
public class OsgDDnsInformHandler extends PrioritizedInformHandler<OsgInformBody> {
    private static final Logger logger = LoggerFactory.getLogger(OsgDDnsInformHandler.class);

    @Override
    public boolean handle(final String ctrlId, final String siteKey, final String mac, final OsgInformBody osgInformBody, final long ts) {
        // The Optional chain turns a null body, a body without a DDNS section, or a section
        // without a list into null instead of throwing.
        List<OsgDDns> ddns = Optional.ofNullable(osgInformBody)
                .map(OsgInformBody::getOsgDDns)
                .map(InformOsgDDns::getDdnss)
                .orElse(null);
        // With no entries the cache is not touched, so the site keeps its earlier entries.
        if (CollectionUtils.isEmpty(ddns)) {
            return true;
        }
        List<OsgDDnsDTO> ddnsDTOList = new ArrayList<>(ddns.size());
        for (OsgDDns osgDDns : ddns) {
            OsgDDnsDTO ddnsDTO = new OsgDDnsDTO();
            // Copies the properties that share a name and type. lastUpdated is left for DDnsCache
            // to stamp.
            BeanUtils.copyProperties(osgDDns, ddnsDTO);
            ddnsDTOList.add(ddnsDTO);
        }
        DDnsCache.updateCache(ddnsDTOList, siteKey);
        // Returns true on every path, including the empty one.
        return true;
    }
}
