/*
 * Loads every portal setting and groups them by site. Each site that qualifies and has no type-2
 * free-auth policy yet gets one new policy per Facebook domain from the Facebook service. The four
 * fields are set only in init from the Spring context, and upgrade uses them without null checks,
 * so init must run first.
 */
package com.jaltatia.omada.service.site.portal.migration;

import com.jaltatia.omada.common.constant.PortalAuthTypeEnum;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.CollectionConverter;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FreeAuthPolicyPO;
import com.jaltatia.omada.domain.repository.omada.global.MongoSequenceRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.FreeAuthPolicyRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.PortalSettingRepository;
import com.jaltatia.omada.service.auth.FacebookService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

/**
 * Migration that adds free-auth policies for the Facebook pages on sites that use Facebook login
 * or have it configured.
 */
public class FacebookFreeAuthPolicyMigrator extends CompatibleBase {

    private PortalSettingRepository portalSettingRepository;

    private FacebookService facebookService;

    private FreeAuthPolicyRepository freeAuthPolicyRepository;

    private MongoSequenceRepository mongoSequenceRepository;

    public FacebookFreeAuthPolicyMigrator(CompatibilityContext compatibilityContext) {
        super(compatibilityContext);
    }

    @Override
    protected void init() {
        this.portalSettingRepository = SpringContextHolder.getBean(PortalSettingRepository.class);
        this.facebookService = SpringContextHolder.getBean(FacebookService.class);
        this.freeAuthPolicyRepository = SpringContextHolder.getBean(FreeAuthPolicyRepository.class);
        this.mongoSequenceRepository = SpringContextHolder.getBean(MongoSequenceRepository.class);
    }

    public void upgrade() {
        List<PortalSettingPO> allPortalSettings = CollectionConverter
                .toList(portalSettingRepository.findAll());
        if (CollectionUtils.isEmpty(allPortalSettings)) {
            return;
        }

        Map<String, List<PortalSettingPO>> siteToPortalsMap = allPortalSettings.stream()
                .collect(Collectors.groupingBy(PortalSettingPO::getSite));


        // The capacity of 16 is only a starting size, and the list grows past it as policies are
        // added.
        List<FreeAuthPolicyPO> freeAuthPolicyList = new ArrayList<>(16);
        // Fetched once and reused for every site; an empty list creates no policies.
        List<String> facebookPageList = facebookService.getFacebookDomains();
        for (Map.Entry<String, List<PortalSettingPO>> entry : siteToPortalsMap.entrySet()) {
            List<PortalSettingPO> portalSettings = entry.getValue();
            // A site qualifies if any portal is of Facebook type, or is not enabled but still
            // holds a Facebook config.
            boolean needCreate = !portalSettings.stream().noneMatch(portalSetting -> {
                // getAuthType is checked for null before the == comparison with an int, which
                // would otherwise unbox a null and throw.
                if (portalSetting.getAuthType() != null &&
                        portalSetting.getAuthType() == PortalAuthTypeEnum.FACEBOOK.getValue()) {
                    return true;
                }
                // A null enable counts as not enabled. So a portal with enable null or false and a
                // Facebook config qualifies, while an enabled non-Facebook portal with a Facebook
                // config does not.
                return !Boolean.TRUE.equals(portalSetting.getEnable()) &&
                        portalSetting.getFacebook() != null;
            });
            if (!needCreate) {
                continue;
            }

            String site = entry.getKey();
            // A site that already has any policy of type 2 is skipped entirely, so running the
            // migration again adds no duplicates.
            List<FreeAuthPolicyPO> facebookPolicies = freeAuthPolicyRepository
                    .findBySiteAndPolicyTypeIn(site, Collections.singletonList(2));
            if (!CollectionUtils.isEmpty(facebookPolicies)) {
                continue;
            }

            // Each qualifying site gets one policy per domain, so 3 domains and 2 qualifying sites
            // give 6 policies.
            for (String url : facebookPageList) {
                FreeAuthPolicyPO freeAuthPolicyPO = new FreeAuthPolicyPO();
                // The policy type is the same 2 used in the lookup above, which is how a later run
                // finds these policies and skips the site.
                freeAuthPolicyPO.setPolicyType(2);
                freeAuthPolicyPO.setType(2);
                // Entry ids come from the site's sequence, one per new policy.
                freeAuthPolicyPO.setEntryId(mongoSequenceRepository.getSequenceStartNumber(site, freeAuthPolicyPO));
                freeAuthPolicyPO.setUrl(url);
                freeAuthPolicyPO.setSite(site);

                freeAuthPolicyList.add(freeAuthPolicyPO);
            }
        }

        // Policies from all sites are saved in a single batch at the end.
        freeAuthPolicyRepository.saveAll(freeAuthPolicyList);
    }
}
