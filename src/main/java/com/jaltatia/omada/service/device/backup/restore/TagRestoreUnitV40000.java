/*
 * Restores backed-up tags, keeping only members whose MAC is in the allowed set under DEVICES, and
 * saves a tag only if a member remains.
 */
package com.jaltatia.omada.service.device.backup.restore;

import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.TagDO;
import com.jaltatia.omada.domain.repository.omada.site.TagRepository;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class TagRestoreUnitV40000 extends RestoreUnit {
    @Autowired
    private TagRepository tagRepository;

    public void restore(BackupReader backupReader, String[] parents, Map<RestoreKey, Object> kvMap)
            throws IOException {
        List<TagDO> tags = backupReader.readList(TagDO.class);
        Set<String> devices = (Set<String>) kvMap.get(RestoreKey.DEVICES);
        if (CollectionUtils.isEmpty(tags)) {
            return;
        }
        // 有关联的设备mac必须在当前设备列表中
        for (TagDO tagDO : tags) {
            // Tags with a null or empty member list are never saved.
            if (CollectionUtils.isEmpty(tagDO.getMember())) {
                continue;
            }
            // Edits the member list in place, and DEVICES must be present if any tag has members.
            // Members A, B, C with allowed {A, C} saves A and C, while B alone leaves the tag
            // unsaved.
            tagDO.getMember().removeIf(mac -> !devices.contains(mac));
            if (!CollectionUtils.isEmpty(tagDO.getMember())) {
                tagRepository.save(tagDO);
            }
        }
    }
}
