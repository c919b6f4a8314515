/*
 * Fetches five statistics retention units from the Spring context and registers each in
 * UnitRegistry under its DataType. registerRetentionUnits reads the beans through
 * SpringContextHolder when called, so those beans must already exist.
 */
package com.jaltatia.omada.service.statistic.dataretention;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.dataretention.RetentionUnit;
import com.jaltatia.omada.dataretention.registry.UnitRegistry;
import com.jaltatia.omada.dataretention.types.DataType;

/**
 * statistics retention units registrar
 */
public final class DataRetentionRegistrar {

    /**
     * Register the statistics data retention units.
     */
    public static void registerRetentionUnits() {
        // The first four units delete rows whose time is at or below the value passed to
        // purgeExpired.
        ApStatDataRetention apStatRetention = (ApStatDataRetention) SpringContextHolder.getBean(ApStatDataRetention.class);
        UnitRegistry.register(DataType.AP_STATISTICS, apStatRetention);

        OswStatDataRetention oswStatRetention = (OswStatDataRetention) SpringContextHolder.getBean(OswStatDataRetention.class);
        UnitRegistry.register(DataType.OSW_STATISTICS, oswStatRetention);

        OsgStatDataRetention osgStatRetention = (OsgStatDataRetention) SpringContextHolder.getBean(OsgStatDataRetention.class);
        UnitRegistry.register(DataType.OSG_STATISTICS, osgStatRetention);

        SpeedTestDataRetention speedTestRetention = (SpeedTestDataRetention) SpringContextHolder.getBean(SpeedTestDataRetention.class);
        UnitRegistry.register(DataType.TEST_SPEED_STATISTICS, speedTestRetention);

        // This bean is cast to the RetentionUnit interface rather than to its own class,
        // since registration needs only the handler type.
        RetentionUnit clientStatRetention = (RetentionUnit) SpringContextHolder.getBean(ClientStatRetentionUnit.class);
        // This unit treats time as a retention period in seconds instead, and empties every table
        // when its flag is false.
        UnitRegistry.register(DataType.CLIENT_STATISTICS, clientStatRetention);
    }

    private DataRetentionRegistrar() {
    }
}
