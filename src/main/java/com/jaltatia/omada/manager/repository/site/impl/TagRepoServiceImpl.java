/*
 * Strips the given device MACs from every tag of a site and stores the changed tags, then deletes
 * the site's tags whose member set has become empty.
 */
package com.jaltatia.omada.manager.repository.site.impl;

import com.jaltatia.omada.domain.entity.omada.site.TagDO;
import com.jaltatia.omada.domain.repository.omada.site.TagRepository;
import com.jaltatia.omada.manager.repository.site.TagRepoService;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class TagRepoServiceImpl implements TagRepoService {

    @Autowired
    private TagRepository tagRepository;

    @Override
    public void removeMacsFromTags(String site, List<String> macs) {
        List<TagDO> tagList = tagRepository.findBySite(site);
        for(TagDO tagDO : tagList) {
            Set<String> member = tagDO.getMember();
            // Tags without a member set are skipped but still saved with the rest.
            if (member == null) {
                continue;
            }
            // For example, members {A, B} with macs [B] leave {A}, while members {B} leave an
            // empty set.
            member.removeAll(macs);
        }
        // The save has to run before the removal below, so that sets emptied in the loop are
        // stored and can then match the empty-set query.
        tagRepository.saveAll(tagList);
        // tags left without members are dropped
        tagRepository.removeBySiteAndMemberIs(site, Collections.emptySet());
    }
}
