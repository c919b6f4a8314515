/*
 * Keeps device MAC membership in a site's tags. updateTags makes the MAC a member of exactly the
 * requested tag ids among the tags the repository returns, saves them, then deletes tags left with
 * no members. assignTags hands a MAC list to tagRepoService to be removed from that site's tags.
 */
package com.jaltatia.omada.service.device.impl;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.TagDO;
import com.jaltatia.omada.domain.repository.omada.site.TagRepository;
import com.jaltatia.omada.manager.repository.site.TagRepoService;
import com.jaltatia.omada.service.device.TagService;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class TagServiceImpl implements TagService {

    private static final Logger LOGGER = LoggerFactory.getLogger(TagServiceImpl.class);

    @Autowired
    private TagRepository tagRepository;
    private TagRepoService tagRepoService;

    @Override
    public OperationResponse updateTags(String site, String mac, Set<String> tags) {
        if (StringUtils.isEmpty(mac)) {
            LOGGER.warn("MAC address {} is invalid", mac);
            return OperationResponse.PARAM_ERROR;
        }
        // A null set means no change and reports success; an empty set instead removes the MAC
        // from every returned tag.
        if (tags == null) {
            return OperationResponse.SUCCESS;
        }
        List<TagDO> tagDOList = tagRepository.findBySiteAndIdInOrMemberContaining(site, tags, mac);
        for (TagDO tagDO : tagDOList) {
            if (tags.contains(tagDO.getId())) {
                Set<String> members = tagDO.getMember();
                // A requested tag with no member set gets a new one, so adding the MAC never hits
                // a null set.
                if (members == null) {
                    members = new HashSet<>();
                    tagDO.setMember(members);
                }

                members.add(mac);
            } else {
                tagDO.getMember().remove(mac);
            }
        }
        // Saving first stores the tags the loop emptied, so the removal call that follows can
        // match and delete them.
        tagRepository.saveAll(tagDOList);

        // remove empty tagDO
        tagRepository.removeBySiteAndMemberIs(site, Collections.emptySet());

        return OperationResponse.SUCCESS;
    }

    @Override
    public void assignTags(String newSite, List<String> macs) {
        // A blank site or an empty MAC list does nothing.
        if (StringUtils.isEmpty(newSite) || CollectionUtils.isEmpty(macs)) {
            return;
        }

        tagRepoService.removeMacsFromTags(newSite, macs);
    }

    public void setTagRepoService(TagRepoService tagRepoService) {
        this.tagRepoService = tagRepoService;
    }
}
