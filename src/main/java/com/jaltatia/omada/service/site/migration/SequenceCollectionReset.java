/*
 * Compatibility upgrade step that drops the whole mongosequence collection, documents and indexes
 * together, using the MongoTemplate bean that init looks up by name.
 */
package com.jaltatia.omada.service.site.migration;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;

import org.springframework.data.mongodb.core.MongoTemplate;

public class SequenceCollectionReset extends CompatibleBase {

    private MongoTemplate mongoTemplate;

    public SequenceCollectionReset(CompatibilityContext context) {
        super(context);
    }

    @Override
    protected void init() {
        this.mongoTemplate = (MongoTemplate) SpringContextHolder.getBean("mongoTemplate");
    }

    @Override
    public void upgrade() {
        // Nothing is checked first, and whatever the collection holds is discarded.
        mongoTemplate.dropCollection("mongosequence");
    }
}
