/*
 * Empties the business log store before a restore by deleting every log and then resetting
 * OmadaLogServiceImpl's counters, so the restore starts from an empty state.
 */
package com.jaltatia.omada.service.log.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.data.OmadaLogRepository;
import com.jaltatia.omada.service.log.impl.OmadaLogServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 业务日志-附加操作
 */
@KeepClassNameAndSetter
public class OmadaLogRestoreAssistUnit extends RestoreAssistUnit {
  @Autowired
  private OmadaLogRepository omadaLogRepository;

  /**
   * 将想要恢复的数据清空，恢复到一个初始状态
   */
  @Override
  public void clear() {
    omadaLogRepository.deleteAll();
    OmadaLogServiceImpl.resetCounters();
  }

}
