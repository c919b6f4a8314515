package com.jaltatia.omada.backup.overdue;

import com.fasterxml.jackson.core.JsonParser;
import com.jaltatia.omada.common.error.OperationResponse;

import java.io.IOException;

/**
 * Reads a v3.1.0 backup file from a JSON stream and reports whether it can be restored or why not.
 */
public interface RestoreV310LoadFileService {

    /**
     * load step.
     *
     * @param jp the json parser
     * @return the operation response
     * @throws IOException the exception
     */
    OperationResponse load(JsonParser jp) throws IOException;

}
