package com.jaltatia.omada.service.site.map;

import com.jaltatia.omada.common.error.OperationResponse;

/**
 * Site map operations. Deleting is refused when it would leave a site without any map, or when
 * devices are still bound to the site's maps.
 */
public interface MapService {
    /**
     * delete a map of the site; if it was the last visited map, the first remaining map becomes the last visited one.
     * @param site the site
     * @param mapId map id
     * @return operation response
     */
    OperationResponse deleteMap(String site, String mapId);

    /**
     * delete all maps in the site
     *
     * @param site the site
     * @return true if delete success, false if devices are still bound to a map
     */
    boolean deleteSiteMaps(String site);

    /**
     * create the default map of the site
     * @param site the site
     */
    void createDefaultMap(String site);
}
