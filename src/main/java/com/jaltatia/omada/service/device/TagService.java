/*
 * Contract for device tags: replacing one device's tag set within a site, and assigning tags to
 * devices for a new site.
 */
package com.jaltatia.omada.service.device;

import com.jaltatia.omada.common.error.OperationResponse;

import java.util.List;
import java.util.Set;

public interface TagService {
    OperationResponse updateTags(String site, String mac, Set<String> tags);

    void assignTags(String newSite, List<String> macs);
}
