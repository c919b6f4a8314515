package com.jaltatia.omada.service.statistic.dataretention;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.dataretention.DataRetentionHandler;
import com.jaltatia.omada.dataretention.registry.DataRetentionRegistry;
import com.jaltatia.omada.dataretention.type.DataRetentionType;

/**
 * statistics retention units registrar
 */
public final class DataRetentionRegistrar {

    /**
     * Register the statistics data retention units.
     */
    public static void registerRetentionUnits() {
        // Must run only after the Spring context is ready, because every unit is looked up as a
        // bean.
        ApStatDataRetention apStatRetention = (ApStatDataRetention) SpringContextHolder.getBean(ApStatDataRetention.class);
        DataRetentionRegistry.register(DataRetentionType.AP_STAT, apStatRetention);

        OswStatDataRetention oswStatRetention = (OswStatDataRetention) SpringContextHolder.getBean(OswStatDataRetention.class);
        DataRetentionRegistry.register(DataRetentionType.OSW_STAT, oswStatRetention);

        OsgStatDataRetention osgStatRetention = (OsgStatDataRetention) SpringContextHolder.getBean(OsgStatDataRetention.class);
        DataRetentionRegistry.register(DataRetentionType.OSG_STAT, osgStatRetention);

        SpeedTestDataRetention speedTestRetention = (SpeedTestDataRetention) SpringContextHolder.getBean(SpeedTestDataRetention.class);
        DataRetentionRegistry.register(DataRetentionType.SPEED_TEST, speedTestRetention);

        // This bean is cast to the DataRetentionHandler interface rather than to its own class,
        // since registration needs only the handler type.
        DataRetentionHandler clientStatRetention = (DataRetentionHandler) SpringContextHolder.getBean(ClientStatRetentionUnit.class);
        DataRetentionRegistry.register(DataRetentionType.CLIENT_STAT, clientStatRetention);
    }

    private DataRetentionRegistrar() {
    }
}
