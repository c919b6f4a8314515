/*
 * Manages named tags scoped to a site, each holding a set of member ids, through `TagRepository`,
 * and reports results as `OperationResponse` codes. `saveTag` creates or updates by site and name:
 * it merges the requested members into the stored set and limits each site to 32 tags. `deleteTag`
 * refuses to delete a tag that belongs to another site. Lookups return whatever the repository
 * finds, possibly an empty list.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.apigateway.api.service.device.TagApiService;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.util.regex.RegexPatterns;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.TagDO;
import com.jaltatia.omada.domain.repository.omada.site.TagRepository;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class TagApiServiceImpl implements TagApiService {

    private static final Logger logger = LoggerFactory.getLogger(TagApiServiceImpl.class);

    /**
     * Injected by Spring, so the service only works as a container-managed bean.
     */
    @Autowired
    private TagRepository tagRepository;

    @Override
    public OperationResponse getTagsBySite(String site) {
        // A null or empty site is rejected before any repository call.
        if (StringUtil.isEmpty(site)) {
            return OperationResponse.PARAM_ERROR;
        }
        List<TagDO> tagDOList = tagRepository.findBySite(site);
        return new OperationResponse(ErrorCode.OK, tagDOList);
    }


    @Override
    public OperationResponse saveTag(String site, JSONObject jsonObject) {
        if (StringUtil.isEmpty(site)) {
            return OperationResponse.PARAM_ERROR;
        }
        if (jsonObject == null) {
            return OperationResponse.PARAM_ERROR;
        }
        // `optString` yields an empty string when "name" is absent, so a missing name fails the
        // emptiness check below.
        String name = jsonObject.optString("name");
        if (StringUtil.isEmpty(name) || !RegexPatterns.TAG_NAME_PATTERN.matcher(name).matches()) {
            return OperationResponse.PARAM_ERROR;
        }
        Set<String> member = new HashSet<>();
        // "member" is optional. Collecting into a set drops duplicate ids within the request.
        if (JsonUtils.hasKey(jsonObject, "member")) {
            JSONArray array = jsonObject.getJSONArray("member");
            for (int i = 0; i < array.length(); i++) {
                member.add(array.getString(i));
            }
        }
        TagDO tagDO = tagRepository.findBySiteAndName(site, name);
        if (tagDO == null) {
            long tagCount = tagRepository.countBySite(site);
            // The cap applies only when creating. With 32 tags already in a site, a new name gets
            // TAG_NUM_EXCEED, but existing tags can still be updated.
            if (tagCount >= 32L) {
                return new OperationResponse(ErrorCode.TAG_NUM_EXCEED);
            }
            tagDO = new TagDO();
            // A new tag starts with an empty mutable set so the merge below works the same for new
            // and existing tags; a new tag may be saved with no members.
            tagDO.setMember(new HashSet<>());
        } else {
            // an existing tag without members gets no empty member update
            if (CollectionUtils.isEmpty(tagDO.getMember()) && CollectionUtils.isEmpty(member)) {
                return new OperationResponse(ErrorCode.TAG_MEMBER_EMPTY);
            }
        }
        tagDO.setName(name);
        // Members are only added, never removed. Example: stored {a,b} plus request {b,c} gives
        // {a,b,c}.
        tagDO.getMember().addAll(member);
        tagDO.setSite(site);
        // The saved entity returned by the repository is what the response carries.
        tagDO = tagRepository.save(tagDO);
        return new OperationResponse(ErrorCode.OK, tagDO);
    }

    @Override
    public OperationResponse deleteTag(String site, String id) {
        if (StringUtil.isEmpty(id)) {
            return OperationResponse.PARAM_ERROR;
        }
        TagDO tagDO = tagRepository.findById(id).orElse(null);
        // If the id belongs to another site, the request is refused. An id that matches no tag
        // still goes on to `deleteById` and reports SUCCESS.
        if (tagDO != null && !Objects.equals(site, tagDO.getSite())) {
            return OperationResponse.PARAM_ERROR;
        }
        tagRepository.deleteById(id);
        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse getTagsByMember(String site, String id) {
        // No input validation is done here; null or empty site or id are passed straight to the
        // repository query.
        List<TagDO> tagDOList = tagRepository.findBySiteAndMemberContaining(site, id);
        return new OperationResponse(ErrorCode.OK, tagDOList);
    }
}
