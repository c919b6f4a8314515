/*
 * Reads the client statistics object back from a backup and saves its records into the four
 * granularity repositories, each capped by its own client quota. restore walks the parser until
 * the object ends. Each of the four known field names hands the parser, still on that name, to
 * restoreClientStatRecords along with the matching repository, entity class and quota. That helper
 * consumes the field's whole array, so when it returns the outer loop resumes just after it.
 */
package com.jaltatia.omada.service.statistic.backup.client;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.domain.entity.data.statistic.BaseClientStatDO;
import com.jaltatia.omada.domain.entity.data.statistic.ClientStat5MinDO;
import com.jaltatia.omada.domain.entity.data.statistic.ClientStatDailyDO;
import com.jaltatia.omada.domain.entity.data.statistic.ClientStatHourlyDO;
import com.jaltatia.omada.domain.entity.data.statistic.ClientStatWeeklyDO;
import com.jaltatia.omada.domain.repository.data.statistic.BaseClientStatRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStatHourlyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStatWeeklyRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class ClientStatRestoreUnitV40000 extends RestoreUnit {

    @Autowired
    private ClientStat5MinRepository stat5MinRepository;
    @Autowired
    private ClientStatHourlyRepository hourlyRepository;
    @Autowired
    private ClientStatDailyRepository dailyRepository;
    @Autowired
    private ClientStatWeeklyRepository weeklyRepository;

    @Override
    @SuppressWarnings("unchecked")
    public void restore(BackupReader backupReader, String[] fieldsFilter, Map<RestoreKey, Object> specialOptions) throws IOException, RestoreException {
        final JsonParser parser = backupReader.getParser();

        // The loop stops at the first END_OBJECT the parser reaches; because the helper consumes
        // each known field fully, that is normally the end of the client statistics object.
        while (JsonToken.END_OBJECT != parser.nextToken()) {
            // Only field names are acted on; value tokens reached by the loop are passed over.
            if (JsonToken.FIELD_NAME != parser.currentToken()) {
                continue;
            }

            final String currentFieldName = parser.getText();

            if ("clientStat5Min".equals(currentFieldName)) {
                // Each granularity takes its own limit from ClientQuota, so a full 5-minute table
                // does not stop hourly, daily or weekly records from being restored.
                restoreClientStatRecords(stat5MinRepository, parser, ClientStat5MinDO.class, ClientQuota.get5MinQuota());
            } else if ("clientStatHourly".equals(currentFieldName)) {
                restoreClientStatRecords(hourlyRepository, parser, ClientStatHourlyDO.class, ClientQuota.getHourlyQuota());
            } else if ("clientStatDaily".equals(currentFieldName)) {
                restoreClientStatRecords(dailyRepository, parser, ClientStatDailyDO.class, ClientQuota.getDailyQuota());
            } else if ("clientStatWeekly".equals(currentFieldName)) {
                restoreClientStatRecords(weeklyRepository, parser, ClientStatWeeklyDO.class, ClientQuota.getWeeklyQuota());
            }
        }

    }

    // records beyond the remaining quota are still read from the stream but not saved
    @SuppressWarnings("unchecked")
    private <E extends BaseClientStatDO> void restoreClientStatRecords(BaseClientStatRepository<E> repository, JsonParser parser, Class<E> clazz, int limit) throws IOException {
        // The quota is measured against what count() reports before this restore; for example, a
        // limit of 10000 with 9500 already stored leaves 500 to restore.
        final long currentCount = repository.count();
        long restoredCount = 0;

        // This is negative when the repository already holds more than limit; restoredCount starts
        // at 0 and is already at or above it, so nothing is saved.
        final long remainingQuota = limit - currentCount;

        parser.nextToken(); // move current to "["
        // The buffer is sized to the batch of 1000 that is flushed below.
        List<E> chunk = new ArrayList<>(1000);

        while (parser.nextToken() != JsonToken.END_ARRAY) {
            // readValueAs consumes the whole element and leaves the parser on its last token,
            // which is why records past the quota must still be read: the next nextToken then
            // lands on the following element or the closing bracket.
            final E record = parser.readValueAs(clazz);

            if (restoredCount >= remainingQuota) {
                continue;
            }

            // The id is cleared so each record is saved without an id carried over from the
            // backup.
            record.setId(null);

            chunk.add(record);
            restoredCount++;

            // Saves in batches of 1000; for example, 2500 kept records go out as 1000, then 1000,
            // then 500 in the final save below.
            if (chunk.size() >= 1000) {
                repository.saveAll(chunk);
                chunk.clear();
            }
        }

        // Flushes what is left; this also runs when the buffer is empty, for example when the
        // quota was used up before the first record.
        repository.saveAll(chunk);
    }
}
