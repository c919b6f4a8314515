/*
 * Compatibility task for ACLs of type 0: upgrade() keeps only those whose status is Boolean.TRUE,
 * renumbers them per site, and rewrites the type-0 set. init() must run first, because it fetches
 * the repository from the Spring context.
 */
package com.jaltatia.omada.service.site.firewall.compatible;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.domain.entity.omada.site.AclDO;
import com.jaltatia.omada.domain.repository.omada.site.AclRepository;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

public class AclIndexTask extends CompatibleBase {

    private AclRepository aclRepository;

    public AclIndexTask(CompatibilityContext compatibilityContext) {
        super(compatibilityContext);
    }

    @Override
    protected void init() {
        this.aclRepository = SpringContextHolder.getBean(AclRepository.class);
    }

    // Drops disabled type-0 ACLs and renumbers the remaining ones per site.
    @Override
    public void upgrade() {
        List<AclDO> aclDOList = this.aclRepository.findByType(0);
        // The task returns early when no type-0 ACL exists, or, at the next check, when every one
        // is enabled. A null status counts as disabled.
        if (CollectionUtils.isEmpty(aclDOList)) {
            return;
        }
        List<AclDO> aclDOList2 = aclDOList.stream().filter(aclDO -> Boolean.TRUE.equals(aclDO.getStatus()))
                .collect(Collectors.toList());
        if (aclDOList2.size() == aclDOList.size()) {
            return;
        }
        Map<String, List<AclDO>> aclWithSiteGroup = aclDOList2.stream().collect(Collectors.groupingBy(AclDO::getSite));
        List<AclDO> reindexAclList = new ArrayList<>(aclDOList2.size());
        for (List<AclDO> aclList : aclWithSiteGroup.values()) {
            reindexAclList.addAll(renumber(aclList));
        }
        // Every original type-0 ACL is deleted, the enabled ones included, and the kept ones are
        // then saved with their new indexes. The order matters because both lists hold the same
        // objects: deleting after saving would remove the records just saved.
        this.aclRepository.deleteAll(aclDOList);
        this.aclRepository.saveAll(reindexAclList);
    }

    private List<AclDO> renumber(List<AclDO> aclList) {
        // Sorting by the current index and then assigning 1 to n keeps the relative order. For
        // example, indexes 2, 5 and 9, left after 3 was dropped, become 1, 2 and 3.
        aclList.sort(Comparator.comparingInt(AclDO::getIndex));
        for (int i = 0; i < aclList.size(); i++) {
            AclDO aclDO = aclList.get(i);
            aclDO.setIndex(i + 1);
        }
        return aclList;
    }
}
