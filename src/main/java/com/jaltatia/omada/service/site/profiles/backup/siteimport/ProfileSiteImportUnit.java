/*
 * Imports a backup's profile data into a target site by saving its schedules, MAC filters, IP
 * groups, IP-port groups and rate limit profiles, in that order, as new records under the given
 * site. Each entity's backup id is cleared before saving so the repository assigns a fresh one.
 * The old id to new id pair is then recorded in one shared map, which is stored in idsMaps under
 * the profile restore key. Schedule time entries and MAC addresses also get rule ids from the
 * sequence repository before their parent entity is saved.
 */
package com.jaltatia.omada.service.site.profiles.backup.siteimport;

import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.IPGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.IPPortGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class ProfileSiteImportUnit implements SiteImportUnit {
    @Autowired
    private ScheduleRepository scheduleRepository;
    @Autowired
    private MacFilterRepository macFilterRepository;
    @Autowired
    private IPGroupRepository ipGroupRepository;
    @Autowired
    private IPPortGroupRepository ipPortGroupRepository;
    @Autowired
    private MongoSequenceRepository mongoSequenceRepository;
    @Autowired
    private RateLimitProfileRepository rateLimitProfileRepository;

    /**
     * Entry point for the site import framework: reads the profile section from the backup and
     * hands it to the overload below, whose OperationResponse is not used here.
     */
    @Override
    public void importSite(BackupReader reader, String[] backupVersion,
                  String siteId, Map<String, Map<String, String>> idsMaps) throws IOException {
        ProfileDTO profiles = reader.read(ProfileDTO.class);

        importSite(profiles, siteId, idsMaps);
    }

    /**
     * Takes the DTO as Object and casts it, so passing anything other than a ProfileDTO throws
     * ClassCastException. idsMaps is changed in place and must be modifiable.
     */
    public OperationResponse importSite(Object obj, String siteId,
                                                Map<String, Map<String, String>> idsMaps) throws IOException {
        ProfileDTO profiles = (ProfileDTO) obj;

        // schedule list
        List<ScheduleDO> scheduleList = profiles.getSchedules();
        // Reuses a map already stored under the profile key so its entries are kept. All five
        // categories write into this one map, so if two backup records share an old id, the
        // category saved later wins.
        Map<String, String> keyValues = idsMaps.get(RestoreKey.PROFILE.getKey());
        // A missing map is replaced by a new one, which is why the map is put back into idsMaps at
        // the end.
        if (keyValues == null) keyValues = new HashMap<>();

        // A null or empty list is skipped; the same check guards each category below.
        if (!CollectionUtils.isEmpty(scheduleList)) {
            for (ScheduleDO schedule : scheduleList) {
                // The backup id must be read before it is cleared, because it becomes the key of
                // the mapping.
                String id = schedule.getId();
                // With the id cleared, the repository treats the entity as new and assigns an id.
                // For example, a schedule with backup id s1 is saved anew, and keyValues gains s1
                // mapped to the id carried by the entity that save returns.
                schedule.setId(null);
                schedule.setSite(siteId);
                if (!CollectionUtils.isEmpty(schedule.getTimeList())) {
                    for (ScheduleTimeDO sched : schedule.getTimeList()) {
                        // Each time entry gets its rule id from the sequence repository, which is
                        // given the site, the entry and its parent schedule. This runs before the
                        // schedule is saved so that the stored entries carry these ids.
                        sched.setRuleId(mongoSequenceRepository.getStartNumberWithExternalParam(siteId, sched, schedule));
                    }
                }
                // The returned entity is kept because the newly assigned id is read from it on the
                // next line.
                schedule = scheduleRepository.save(schedule);
                keyValues.put(id, schedule.getId());
            }
        }

        List<MacFilterDO> macFilterList = profiles.getMacFilters();
        if (!CollectionUtils.isEmpty(macFilterList)) {
            for (MacFilterDO macFilter : macFilterList) {
                String id = macFilter.getId();
                macFilter.setId(null);
                macFilter.setSite(siteId);
                if (!CollectionUtils.isEmpty(macFilter.getMacList())) {
                    for (MacAddressDO macAddress : macFilter.getMacList()) {
                        // Same rule id assignment as for schedule time entries, applied to each
                        // MAC address in the filter.
                        macAddress.setRuleId(mongoSequenceRepository.getStartNumberWithExternalParam(siteId, macAddress, macFilter));
                    }
                }
                macFilter = macFilterRepository.save(macFilter);
                keyValues.put(id, macFilter.getId());
            }
        }

        // IP groups, IP-port groups and rate limit profiles have no embedded rule ids; they only
        // get a new id and the target site.
        List<IPGroupDO> ipGroups = profiles.getIpGroups();
        if (!CollectionUtils.isEmpty(ipGroups)) {
            for (IPGroupDO ipGroup : ipGroups) {
                String id = ipGroup.getId();
                ipGroup.setId(null);
                ipGroup.setSite(siteId);
                ipGroup = ipGroupRepository.save(ipGroup);
                keyValues.put(id, ipGroup.getId());
            }
        }

        List<IPPortGroupDO> ipPortGroups = profiles.getIpPortGroups();
        if (!CollectionUtils.isEmpty(ipPortGroups)) {
            for (IPPortGroupDO ipPortGroup : ipPortGroups) {
                String id = ipPortGroup.getId();
                ipPortGroup.setId(null);
                ipPortGroup.setSite(siteId);
                ipPortGroup = ipPortGroupRepository.save(ipPortGroup);
                keyValues.put(id, ipPortGroup.getId());
            }
        }

        List<RateLimitPO> rateLimitProfileDOList = profiles.getRateLimitProfiles();
        if (!CollectionUtils.isEmpty(rateLimitProfileDOList)) {
            for (RateLimitPO rateLimitProfile : rateLimitProfileDOList) {
                String id = rateLimitProfile.getId();
                rateLimitProfile.setId(null);
                rateLimitProfile.setSite(siteId);
                rateLimitProfile = rateLimitProfileRepository.save(rateLimitProfile);
                keyValues.put(id, rateLimitProfile.getId());
            }
        }

        // Puts the map back so that a newly created map becomes visible to the caller; for a map
        // that already existed, this re-put changes nothing.
        idsMaps.put(RestoreKey.PROFILE.getKey(), keyValues);
        // SUCCESS is the only value this method returns.
        return OperationResponse.SUCCESS;
    }
}
