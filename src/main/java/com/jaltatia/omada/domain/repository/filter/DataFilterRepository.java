/*
 * Subclasses differ from FilterRepository only in the template that gets injected.
 */
package com.jaltatia.omada.domain.repository.filter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.mongodb.core.MongoTemplate;

/**
 * FilterRepository over the data database: the queries run on the "mongoTemplateData" bean.
 */
public abstract class DataFilterRepository<T> extends FilterRepository<T> {

    @Override
    @Autowired
    public void setMongoTemplate(@Qualifier("mongoTemplateData") MongoTemplate mongoTemplate) {
        super.setMongoTemplate(mongoTemplate);
    }
}
