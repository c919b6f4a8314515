/*
 * Exercises DataRetentionServiceImpl's two purges. deleteExpiredFiles is pointed at a temporary
 * home through the eap.home system property and must remove only the dated logs older than the
 * retention in days, leaving recent and undated files. purgeHistory with zero retention and
 * clients data off must call clearAll on every unit registered in UnitRegistry, in registration
 * order.
 */
package com.jaltatia.omada.dataretention;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.dataretention.dataretention.impl.DataRetentionServiceImpl;
import com.jaltatia.omada.dataretention.registry.UnitRegistry;
import com.jaltatia.omada.dataretention.types.DataType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class DataRetentionServiceImplTest {

    /**
     * The 24L keeps the day in long arithmetic, so 200 * DAY, 17,280,000,000 ms, does not overflow
     * int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    void deletesOnlyTheLogsOlderThanTheRetentionAndKeepsAllAtZero() throws Exception {
        Path home = Files.createTempDirectory("omada-retention");
        Path logs = Files.createDirectories(home.resolve("logs"));
        // eap.home is a JVM-wide property, so it stays set for any later test in the same process.
        System.setProperty("eap.home", home.toString());
        long now = System.currentTimeMillis();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Path old = Files.createFile(logs.resolve("server_" + day.format(new Date(now - 200 * DAY)) + ".log"));
        Path recent = Files.createFile(logs.resolve("server_" + day.format(new Date(now - 10 * DAY)) + ".log"));
        // A mongod log whose name carries its date in a different pattern from the server logs,
        // far past any retention.
        Path oldMongod = Files.createFile(logs.resolve("mongod.log.2000-01-01T00-00-00"));
        Path other = Files.createFile(logs.resolve("server.log"));
        DataRetentionServiceImpl service = new DataRetentionServiceImpl();

        // Zero days keeps everything, so the 200-day-old log must survive this call.
        service.deleteExpiredFiles(now, 0);
        assertTrue(Files.exists(old));

        // With 180 days the 200-day server log and the year-2000 mongod log go, while the 10-day
        // log and server.log, whose name carries no date, stay.
        assertEquals(OperationResponse.SUCCESS, service.deleteExpiredFiles(now, 180));
        assertFalse(Files.exists(old));
        assertFalse(Files.exists(oldMongod));
        assertTrue(Files.exists(recent));
        assertTrue(Files.exists(other));
    }

    @Test
    void zeroRetentionWithClientsDataOffClearsEveryRegisteredUnit() {
        List<DataType> cleared = new ArrayList<>();
        for (DataType type : new DataType[] {DataType.CLIENT_HISTORY, DataType.KNOWN_CLIENT}) {
            // Each unit overrides only clearAll and records its type, so both the calls and their
            // order can be checked.
            UnitRegistry.register(type, new RetentionUnitAdapter() {
                @Override
                public void clearAll() {
                    cleared.add(type);
                }
            });
        }
        new DataRetentionServiceImpl().purgeHistory(0, false);
        assertEquals(List.of(DataType.CLIENT_HISTORY, DataType.KNOWN_CLIENT), cleared);
    }
}
