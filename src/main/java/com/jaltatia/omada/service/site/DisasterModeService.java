/*
 * Reads and sets a site's disaster mode. The getter returns a boxed Integer, while the setter
 * takes a primitive boolean.
 */
package com.jaltatia.omada.service.site;

import com.jaltatia.omada.common.error.OperationResponse;

public interface DisasterModeService {

    Integer getDisasterMode(String siteId);

    OperationResponse setDisasterMode(String siteId, boolean disasterModeEnabled);
}
