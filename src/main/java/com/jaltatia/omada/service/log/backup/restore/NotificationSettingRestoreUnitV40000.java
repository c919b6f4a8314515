/*
 * Restores one site's notification setting from a v40000 backup. restore reads the backup DTO and
 * buildSetting turns it into a NotificationSettingDO. That object holds one entry per non-global
 * log type known to LogTypeCache, and restore saves it through SiteSettingRepository.
 */
package com.jaltatia.omada.service.log.backup.restore;

import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.log.LogTypeCache;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.setting.NotificationSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.NotificationDO;
import com.jaltatia.omada.domain.repository.omada.site.setting.SiteSettingRepository;
import com.jaltatia.omada.service.log.dto.NotificationBackupDTO;
import com.jaltatia.omada.service.log.dto.NotificationSettingBackupDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 还原进入私有通知设置
 */
@KeepClassNameAndSetter
public class NotificationSettingRestoreUnitV40000 extends RestoreUnit {

  @Autowired
  private SiteSettingRepository siteSettingRepository;

  @Override
  public void restore(BackupReader baseBackupReader, String[] backupEntries, Map<RestoreKey, Object> cache) throws IOException {
    NotificationSettingBackupDTO dto = baseBackupReader.read(NotificationSettingBackupDTO.class);
    siteSettingRepository.save(buildSetting(dto));
  }

  /**
   * Public so a setting can be built from a DTO without reading a backup; this method saves
   * nothing itself.
   */
  public NotificationSettingDO buildSetting(NotificationSettingBackupDTO dto) {
    List<NotificationBackupDTO> ndtos = dto.getNotifications();
    Map<String, NotificationBackupDTO> map = new HashMap<>();
    // Duplicate keys in the backup collapse to the last entry.
    ndtos.forEach(n -> map.put(n.getKey(), n));

    List<NotificationDO> notifications = new ArrayList<>();
    //还原的时候，看缓存的日志，如果有备份中的同日志类型数据则复用，没有的话设置默认的值
    LogTypeCache.getLogTypes().forEach((key, logType) -> {
      // This is the inverse of the global unit's filter: only types whose global flag is not TRUE,
      // including null, are kept.
      if (Boolean.TRUE.equals(logType.getGlobal())) {
        return;
      }
      NotificationBackupDTO ndto = map.get(key);
      NotificationDO notification = new NotificationDO();
      notification.setKey(key);
      // A log type missing from the backup gets its default alert, event and email flags; backup
      // entries for types no longer in LogTypeCache are dropped.
      if (ndto == null) {
        notification.setAlert(logType.getDefaultAlert());
        notification.setEvent(logType.getDefaultEvent());
        notification.setEmail(logType.getDefaultEmail());
      } else {
        notification.setAlert(ndto.getAlert());
        notification.setEvent(ndto.getEvent());
        notification.setEmail(ndto.getEmail());
      }
      notifications.add(notification);
    });
    // A fresh object is built, so no other fields of a stored setting are carried over; the key
    // "notifications" and the backup's site identify it.
    NotificationSettingDO ns = new NotificationSettingDO();
    ns.setKey("notifications");
    ns.setSite(dto.getSite());
    ns.setNotifications(notifications);
    return ns;
  }
}
