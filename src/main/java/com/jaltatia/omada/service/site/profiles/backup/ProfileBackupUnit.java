/*
 * Supplies the data written to a backup for one site's profiles: resolveData gathers the site's
 * schedules, MAC filters, IP groups, IP-port groups and rate-limit profiles into one ProfileDTO.
 * The five repositories are injected by Spring, so the unit only works as a bean taken from the
 * context, which is how the registrar obtains it.
 */
package com.jaltatia.omada.service.site.profiles.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.IPGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPPortGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.MacFilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.RateLimitProfileRepository;
import com.jaltatia.omada.domain.repository.omada.site.ScheduleRepository;
import com.jaltatia.omada.service.site.profiles.backup.dto.ProfileDTO;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class ProfileBackupUnit extends BackupUnit<ProfileDTO> {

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

  /**
   * Runs one findBySite query per repository and stores each result list as returned, so the DTO
   * is put together from five separate reads rather than one query.
   */
  protected ProfileDTO buildProfileDto(String site) {
    ProfileDTO dto = new ProfileDTO();

    dto.setSchedules(scheduleRepository.findBySite(site));
    dto.setMacFilters(macFilterRepository.findBySite(site));
    dto.setIpGroups(ipGroupRepository.findBySite(site));
    dto.setIpPortGroups(ipPortGroupRepository.findBySite(site));
    dto.setRateLimitProfiles(rateLimitProfileRepository.findBySite(site));

    return dto;
  }

  @Override
  protected Object resolveData(String s) throws IOException, BackupException {
    return buildProfileDto(s);
  }
}
