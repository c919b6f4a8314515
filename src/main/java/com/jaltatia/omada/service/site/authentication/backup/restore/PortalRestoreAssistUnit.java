/*
 * Resets portal state. clear deletes all free-auth policies and portal settings, stops the RADIUS
 * service, and evicts every entry from a static settings cache.
 */
package com.jaltatia.omada.service.site.authentication.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.monitor.client.cache.FacebookSettingCache;
import com.jaltatia.omada.domain.repository.omada.site.setting.FreeAuthPolicyRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.PortalSettingRepository;
import com.jaltatia.omada.service.site.portal.RadiusService;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class PortalRestoreAssistUnit extends RestoreAssistUnit {

    @Autowired
    private FreeAuthPolicyRepository freeAuthPolicyRepository;
    @Autowired
    private PortalSettingRepository portalSettingRepository;

    @Override
    public void clear() {
        freeAuthPolicyRepository.deleteAll();
        portalSettingRepository.deleteAll();
        // The RADIUS service is fetched by bean name at call time rather than injected. When the
        // lookup yields null, stopping is skipped and the cache is still evicted.
        RadiusService radiusService = (RadiusService) SpringContextHolder.getBean("radiusService");
        if (radiusService != null) {
            radiusService.stopRadius();
        }
        FacebookSettingCache.evictAll();
    }
}
