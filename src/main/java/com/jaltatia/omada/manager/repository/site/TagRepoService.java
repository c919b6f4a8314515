package com.jaltatia.omada.manager.repository.site;

import java.util.List;

/**
 * Tag updates for the listed sites, keyed by the old name.
 */
public interface TagRepoService {
    void updateTags(String oldTagName, List<String> siteIds);
}
