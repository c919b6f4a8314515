package com.jaltatia.omada.backup.overdue;

import com.fasterxml.jackson.core.JsonParser;
import com.jaltatia.omada.common.cache.CacheMap;
import com.jaltatia.omada.common.error.OperationResponse;

import java.io.IOException;

/**
 * Reads part of the backup stream into the cache. It must leave the parser advanced or closed so
 * the load loop makes progress.
 */
public interface LoadFileHandler {

    /**
     * load into.
     *
     * @param jp    the json parser
     * @param cache the cache
     * @return the operation response
     * @throws IOException the exception
     */
    OperationResponse loadInto(JsonParser jp, CacheMap<String, Object> cache)
            throws IOException;

}
