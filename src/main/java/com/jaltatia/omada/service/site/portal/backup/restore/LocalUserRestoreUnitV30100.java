/*
 * Restores local users from an older backup layout, where the records arrive already parsed as a
 * list in a shared data map. restore() looks that list up by its backup key, converts each entry
 * into the stored entity and saves it. The conversion first copies the properties whose names
 * match. It then sets by hand the fields whose names or formats differ, including an expiration
 * date that is widened to the end of its day.
 */
package com.jaltatia.omada.service.site.portal.backup.restore;

import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.overdue.OverdueRestoreUnit;
import com.jaltatia.omada.backup.overdue.dto.v310.LocalUserOverdue;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.portal.LocalUserDO;
import com.jaltatia.omada.domain.repository.omada.site.LocalUserRepository;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

import com.jaltatia.omada.backup.overdue.key.BackupKey;
@KeepClassNameAndSetter
public class LocalUserRestoreUnitV30100 extends OverdueRestoreUnit {

    private static final Logger logger = LoggerFactory.getLogger(LocalUserRestoreUnitV30100.class);

    @Autowired
    private LocalUserRepository localUserRepository;

    public void restore(ImmutableMap<String, Object> dataMap) throws RestoreException {
        // An absent key gives null here, which the emptiness check below treats the same as an
        // empty list.
        List<LocalUserOverdue> localUsers = (List<LocalUserOverdue>) dataMap.get(BackupKey.KEY_LOCAL_USER.getValue());
        if (CollectionUtils.isEmpty(localUsers)) {
            return;
        }
        // Null entries are skipped, and each remaining entry is written with its own save call
        // rather than in batches.
        for (LocalUserOverdue localUser : localUsers) {
            if (localUser == null) {
                continue;
            }
            LocalUserDO localUserDO = convertToLocalUserDO(localUser);
            localUserRepository.save(localUserDO);
        }
    }

    private LocalUserDO convertToLocalUserDO(LocalUserOverdue localUser) {
        if (localUser == null) {
            return null;
        }
        LocalUserDO localUserDO = new LocalUserDO();
        // copyProperties fills only properties whose names and types match on both sides; the
        // setters below then fill or overwrite the rest.
        BeanUtils.copyProperties(localUser, localUserDO);
        localUserDO.setBindingType(localUser.getMacType());

        // Fields renamed since the old backup format are mapped by hand
        localUserDO.setEnable(localUser.getStatus());
        localUserDO.setMaxUsers(localUser.getMaximumUsers());
        localUserDO.setPhone(localUser.getTelephone());
        localUserDO.setDownLimitEnable(localUser.getDownloadEnable());
        localUserDO.setDownLimit(localUser.getDownloadLimit());
        localUserDO.setUpLimitEnable(localUser.getUploadEnable());
        localUserDO.setUpLimit(localUser.getUploadLimit());
        localUserDO.setTrafficLimitEnable(localUser.getQuotaEnable());
        localUserDO.setTrafficLimit(localUser.getQuotaLimit());
        try {
            // The old format keeps only a day in yyyy-MM-dd form, so 23:59:59 is appended to make
            // the user expire at the end of that day, read in the server's default time zone and
            // stored as epoch milliseconds.
            localUserDO.setExpirationTime(
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(localUser.getExpirationTime() + " 23:59:59").getTime()
            );
        } catch (ParseException e) {
            // A malformed or null date (null becomes the text "null 23:59:59") only logs a
            // warning; the user is still returned and saved, just without an expiration time.
            logger.warn(e.toString(), e);
        }
        return localUserDO;
    }
}
