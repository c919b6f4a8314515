package com.jaltatia.omada.service.site.firewall.service;

import com.jaltatia.omada.apigateway.api.service.configure.site.DragSortIndexVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo.UrlFilteringVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.device.monitor.manage.message.setting.MultiSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.domain.entity.omada.site.IPGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;

/**
 * The service interface for url filtering.
 *
 */
public interface UrlFilteringService {

    /**
     * add url filtering.
     *
     * @param urlFilteringVO the url filtering
     * @return the operation response
     */
    OperationResponse addUrlFiltering(UrlFilteringVO urlFilteringVO);

    /**
     * edit url filtering.
     *
     * @param urlFilteringVO the url filtering
     * @return the operation response
     */
    OperationResponse editUrlFiltering(UrlFilteringVO urlFilteringVO);

    /**
     * delete url filtering.
     *
     * @param site the site
     * @param id the id
     * @return the operation response
     */
    OperationResponse deleteUrlFiltering(String site, String id);

    /**
     * sort url filtering.
     *
     * @param dragSortIndexVO the drag sort index vo
     * @return the operation response
     */
    OperationResponse sortUrlFilterings(DragSortIndexVO dragSortIndexVO);

    /**
     * on lan network removed.
     *
     * @param config the config
     */
    void onLanNetworkRemoved(LanNetworkDO config);

    /**
     * check ip group in use.
     *
     * @param ipGroup the ip group
     * @return the operation response
     */
    OperationResponse checkIpGroupInUse(IPGroupDO ipGroup);

    /**
     * on ssid removed.
     *
     * @param ssid the ssid
     */
    void onSsidRemoved(SsidDO ssid);


    /**
     * on ssid changed.
     *
     * @param oldConfig          the old config
     * @param newConfig          the new config
     * @param wlanSettingMessage the wlan setting message
     */
    void onSsidChanged(SsidDO oldConfig, SsidDO newConfig, MultiSettingContainer<EapSettingType> wlanSettingMessage);
}
