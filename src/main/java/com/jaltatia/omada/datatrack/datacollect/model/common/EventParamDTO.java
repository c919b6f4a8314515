/*
 * Base for every event parameter, carrying the no-split default of splitData.
 */
package com.jaltatia.omada.datatrack.datacollect.model.common;

import com.jaltatia.omada.datatrack.datacollect.handler.UploadDataHandler;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.Collections;
import java.util.List;

public class EventParamDTO extends CommonCloneable implements DataSplitter {

    @Override
    public List<EventDataDTO> splitData(EventDataDTO eventDataDTO, UploadDataHandler uploadDataHandler) {
        // Ignores the handler and returns the given event alone, however large it is.
        return Collections.singletonList(eventDataDTO);
    }
}
