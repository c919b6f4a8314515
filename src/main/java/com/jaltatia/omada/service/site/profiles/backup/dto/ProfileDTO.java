/*
 * Holds one site's profile collections. The backup unit fills it, and the V40000 and V40300
 * restore units read it back through BackupReader. Getters and setters only store and return list
 * references, with no defaulting or null handling, so a list absent from a backup stays null; for
 * that reason the restore units check each list with CollectionUtils.isEmpty.
 */
package com.jaltatia.omada.service.site.profiles.backup.dto;

import com.jaltatia.omada.domain.entity.omada.site.IPGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.IPPortGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;
import com.jaltatia.omada.domain.entity.omada.site.ScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.MacFilterDO;

import java.util.List;

public class ProfileDTO {

  private List<ScheduleDO> schedules;
  private List<MacFilterDO> macFilters;
  private List<IPGroupDO> ipGroups;
  private List<IPPortGroupDO> ipPortGroups;
  /**
   * Typed as RateLimitPO rather than a DO class, matching the list that
   * RateLimitProfileRepository.findBySite fills it with in the backup unit.
   */
  private List<RateLimitPO> rateLimitProfiles;

  public List<ScheduleDO> getSchedules() {
    return schedules;
  }

  public List<MacFilterDO> getMacFilters() {
    return macFilters;
  }

  public List<IPGroupDO> getIpGroups() {
    return ipGroups;
  }

  public List<IPPortGroupDO> getIpPortGroups() {
    return ipPortGroups;
  }

  public List<RateLimitPO> getRateLimitProfiles() {
    return rateLimitProfiles;
  }

  public void setSchedules(List<ScheduleDO> schedules) {
    this.schedules = schedules;
  }

  public void setMacFilters(List<MacFilterDO> macFilters) {
    this.macFilters = macFilters;
  }

  public void setIpGroups(List<IPGroupDO> ipGroups) {
    this.ipGroups = ipGroups;
  }

  public void setIpPortGroups(List<IPPortGroupDO> ipPortGroups) {
    this.ipPortGroups = ipPortGroups;
  }

  public void setRateLimitProfiles(List<RateLimitPO> rateLimitProfiles) {
    this.rateLimitProfiles = rateLimitProfiles;
  }
}
