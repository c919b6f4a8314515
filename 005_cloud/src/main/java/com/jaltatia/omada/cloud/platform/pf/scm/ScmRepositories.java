package com.jaltatia.omada.cloud.platform.pf.scm;

import com.jaltatia.omada.common.spring.SpringBeans;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.manager.log.OmadaLogRepoService;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;

// beans shared by the handlers, looked up once when the class is loaded
class ScmRepositories {


    private ScmRepositories() {
    }

    static DeviceRepository deviceRepository = SpringBeans.getBean(DeviceRepository.class);

    static OmadaLogRepoService omadaLogRepoService = SpringBeans.getBean(OmadaLogRepoService.class);

    static SiteRepoService siteRepoService = SpringBeans.getBean(SiteRepoService.class);

    static ClientMtrService clientMtrService = SpringBeans.getBean(ClientMtrService.class);


}
