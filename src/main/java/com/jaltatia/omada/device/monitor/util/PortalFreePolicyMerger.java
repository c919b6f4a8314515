/*
 * Folds a newer batch of portal free-policy changes into an older pending batch, merging the
 * general list and the URL list separately. Entries are matched by id, and each matched pair
 * collapses into one entry chosen from the two operation codes. Unmatched entries from either side
 * are kept. The old config's lists are consumed, because matched entries are removed from them in
 * place, and a merged policy may have its operation code rewritten.
 */
package com.jaltatia.omada.device.monitor.util;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.device.message.manage.config.portal.BasePortalFreePolicy;
import com.jaltatia.omada.device.message.manage.config.portal.PortalFreePolicyConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public abstract class PortalFreePolicyMerger {
    private static final Logger LOG = LoggerFactory.getLogger(PortalFreePolicyMerger.class);

    public static PortalFreePolicyConfig mergeConfigs(PortalFreePolicyConfig newConfig, PortalFreePolicyConfig oldConfig) {
        List oldPortalFreePolicy = oldConfig.getPortalFreePolicy();
        List newPortalFreePolicy = newConfig.getPortalFreePolicy();
        List oldUrlPortalFreePolicy = oldConfig.getURLPortalFreePolicy();
        List newUrlPortalFreePolicy = newConfig.getURLPortalFreePolicy();
        // Each list is merged on its own, so the same id in both lists does not interact. The
        // returned config is new, and any other fields keep whatever a fresh
        // PortalFreePolicyConfig holds.
        List mergedPortalFreePolicy = mergePolicyLists(oldPortalFreePolicy, newPortalFreePolicy);
        List mergedUrlPortalFreePolicy = mergePolicyLists(oldUrlPortalFreePolicy, newUrlPortalFreePolicy);
        PortalFreePolicyConfig result = new PortalFreePolicyConfig();
        result.setPortalFreePolicy(mergedPortalFreePolicy);
        result.setURLPortalFreePolicy(mergedUrlPortalFreePolicy);
        return result;
    }

    /**
     * Example: old [1 ADD, 2 MODIFY] and new [1 MODIFY, 3 ADD] give [2 MODIFY, 1 ADD with the new
     * content, 3 ADD].
     */
    private static <T extends BasePortalFreePolicy> List<T> mergePolicyLists(List<T> oldList, List<T> newList) {
        if (CollectionUtils.isEmpty(oldList) && CollectionUtils.isEmpty(newList)) {
            return new ArrayList<>();
        }
        if (CollectionUtils.isEmpty(newList)) {
            // With nothing new to fold in, the old list instance itself is returned, not a copy.
            return oldList;
        }
        List<T> newItems = new ArrayList<>();
        for (T newItem : newList) {
            T oldItem = findPolicyById(newItem.getId(), oldList);
            if (oldItem == null) {
                newItems.add(newItem);
            } else {
                T item = mergePolicy(oldItem, newItem);
                if (item != null) {
                    newItems.add(item);
                }
                // Removing the matched old entry keeps it out of the tail copied below. A later
                // new entry with the same id then finds no match and is appended unchanged.
                oldList.remove(oldItem);
            }
        }
        // Unmatched old entries come first, in their original order, followed by new and merged
        // entries in new-list order.
        List<T> result = new ArrayList<>();
        // oldList may still be null here when it was the empty side.
        if (oldList != null) {
            result.addAll(oldList);
        }
        result.addAll(newItems);
        return result;
    }

    // 合并单个策略对象
    private static <T extends BasePortalFreePolicy> T mergePolicy(T oldPolicy, T newPolicy) {
        if (oldPolicy == null) {
            return newPolicy;
        }
        if (newPolicy == null) {
            return oldPolicy;
        }
        // A null from fromValue marks an unrecognised code: an invalid old code yields the new
        // policy, and an invalid new code keeps the old one.
        OperationType newOpt = OperationType.fromValue(newPolicy.getOperation());
        OperationType oldOpt = OperationType.fromValue(oldPolicy.getOperation());
        if (oldOpt == null) {
            // 不合法，覆盖
            LOG.warn("oldOpt has invalid operation: {}", oldPolicy.getOperation());
            return newPolicy;
        }
        if (newOpt == null) {
            // 不合法，保持
            LOG.warn("newOpt has invalid operation: {}", newPolicy.getOperation());
            return oldPolicy;
        }
        // With the old operation first: ADD+ADD gives new; ADD+MODIFY gives new relabelled ADD;
        // ADD+DELETE gives null, so the id drops out. DELETE+ADD gives new relabelled MODIFY, and
        // DELETE with anything else gives new with a warning. MODIFY+ADD gives old with a warning,
        // and MODIFY with anything else gives new.
        switch (oldOpt){
            case ADD:
                // Add
                if (OperationType.ADD == newOpt) {
                    // New: Add       Old: Add
                    return newPolicy;
                }
                // An entry added and then edited collapses into one ADD that carries the latest
                // content; setOperation edits the new policy object itself.
                if (OperationType.MODIFY == newOpt) {
                    // New: Modify    Old: Add
                    newPolicy.setOperation(OperationType.ADD.getValue());
                    return newPolicy;
                }
                // 其他情况：New: Delete   Old: Add
                return null;
            // An entry deleted and then added again collapses into a MODIFY.
            case DELETE:
                // Delete
                if (OperationType.ADD == newOpt) {
                    // New: Add       Old: Delete
                    newPolicy.setOperation(OperationType.MODIFY.getValue());
                    return newPolicy;
                }
                if (OperationType.MODIFY == newOpt) {
                    // New: Modify    Old: Delete
                    LOG.warn("Merging URLPortalFreePolicy error, old: {}, new: {}, handle as {}", oldPolicy, newPolicy, newPolicy);
                    return newPolicy;
                }
                // 其他情况：New: Delete   Old: Delete
                LOG.warn("Merging URLPortalFreePolicy error, old: {}, new: {}, handle as {}", oldPolicy, newPolicy, newPolicy);
                return newPolicy;
            case MODIFY:
                // Modify
                if (OperationType.ADD == newOpt) {
                    // New: Add       Old: Modify
                    LOG.warn("Merging URLPortalFreePolicy error, old: {}, new: {}, handle as {}", oldPolicy, newPolicy, oldPolicy);
                    return oldPolicy;
                }
                if (OperationType.MODIFY == newOpt) {
                    // New: Modify    Old: Modify
                    return newPolicy;
                }
                // 其他情况：New: Delete   Old: Modify
                 return newPolicy;
            // Any other old operation drops the entry, since the caller skips null results.
            default:
                LOG.warn("Merging URLPortalFreePolicy error, old: {}, new: {}, handle as null", oldPolicy, newPolicy);
                return null;
        }
    }

    // 根据ID查找策略对象
    private static <T extends BasePortalFreePolicy> T findPolicyById(int id, List<T> policyList) {
        // A null or empty list means no match. The first entry with an equal id wins, so duplicate
        // ids in the old list are matched one at a time.
        if (CollectionUtils.isEmpty(policyList)) {
            return null;
        }
        for (T item : policyList) {
            if (Objects.equals(item.getId(), id)) {
                return item;
            }
        }
        return null;
    }

}
