package com.jaltatia.omada.datatrack.datacollect.model.common;

import com.jaltatia.omada.datatrack.datacollect.handler.UploadDataHandler;

import java.util.List;

/**
 * Lets each event parameter type decide how an oversized event is broken into smaller events for
 * upload.
 */
public interface DataSplitter {

    /**
     * split oversize data
     *
     * @param eventDataDTO      sub event
     * @param uploadDataHandler {@link UploadDataHandler}
     * @return event data list
     */
    List<EventDataDTO> splitData(EventDataDTO eventDataDTO, UploadDataHandler uploadDataHandler);
}
