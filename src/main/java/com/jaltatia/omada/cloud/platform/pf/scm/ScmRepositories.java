/*
 * Holds static references to the Spring beans used by the site-list handler. Each field is
 * resolved during class initialization, so the Spring context must be ready before the class is
 * first touched.
 */
package com.jaltatia.omada.cloud.platform.pf.scm;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.manager.log.OmadaLogRepoService;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.manager.repository.user.UserRepoService;

// beans shared by the handlers, looked up once when the class is loaded
class ScmRepositories {


    /**
     * Private so the class is never instantiated and is used only through its static fields.
     */
    private ScmRepositories() {
    }

    static DeviceRepository deviceRepository = SpringContextHolder.getBean(DeviceRepository.class);

    static OmadaLogRepoService omadaLogRepoService = SpringContextHolder.getBean(OmadaLogRepoService.class);

    static SiteRepoService siteRepoService = SpringContextHolder.getBean(SiteRepoService.class);

    static ClientMtrService clientMtrService = SpringContextHolder.getBean(ClientMtrService.class);

    static UserRepoService userRepoService = SpringContextHolder.getBean(UserRepoService.class);


}
