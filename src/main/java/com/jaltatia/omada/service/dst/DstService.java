package com.jaltatia.omada.service.dst;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.embed.DstPO;
import com.jaltatia.omada.manager.cache.dst.DstInfo;

public interface DstService {
    /**
     * Save dst configuration and publish task, this method check if the new DstPO will activate dst immediately
     *
     * @param newDstPO new configuration po
     * @param timeZoneId TimeZoneId
     * @param siteKey site key
     */
    OperationResponse saveDst(DstPO newDstPO, String timeZoneId, String siteKey);

    /**
     * Save global dst
     *
     * @param globalDstPO global dst to be saved
     * @param timeZoneId the timezone id
     * @return {@link OperationResponse}
     */
    OperationResponse saveGlobalDst(DstPO globalDstPO, String timeZoneId);

    /**
     * Refresh DST of a site after start time or end time.
     *
     * @param timeZoneId TimeZoneId
     * @param siteKey site key
     */
    void refreshDst(String timeZoneId, String siteKey);

    /**
     * A siteKey of "global" yields a global event. Any other key yields a site event that carries
     * that key.
     */
    void publishDstEvent(String siteKey, String timeZoneId, DstInfo dstInfo, boolean isConfigChanged, boolean isStatusChanged);

    /**
     * Encodes dstInfo once and sends that same config to the site's switches, its gateway if one
     * exists, and its access points.
     */
    void sendDstConfig(String siteKey, DstInfo dstInfo);
}
