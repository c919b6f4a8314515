/*
 * Streams business logs from a v40000 backup's JSON array into the log store in batches of 1000,
 * capped by the log quota. It then resets OmadaLogServiceImpl's counters.
 */
package com.jaltatia.omada.service.log.backup.restore;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.domain.entity.data.OmadaLogDO;
import com.jaltatia.omada.domain.repository.data.OmadaLogRepository;
import com.jaltatia.omada.service.log.impl.OmadaLogServiceImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * OMADA v40000业务日志数据还原实现
 */
@KeepClassNameAndSetter
public class OmadaLogRestoreUnitV40000 extends RestoreUnit {

  @Autowired
  private OmadaLogRepository omadaLogRepository;

  @Override
  public void restore(BackupReader baseBackupReader, String[] logFiles, Map<RestoreKey, Object> cache) throws IOException {
    JsonParser jp = baseBackupReader.getJsonParser();

    long existCount = omadaLogRepository.count();
    // This is the room left under the quota. Example: a limit of 100000 with 99500 stored leaves
    // 500, and a negative result means nothing is inserted.
    long leftSize = ClientQuota.getMaxLogCount() - existCount;
    long insertCount = 0L;

    OmadaLogDO omadaLogDO;
    // Consumes the opening array token so the loop reads one element per step.
    jp.nextToken();
    List<OmadaLogDO> omadaLogSaves = new ArrayList<>(1000);
    while (jp.nextToken() != JsonToken.END_ARRAY) {
      // Every element is parsed even past the limit, so the parser keeps advancing to the closing
      // bracket.
      omadaLogDO = jp.readValueAs(OmadaLogDO.class);
      //已达到设备总限制
      if (insertCount >= leftSize) {
        continue;
      }
      // Clearing the id stops backed-up records from keeping their original ids.
      omadaLogDO.setId(null);
      omadaLogSaves.add(omadaLogDO);
      insertCount++;
      if (omadaLogSaves.size() >= 1000) {
        omadaLogRepository.saveAll(omadaLogSaves);
        omadaLogSaves.clear();
      }
    }
    omadaLogRepository.saveAll(omadaLogSaves);
    OmadaLogServiceImpl.resetCounters();
  }

}
