/*
 * Sets the contract for sending batches of event records to the cloud and for supplying a
 * BasicDataDTO; the meanings of the results are left to implementations.
 */
package com.jaltatia.omada.datatrack.datacloud;

import com.jaltatia.omada.datatrack.datacollect.model.common.BasicDataDTO;
import com.jaltatia.omada.datatrack.datacollect.model.common.EventDataDTO;

import java.util.List;

/**
 * Cloud Upload Service.
 */
public interface DataCloudService {

    /**
     * 上传事件
     *
     * @param eventDatas EventDataDTO的List
     */
    boolean uploadEvents(List<EventDataDTO> eventDatas);


    BasicDataDTO getBasicData();
}
