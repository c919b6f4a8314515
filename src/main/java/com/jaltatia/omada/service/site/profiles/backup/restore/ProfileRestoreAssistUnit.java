/*
 * Wipes the schedule, MAC filter, IP group, IP-port group and rate-limit profile collections, so a
 * profile restore writes into empty collections. The restore framework calls clear on this assist
 * unit. The five repositories are injected by Spring.
 */
package com.jaltatia.omada.service.site.profiles.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.IPGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPPortGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.MacFilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.RateLimitProfileRepository;
import com.jaltatia.omada.domain.repository.omada.site.ScheduleRepository;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Empties the profile collections that the profile restore units fill.
 *
 * @see ProfileRestoreUnitV40000
 */
@KeepClassNameAndSetter
public class ProfileRestoreAssistUnit extends RestoreAssistUnit {

  /**
   * Each repository stands for one collection the profile restore fills; a new profile collection
   * needs a field here and a line in clear.
   */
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

  @Override
  public void clear() {
    // deleteAll takes no site filter, so every site's records go, not just one site's. A failure
    // part way leaves the collections after it untouched.
    scheduleRepository.deleteAll();
    macFilterRepository.deleteAll();
    ipGroupRepository.deleteAll();
    ipPortGroupRepository.deleteAll();
    rateLimitProfileRepository.deleteAll();
  }
}
