/*
 * Keeps a copy of the stored global notification setting (id "globalNotification") in the shared
 * restore cache so it can be put back later. saveSnapshot must run before restoreSnapshot.
 * restoreSnapshot then writes the copy back to the repository and LogSettingCache, or, when no
 * copy was cached, deletes the record and clears the cached setting.
 */
package com.jaltatia.omada.service.log.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.global.setting.GlobalNotificationSettingDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.GlobalNotificationSettingRepository;
import com.jaltatia.omada.service.log.cache.LogSettingCache;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 全局通知设置还原计划-附加操作
 */
@KeepClassNameAndSetter
public class GlobalNotificationRestoreAssistUnit extends RestoreAssistUnit {

  @Autowired
  private GlobalNotificationSettingRepository globalNotificationSettingRepository;

  /**
   * Nothing needs removing before a restore of this setting.
   */
  @Override
  public void clear() {

  }

  @Override
  public void saveSnapshot(Map<RestoreKey, Object> cache) {
    //获取已有的全局消息通知设置，留作备份使用
    // When no record exists, nothing is stored, so restoreSnapshot removes the restored record
    // again.
    globalNotificationSettingRepository.findById("globalNotification")
            .ifPresent(g -> cache.put(RestoreKey.GLOBAL_NOTIFICATION, g));
  }

  /**
   * 将缓存中的设置写回数据库并刷新设置缓存
   */
  @Override
  public void restoreSnapshot(Map<RestoreKey, Object> cache) {
    GlobalNotificationSettingDO g = (GlobalNotificationSettingDO) cache.get(RestoreKey.GLOBAL_NOTIFICATION);
    if (g == null) {
      globalNotificationSettingRepository.deleteById("globalNotification");
      // The in-memory setting is cleared too, so it does not keep serving the deleted record.
      LogSettingCache.setGlobalSetting(null);
      return;
    }
    globalNotificationSettingRepository.save(g);
    LogSettingCache.setGlobalSetting(g);
  }
}
