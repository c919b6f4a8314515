/*
 * Hands out a random entry id not yet held, within a site, by any stored document of the concrete
 * subclass's type; getAvailableNum retries MongoDB existence checks until a free id turns up or
 * the retry period passes, and then throws ServiceException.
 */
package com.jaltatia.omada.domain.entity.omada;

import com.jaltatia.omada.common.exception.ServiceException;
import com.jaltatia.omada.common.util.TimeUtil;

import lombok.Data;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.mapping.Field;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

@Data
public class BaseEntryDO implements IEntry {
    private static final long TIMEOUT_PERIOD = 15000L;

    @Field("entry_id")
    private Integer entryId;


    @Override
    public Integer getAvailableNum(String siteId, MongoTemplate mongoTemplate, Object hostEntry) {
        long startTs = System.currentTimeMillis();
        int n;
        Query query;
        boolean timeout;

        // Pick random ids until one is unused in the site or the timeout elapses
        do {
            // Yields 1 to Integer.MAX_VALUE: e.g. random 0.5 gives 1073741824.5, truncated to
            // 1073741824; the top end saturates on the int cast.
            n = (int) (Math.random() * Integer.MAX_VALUE + 1.0);
            query = new Query(Criteria.where("site").is(siteId).and("entry_id").is(n));
            timeout = TimeUtil.isTimedOutMillis(startTs, TIMEOUT_PERIOD);
        } while (mongoTemplate.exists(query, this.getClass()) && !timeout);

        if (timeout)
            throw new ServiceException("Failed to getAvailableNum, site:" + siteId + " class:" + this.getClass());

        return n;
    }
}
