/*
 * Restores a site's profiles from a backup registered under BackupVersion.V2. It reads one
 * ProfileDTO through the BackupReader and saves schedules, MAC filters, IP groups, IP-port groups
 * and rate-limit profiles in that order, skipping any empty or absent list. Schedule time entries
 * and MAC address entries first receive new rule ids drawn from MongoSequenceRepository for the
 * parent record's site. The body matches the V0 restore unit line for line, but the two are
 * separate classes, so a change to one does not reach the other.
 */
package com.jaltatia.omada.service.site.profiles.backup.restore;

import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.ScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.MacAddressDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.MacFilterDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.ScheduleTimeDO;
import com.jaltatia.omada.domain.repository.omada.global.MongoSequenceRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPPortGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.MacFilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.RateLimitProfileRepository;
import com.jaltatia.omada.domain.repository.omada.site.ScheduleRepository;
import com.jaltatia.omada.service.site.profiles.backup.dto.ProfileDTO;

import java.io.IOException;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class ProfileRestoreUnitV40300 extends RestoreUnit {
  @Autowired
  private ScheduleRepository scheduleRepository;

  @Autowired
  private MacFilterRepository macFilterRepository;

  @Autowired
  private IPGroupRepository ipGroupRepository;

  @Autowired
  private IPPortGroupRepository ipPortGroupRepository;

  @Autowired
  private RateLimitProfileRepository rateLimitProfileRepository;

  @Autowired
  private MongoSequenceRepository mongoSequenceRepository;

  @Override
  public void restore(BackupReader reader, String[] _ignored, Map<RestoreKey, Object> map) throws IOException {
    ProfileDTO dto = reader.read(ProfileDTO.class);

    // Nothing is deleted, so a category missing from the backup leaves that category's existing
    // records in place.
    if (!CollectionUtils.isEmpty(dto.getSchedules())) {
      for (ScheduleDO scheduleDO : dto.getSchedules()) {
        if (!CollectionUtils.isEmpty(scheduleDO.getTimeList())) {
          for (ScheduleTimeDO scheduleTime : scheduleDO.getTimeList()) {
            // The site passed to the sequence comes from the schedule record, not from the restore
            // call.
            Integer ruleId = mongoSequenceRepository.getStartNumberWithExternalParam(scheduleDO.getSite(), scheduleTime, scheduleDO);
            scheduleTime.setRuleId(ruleId);
          }
        }
      }

      // Runs after all time entries have their new ids, so the saved schedules carry them.
      scheduleRepository.saveAll(dto.getSchedules());
    }
    if (!CollectionUtils.isEmpty(dto.getMacFilters())) {
      for (MacFilterDO macFilterDO : dto.getMacFilters()) {
        if (!CollectionUtils.isEmpty(macFilterDO.getMacList())) {
          for (MacAddressDO macAddressDO : macFilterDO.getMacList()) {
            // Each address draws its id with the site and the parent filter passed to the sequence
            // repository, before the filter list is saved.
            Integer ruleId = mongoSequenceRepository.getStartNumberWithExternalParam(macFilterDO.getSite(), macAddressDO, macFilterDO);
            macAddressDO.setRuleId(ruleId);
          }
        }
      }

      macFilterRepository.saveAll(dto.getMacFilters());
    }
    if (!CollectionUtils.isEmpty(dto.getIpGroups())) {
      // These three collections are written with the ids the backup already holds, because no
      // field is changed before saving.
      ipGroupRepository.saveAll(dto.getIpGroups());
    }
    if (!CollectionUtils.isEmpty(dto.getIpPortGroups())) {
      ipPortGroupRepository.saveAll(dto.getIpPortGroups());
    }
    if (!CollectionUtils.isEmpty(dto.getRateLimitProfiles())) {
      rateLimitProfileRepository.saveAll(dto.getRateLimitProfiles());
    }
  }
}
