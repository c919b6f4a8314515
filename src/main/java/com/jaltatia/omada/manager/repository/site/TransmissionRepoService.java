/*
 * Contract for saving a site's transmission setting and deleting it by site id.
 */
package com.jaltatia.omada.manager.repository.site;

import com.jaltatia.omada.domain.entity.omada.site.TransmissionSettingDO;

public interface TransmissionRepoService {

    void saveTransmissionSetting(TransmissionSettingDO transmissionSettingDO);

    void deleteTransmissionSetting(String siteId);

}
