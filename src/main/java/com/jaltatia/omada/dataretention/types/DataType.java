package com.jaltatia.omada.dataretention.types;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keys for UnitRegistry. purgeHistory visits units in this declaration order, so reordering
 * constants changes the purge order.
 */
public enum DataType {
    OMADALOG,           //omadalog
    CLIENT_HISTORY,     //client_history
    KNOWN_CLIENT,       //known_client
    GUEST_AUTH_RECORD,  //guest authorization record
    AP_STATISTICS,      //ap_statistics
    OSW_STATISTICS,     //osw_statistics
    OSG_STATISTICS,     //osg_statistics
    CLIENT_STATISTICS,  //client_statistics
    TEST_SPEED_STATISTICS,    //test_speed_statistics
    RFPLANNING_HISTORY; //rfplanning history record
    private static final Logger log = LoggerFactory.getLogger(DataType.class);

}
