/*
 * Migrates per-site log settings from an older backup format into the current alert and remote-log
 * settings. restore walks the site keys and looks up each site's legacy log setting and its
 * matching log-email schedule. It hands both to restoreAlertSetting and restoreRemoteLogSetting.
 * Each of those loads the existing record for the site, overwrites its fields, saves it through
 * SiteSettingRepository and refreshes LogSettingCache for that site.
 */
package com.jaltatia.omada.service.log.backup.restore;

import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.overdue.OverdueRestoreUnit;
import com.jaltatia.omada.backup.overdue.dto.v310.LogSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.schedule.LogEmailScheduleOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.schedule.ScheduleTimeOverdue;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.setting.AlertSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.RemoteLogSettingDO;
import com.jaltatia.omada.domain.repository.omada.site.setting.AlertSettingRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.RemoteLogSettingRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.SiteSettingRepository;
import com.jaltatia.omada.service.log.cache.LogSettingCache;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.util.CastUtils;
import org.springframework.util.CollectionUtils;

import com.jaltatia.omada.backup.overdue.key.BackupKey;
/**
 * OMADA日志相关设置的旧版本数据恢复
 */
@KeepClassNameAndSetter
public class OmadaLogRestoreUnitV30100 extends OverdueRestoreUnit {

  @Autowired
  private SiteSettingRepository siteSettingRepository;
  @Autowired
  private AlertSettingRepository alertSettingRepository;
  @Autowired
  private RemoteLogSettingRepository remoteLogSettingRepository;

  @Override
  public void restore(ImmutableMap<String, Object> settings) throws RestoreException {
    List<String> siteKeys = CastUtils.cast(settings.get("siteKey"));
    //日志邮件自动发送
    List<LogEmailScheduleOverdue> alerts = (List<LogEmailScheduleOverdue>) settings.get(BackupKey.SCHEDULE_LOG_EMAIL.getValue());

    //找到日志相关的对象，日志设置（RemoteLogSettingDO，AlertSettingDO），然后把值设置到新的配置中去
    for (String site : siteKeys) {
      LogSettingOverdue logSetting = (LogSettingOverdue) settings.get(BackupKey.KEY_LOG.withSuffix(site));
      LogEmailScheduleOverdue alert = null;
      if (!CollectionUtils.isEmpty(alerts)) {
        // The loop does not stop on a match, so if several schedules name the site, the last one
        // is used; with no schedules, alert stays null.
        for (LogEmailScheduleOverdue schedule : alerts) {
          if (site.equals(schedule.getSite())) {
            alert = schedule;
          }
        }
      }
      // Sites without a legacy log setting are skipped, and their alert and remote-log records are
      // left untouched.
      if (logSetting == null) {
        continue;
      }
      restoreAlertSetting(logSetting, alert, site);
      restoreRemoteLogSetting(logSetting, site);
    }
  }

  /**
   * 根据日志的自动邮件进行恢复
   *
   * @param logSetting 日志设置
   * @param logEmailScheduleOverdue 计划相关信息
   */
  public void restoreAlertSetting(LogSettingOverdue logSetting, LogEmailScheduleOverdue logEmailScheduleOverdue, String site) throws RestoreException {
    // A record for the key "alert" and the site must already exist; this method updates it and
    // never creates one.
    AlertSettingDO setting = (AlertSettingDO) alertSettingRepository.findByKeyAndSite("alert", site);
    setting.setKey("alert");
    setting.setSite(logSetting.getSite());
    setting.setEnable(logSetting.getAutoMailEnable());
    boolean delaySettingEnable = false;
    // The schedule applies only when its site equals the legacy setting's own site, which may
    // differ from the loop's site key.
    if (logEmailScheduleOverdue != null && logEmailScheduleOverdue.getSite().equals(logSetting.getSite())) {
      ScheduleTimeOverdue scheduleTime = logEmailScheduleOverdue.getScheduleTime();
      delaySettingEnable = true;
      setting.setDelayEnable(true);
      // Delays are in seconds. Example: an Hourly schedule with hour 6 gives 6*60*60 = 21600, and
      // an hour outside 1 to 24 falls back to 3600. Daily gives 86400, Weekly 604800 and Monthly
      // 2592000 (30 days).
      switch (scheduleTime.getTimingType()) {
        case Hourly:
          if (scheduleTime.getHour() > 0 && scheduleTime.getHour() < 25) {
            setting.setDelay(scheduleTime.getHour() * 60 * 60); //小时
          } else {
            setting.setDelay(60 * 60);//默认一个小时
          }
          break;
        case Daily:
          setting.setDelay(24 * 60 * 60);
          break;
        case Weekly:
          setting.setDelay(7 * 24 * 60 * 60);
          break;
        case Monthly:
          setting.setDelay(30 * 24 * 60 * 60);
          break;
        default:
          setting.setDelay(1 * 60);
          break;
      }
    }
    // Without a usable schedule, the delay is switched off and left at 60 seconds.
    if (!delaySettingEnable) {
      setting.setDelay(1 * 60); //默认1分钟
      setting.setDelayEnable(delaySettingEnable);
    }
    //还原site
    setting.setSite(site);
    siteSettingRepository.save(setting);
    LogSettingCache.cacheAlertSetting(setting.getSite(), setting);
  }

  public void restoreRemoteLogSetting(LogSettingOverdue logSetting, String site) throws RestoreException {
    // As with the alert record, a "remoteLog" record must already exist for the site.
    RemoteLogSettingDO setting = (RemoteLogSettingDO) remoteLogSettingRepository.findByKeyAndSite("remoteLog", site);
    setting.setKey("remoteLog");
    setting.setSite(logSetting.getSite());
    setting.setEnable(logSetting.getServerEnable());
    setting.setHost(logSetting.getLogServerIp());
    setting.setPort(logSetting.getLogServerPort());
    setting.setMoreClientLog(logSetting.getLogClientDetailLS());
    //还原site
    setting.setSite(site);
    siteSettingRepository.save(setting);
    LogSettingCache.cacheRemoteLogSetting(setting.getSite(), setting);
  }

}
