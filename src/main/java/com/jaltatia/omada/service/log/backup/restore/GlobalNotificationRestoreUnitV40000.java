/*
 * Restores the controller-wide notification setting from a v40000 backup. The reader overload only
 * parses the backup DTO and stores it in the static ValueCache under GLOBAL_NOTIFICATION; it
 * leaves the cache map and the repository alone. The object overload takes such a DTO and rebuilds
 * one notification entry per global log type known to LogTypeCache. It then saves the result over
 * the record with id "globalNotification".
 */
package com.jaltatia.omada.service.log.backup.restore;

import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.log.LogTypeCache;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.global.setting.GlobalNotificationSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.NotificationDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.GlobalNotificationSettingRepository;
import com.jaltatia.omada.service.log.dto.GlobalNotificationSettingBackupDTO;
import com.jaltatia.omada.service.log.dto.NotificationBackupDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

import com.jaltatia.omada.backup.cache.ValueCache;
/**
 * v40000全局通知设置备份DTO恢复
 */
@KeepClassNameAndSetter
public class GlobalNotificationRestoreUnitV40000 extends RestoreUnit {

  @Autowired
  private GlobalNotificationSettingRepository globalNotificationSettingRepository;

  @Override
  public void restore(BackupReader baseBackupReader, String[] backupEntries, Map<RestoreKey, Object> cache) throws IOException {
    GlobalNotificationSettingBackupDTO dto = baseBackupReader.read(GlobalNotificationSettingBackupDTO.class);
    ValueCache.put(RestoreKey.GLOBAL_NOTIFICATION, dto);
  }

  @Override
  public void restore(Object backupDTO, String[] backupEntries, Map<RestoreKey, Object> cache) throws IOException {
    GlobalNotificationSettingBackupDTO dto = (GlobalNotificationSettingBackupDTO) backupDTO;
    // 获取已有的全局消息通知设置
    GlobalNotificationSettingDO g = globalNotificationSettingRepository
        .findById("globalNotification")
        .orElse(new GlobalNotificationSettingDO());
    // setId
    g.setId("globalNotification");

    // 组装备份数据
    List<NotificationBackupDTO> ndtos = dto.getNotifications();
    Map<String, NotificationBackupDTO> map = new HashMap<>();
    // Indexing by key lets each log type find its backup entry; when keys are duplicated, the last
    // entry wins.
    ndtos.forEach(n -> map.put(n.getKey(), n));

    List<NotificationDO> notifications = new ArrayList<>();
    //还原的时候，看缓存的日志，如果有备份中的同日志类型数据则复用，没有的话设置默认的值
    LogTypeCache.getLogTypes().forEach((key, logType) -> {
      // Log types whose global flag is false or null are skipped here; the per-site notification
      // unit keeps those instead.
      if (!Boolean.TRUE.equals(logType.getGlobal())) {
        return;
      }
      NotificationBackupDTO ndto = map.get(key);
      NotificationDO notification = new NotificationDO();
      notification.setKey(key);
      // Example: if LogTypeCache holds global types A and B and the backup has A and C, the result
      // keeps A's backed-up flags, gives B its defaults and drops C.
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
    // The whole list is replaced, so entries the existing record had are not merged in.
    g.setNotifications(notifications);
    globalNotificationSettingRepository.save(g);
  }
}
