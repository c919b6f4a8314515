/*
 * Reads the association-time statistics object written by the backup side and stores its rows back
 * into the four granularity repositories. The main loop walks the object's tokens. Each recognised
 * array name hands the parser to one generic helper, together with the matching repository, entity
 * class and granularity quota from ClientQuota. The helper consumes the whole array, saving rows
 * in batches of 1000 until the quota left over after existing rows is used up. It leaves the
 * parser on the array's end, so the loop can continue to the next field.
 */
package com.jaltatia.omada.service.statistic.backup.client;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStat5MinPO;
import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStatDailyPO;
import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStatHourlyPO;
import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStatPO;
import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStatWeeklyPO;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStatHourlyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStatWeeklyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.BaseAssociationTimeStatRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class AssociationTimeStatRestoreUnitV40200 extends RestoreUnit {
    @Autowired
    private AssociationTimeStat5MinRepository fiveMinRepository;

    @Autowired
    private AssociationTimeStatHourlyRepository hourlyRepository;

    @Autowired
    private AssociationTimeStatDailyRepository dailyRepository;

    @Autowired
    private AssociationTimeStatWeeklyRepository weeklyRepository;

    /**
     * Expects the parser to be inside the statistics object and stops at the next END_OBJECT token
     * it sees. The associated site list and the restore data map are not read here.
     */
    @Override
    public void restore(BackupReader backupReader, String[] associatedSiteList, Map<RestoreKey, Object> siteRestoreData)
            throws IOException, RestoreException {
        JsonParser parser = backupReader.getParser();
        while (JsonToken.END_OBJECT != parser.nextToken()) {
            // Only field-name tokens are acted on, and names other than the four array names are
            // not dispatched.
            if (JsonToken.FIELD_NAME != parser.currentToken()) {
                continue;
            }
            String statName = parser.getText();
            if ("associationTimeStat5Min".equals(statName)) {
                restoreRepository(
                        fiveMinRepository,
                        parser,
                        AssociationTimeStat5MinPO.class,
                        ClientQuota.getAssociationTimeStat5MinLimit());
            } else if ("associationTimeStatHourly".equals(statName)) {
                restoreRepository(
                        hourlyRepository,
                        parser,
                        AssociationTimeStatHourlyPO.class,
                        ClientQuota.getAssociationTimeStatHourlyLimit());
            } else if ("associationTimeStatDaily".equals(statName)) {
                restoreRepository(
                        dailyRepository,
                        parser,
                        AssociationTimeStatDailyPO.class,
                        ClientQuota.getAssociationTimeStatDailyLimit());
            } else if ("associationTimeStatWeekly".equals(statName)) {
                restoreRepository(
                        weeklyRepository,
                        parser,
                        AssociationTimeStatWeeklyPO.class,
                        ClientQuota.getAssociationTimeStatWeeklyLimit());
            }
        }
    }


    /**
     * Precondition: the parser sits on the array's field name. allowTotalNum is the limit for this
     * granularity, and the repository's current count is subtracted from it.
     */
    private <E extends AssociationTimeStatPO> void restoreRepository(BaseAssociationTimeStatRepository<E> repository,
                                                                     JsonParser parser,
                                                                     Class<E> tClass,
                                                                     int allowTotalNum)
            throws IOException {
        // Rows already stored use up quota. With a limit of 10000 and 9500 existing rows, allowNum
        // is 500, so of 1200 backed-up rows the first 500 are saved. If existing rows already
        // exceed the limit, allowNum is negative and nothing is saved.
        long allowNum = allowTotalNum - repository.count();
        long restoreNum = 0;
        // Steps from the field name onto START_ARRAY, so the loop's first nextToken lands on the
        // first element.
        parser.nextToken();
        List<E> cacheList = new ArrayList<>(1000);
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            // Every element is read even after the quota is reached, so the parser still ends on
            // END_ARRAY and the caller's loop stays aligned with the next field.
            E statPO = parser.readValueAs(tClass);
            if (restoreNum >= allowNum) {
                continue;
            }
            // Clears any id read from the backup, so saved rows do not carry the backed-up
            // identifiers.
            statPO.setId(null);
            cacheList.add(statPO);
            restoreNum++;
            // Flushing every 1000 rows bounds the size of the in-memory list.
            if (cacheList.size() >= 1000) {
                repository.saveAll(cacheList);
                cacheList.clear();
            }
        }

        // Saves the final partial batch. The list is empty here when the saved count was an exact
        // multiple of 1000 or when nothing was allowed.
        repository.saveAll(cacheList);
    }
}
