/*
 * Restore hook for per-site notification settings whose clear step does nothing, so nothing is
 * removed beforehand.
 */
package com.jaltatia.omada.service.log.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

/**
 * 还原私有通知设置附加操作
 */
@KeepClassNameAndSetter
public class NotificationSettingRestoreAssistUnit extends RestoreAssistUnit {

  @Override
  public void clear() {
    // 这里面没有索要启动的任何操作
  }
}
