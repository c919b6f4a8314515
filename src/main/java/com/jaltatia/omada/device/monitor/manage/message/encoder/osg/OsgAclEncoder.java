/*
 * Turns ACL domain objects into gateway ACL config entries for a given operation. Each ACL yields
 * exactly one entry: for a delete it carries only the entry id. Otherwise the matching properties
 * are copied, the status is mapped, and the source and destination object ids are resolved to
 * device entry ids. The type code of each side chooses which of the three injected repositories
 * (LAN networks, IP groups, IP-port groups) resolves it.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder.osg;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.constant.EnableFlag;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osg.OsgAclConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgAclEntry;
import com.jaltatia.omada.domain.entity.omada.site.AclDO;
import com.jaltatia.omada.domain.entity.omada.site.IPGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.IPPortGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.repository.omada.site.IPGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPPortGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OsgAclEncoder {

    @Autowired
    private LanNetworkRepository lanNetworkRepository;

    @Autowired
    private IPGroupRepository ipGroupRepository;
    
    @Autowired
    private IPPortGroupRepository ipPortGroupRepository;

    private static final Logger logger = LoggerFactory.getLogger(OsgAclEncoder.class);

    /**
     * Always returns a config holding exactly one entry, even for a null ACL, in which case the
     * entry carries only the operation.
     */
    public OsgAclConfig encodeAcl(AclDO acl, OperationType operation) {
        OsgAclConfig aclConfig = new OsgAclConfig();
        aclConfig.setAcls(buildAclEntries(acl, operation));
        return aclConfig;
    }
    
    /**
     * Every ACL contributes exactly one entry, so null is returned only when the given list is
     * empty; the list itself must not be null.
     */
    public OsgAclConfig encodeAclList(List<AclDO> acls, OperationType operation) {
        OsgAclConfig aclConfig = new OsgAclConfig();
        List<OsgAclEntry> aceEntryList = new ArrayList<>();
        for (AclDO acl : acls) {
            aceEntryList.addAll(buildAclEntries(acl, operation));
        }
        //没有条目时返回null
        if(CollectionUtils.isEmpty(aceEntryList)){
            return null;
        }
        aclConfig.setAcls(aceEntryList);
        return aclConfig;
    }

    private List<OsgAclEntry> buildAclEntries(AclDO acl, OperationType operation){
        List<OsgAclEntry> aceEntryList = new ArrayList<>();
        // The entry is added even when fillAclEntry returns early, and the operation is set after
        // filling so the property copy cannot overwrite it.
        OsgAclEntry cfg = new OsgAclEntry();
        fillAclEntry(acl, cfg, operation);
        cfg.setOperation(operation.getValue());
        aceEntryList.add(cfg);
        return aceEntryList;
    }

    private void fillAclEntry(AclDO acl, OsgAclEntry cfg, OperationType operation) {
        if (acl == null) {
            return;
        }
        // A delete sends only the entry id, and every other field stays at its default.
        if (OperationType.DELETE.equals(operation)) {
            cfg.setEntryId(acl.getEntryId());
            return;
        }
        // Copies the same-named properties; the status, source and destination set below replace
        // whatever the copy produced.
        BeanUtils.copyProperties(acl, cfg);

        // A true status maps to ENABLE and a false one to DISABLE.
        cfg.setStatus(acl.getStatus() ? EnableFlag.ENABLE : EnableFlag.DISABLE);

        List<Integer> sourceEntryIds = new ArrayList<>();
        // Source type 0 resolves LAN networks, 1 resolves IP groups and 2 resolves IP-port groups;
        // each found object contributes its entryId. An unknown type is logged and the source list
        // stays empty.
        switch (acl.getSourceType()) {
            case 0:
                List<LanNetworkDO> sourceNetworks = lanNetworkRepository.findByIdIn(acl.getSourceIds());
                for (LanNetworkDO network : sourceNetworks) {
                    sourceEntryIds.add(network.getEntryId());
                }
                break;
            case 1:
                List<IPGroupDO> sourceIpGroups = ipGroupRepository.findByIdIn(acl.getSourceIds());
                for (IPGroupDO group : sourceIpGroups) {
                    sourceEntryIds.add(group.getEntryId());
                }
                break;
            case 2:
                List<IPPortGroupDO> sourceIpPortGroups = ipPortGroupRepository.findByIdIn(acl.getSourceIds());
                for (IPPortGroupDO group : sourceIpPortGroups) {
                    sourceEntryIds.add(group.getEntryId());
                }
                break;
            default:
                logger.error("Invalid parameter [sourceType],value:{}", acl.getSourceType());

        }
        cfg.setSource(sourceEntryIds);

        List<Integer> destinationEntryIds = new ArrayList<>();
        // Destination has no type 0 case, so type 0 falls to the default branch, is logged as
        // invalid and leaves the destination empty.
        switch (acl.getDestinationType()) {
            case 1:
                List<IPGroupDO> destinationIpGroups = ipGroupRepository.findByIdIn(acl.getDestinationIds());
                for (IPGroupDO group : destinationIpGroups) {
                    destinationEntryIds.add(group.getEntryId());
                }
                break;
            case 2:
                List<IPPortGroupDO> destinationIpPortGroups = ipPortGroupRepository.findByIdIn(acl.getDestinationIds());
                for (IPPortGroupDO group : destinationIpPortGroups) {
                    destinationEntryIds.add(group.getEntryId());
                }
                break;
            default:
                logger.error("Invalid parameter [destinationType],value:{}", acl.getDestinationType());

        }
        cfg.setDestination(destinationEntryIds);
    }
}
