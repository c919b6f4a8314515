package com.jaltatia.omada.domain.entity.omada;

import org.springframework.data.mongodb.core.MongoTemplate;

/**
 * Implementations return an id not yet used within the given site.
 */
public interface IEntry {
    /**
     * Get an entry's random value who is the only identifier of the entry
     */
    Integer getAvailableNum(String siteId, MongoTemplate mongoTemplate, Object hostEntry);
}
