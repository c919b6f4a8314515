/*
 * Restores a site's tags by reading the whole backup list at once rather than element by element.
 * Each tag is moved to the target site with a cleared id so the batch save creates new records. A
 * null or empty list returns without touching the repository.
 */
package com.jaltatia.omada.service.device.backup.siteimport;

import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.TagDO;
import com.jaltatia.omada.domain.repository.omada.site.TagRepository;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class TagSiteImportUnit implements SiteImportUnit {

    @Autowired
    private TagRepository tagRepository;

    @Override
    public void importSite(BackupReader restoreDataReader, String[] targetSiteNames,
                           String site, Map<String, Map<String, String>> restoreKeyIdMaps) throws IOException {
        // Unlike the device units, no parser stepping is needed here because readList consumes the
        // list in one call.
        List<TagDO> data = restoreDataReader.readList(TagDO.class);
        if (CollectionUtils.isEmpty(data)) {
            return;
        }

        for (TagDO tag: data) {
            tag.setId(null);
            tag.setSite(site);
        }
        tagRepository.saveAll(data);
    }

    /**
     * Callers of this overload get null; tags are restored only through the reader-based overload.
     */
    @Override
    public OperationResponse importSite(Object networkInfo, String targetSiteName, Map<String, Map<String, String>> restoreKeyIdMaps) throws IOException {
        return null;
    }
}
