/*
 * Declares the key-and-site finders that each setting repository inherits; @NoRepositoryBean stops
 * Spring Data from creating a bean for this generic interface itself.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting;

import java.util.List;

import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.Repository;

/**
 * Queries shared by the repositories of single site settings: each setting is one document per
 * setting key and site.
 */
@NoRepositoryBean
public interface SiteSettingCommonRepository<T, ID> extends Repository<T, ID> {

    T findByKeyAndSite(String key, String site);

    /**
     * Returns the documents for this key across all sites.
     */
    List<T> findByKey(String key);
}
