/*
 * Passes the injected MongoTemplate to the entry, which works out the free number itself. The two
 * methods differ only in the external value they forward.
 */
package com.jaltatia.omada.domain.repository.omada.global;

import com.jaltatia.omada.domain.entity.omada.IEntry;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.stereotype.Repository;

/**
 * Hands out entry ids: each entry draws a number not yet used within its site (see
 * IEntry.getAvailableNum).
 */
@Repository
public class MongoSequenceRepository {

    /**
     * The qualifier selects the bean named mongoTemplate, the same bean
     * GlobalSettingRepositoryCustomImpl uses.
     */
    @Autowired
    @Qualifier("mongoTemplate")
    private MongoTemplate mongoTemplate;

    public Integer getSequenceStartNumber(String site, IEntry entry) {
        // Forwards null as external, so entries numbered without a host entry take this path.
        return entry.getAvailableNum(site, mongoTemplate, null);
    }

    /**
     * Same, for entries whose id is unique within a host entry (for example a VPN user within its
     * VPN) passed as external.
     */
    public Integer getStartNumberWithExternalParam(String site, IEntry entry, Object external) {
        return entry.getAvailableNum(site, mongoTemplate, external);
    }
}
