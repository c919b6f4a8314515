package com.jaltatia.omada.manager.repository.site;

import java.util.List;

/**
 * Removes devices from the tags of a site.
 */
public interface TagRepoService {
    void removeMacsFromTags(String siteId, List<String> macs);
}
