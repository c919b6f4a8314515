/*
 * Merges link aggregation settings for a switch by lag ID. mergeContent walks the new lags and
 * looks each one up in the old list with findLagConfig. shouldMerge vetoes merging a delete
 * followed by an add, and mergeLagConfig collapses the two operations into one or into nothing.
 * The result is the unmatched old lags followed by the new or merged ones, written into the new
 * config and returned.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osw.OswLag;
import com.jaltatia.omada.device.message.manage.config.osw.lag.OswLagConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OswLagCommand extends MergeableCommand<OswLag> {
    private static final Logger logger = LoggerFactory.getLogger(OswLagCommand.class);

    @Override
    protected OswLag mergeContent(OswLag newConfig, OswLag oldConfig) {
        List<OswLagConfig> oldLagConfigList = oldConfig.getLags();
        List<OswLagConfig> newLagConfigList = newConfig.getLags();
        List<OswLagConfig> outLagConfigList = new ArrayList<>();

        // The new lag list must be non-null. The old list may be null or empty, in which case
        // every new lag is kept as is.
        for (OswLagConfig newLag : newLagConfigList) {
            // if lag does not exist, then add it
            OswLagConfig oldLag = findLagConfig(newLag.getLagId(), oldLagConfigList);
            if(oldLag == null) {
                outLagConfigList.add(newLag);
                continue;
            }
            try {
                // An old DELETE followed by a new ADD stays as two entries, with the old DELETE
                // placed ahead of the new ADD in the output.
                if(!shouldMerge(newLag, oldLag)) {	//rules not match, keep newConfig unmerged
                    outLagConfigList.add(newLag);
                    continue;
                }
                OswLagConfig outLagConfig = mergeLagConfig(newLag, oldLag);
                // A null result means the two operations cancelled out, so neither lag is kept.
                if(outLagConfig != null) {
                    outLagConfigList.add(outLagConfig);
                }
                // Removing the matched old lag keeps it out of the leftover list appended at the
                // end, so the old list must be mutable.
                oldLagConfigList.remove(oldLag);
            } catch (Exception e) {
                // If merging throws, the failure is only logged and the loop moves on to the next
                // new lag.
                logger.warn("Merge oldLagConfig: {} and newLagConfig: {} failed.", oldConfig, newLag);
            }
        }

        // Old leftovers come first, then new and merged lags. Example: old [1 UPDATE, 2 ADD] and
        // new [2 UPDATE, 3 ADD] give [1 UPDATE, 2 ADD with the new fields and the old mode, 3
        // ADD].
        List<OswLagConfig> mergedLagList = new ArrayList<>();
        if (oldLagConfigList != null) {
            mergedLagList.addAll(oldLagConfigList);
        }
        mergedLagList.addAll(outLagConfigList);
        newConfig.setLags(mergedLagList);
        return newConfig;
    }

    /**
     * A linear scan that returns the first lag with an equal ID, or null for a null or empty list.
     */
    private OswLagConfig findLagConfig(Integer lagId, List<OswLagConfig> oswLagConfigList) {
        if (CollectionUtils.isEmpty(oswLagConfigList)) {
            return null;
        }

        for (OswLagConfig oswLagConfig : oswLagConfigList) {
            if (oswLagConfig.getLagId().equals(lagId)) {
                return oswLagConfig;
            }
        }

        return null;
    }

    private boolean shouldMerge(OswLagConfig newLagConfig, OswLagConfig oldLagConfig) {
        // A null on either side counts as mergeable, and mergeLagConfig then returns the side that
        // is present.
        if (newLagConfig == null || oldLagConfig == null) {
            return true;
        }
        if (!Objects.equals(newLagConfig.getLagId(), oldLagConfig.getLagId())) {
            // if not the same Lag, no need to merge;
            return false;
        } else if (OperationType.DELETE.getValue() == oldLagConfig.getOperation() &&
                OperationType.ADD.getValue() == newLagConfig.getOperation()) {
            // the same lag and oldLagConfig operation is DELETE and the newLagConfig operation is ADD, no need to merge
            return false;
        }
        // all other conditions to be merged
        return true;
    }

    // returns null when the two configs cancel each other out
    private OswLagConfig mergeLagConfig(OswLagConfig newLag, OswLagConfig oldLag) {
        if (oldLag == null) {
            return newLag;
        }
        if (newLag == null) {
            return oldLag;
        }
        // A null operation type on one side means the other side's lag is returned unchanged.
        OperationType oldOpt = OperationType.fromValue(oldLag.getOperation());
        OperationType newOpt = OperationType.fromValue(newLag.getOperation());

        if (oldOpt == null) {
            logger.warn("oldOpt has invalid operation: {}", oldLag.getOperation());
            return newLag;
        }
        if (newOpt == null) {
            logger.warn("newOpt has invalid operation: {}", newLag.getOperation());
            return oldLag;
        }

        switch (oldOpt) {
            // Old ADD: a repeated ADD is replaced by the newer one. An UPDATE stays an ADD but
            // keeps the old lag's mode, and any other new operation, such as DELETE, cancels the
            // pending add.
            case ADD:
                if (OperationType.ADD == newOpt) {
                    return newLag;
                }
                if (OperationType.UPDATE == newOpt) {
                    newLag.setOperation(OperationType.ADD.getValue());
                    newLag.setMode(oldLag.getMode());
                    return newLag;
                }
                return null;
            // Old UPDATE: a later ADD is logged and the old update is kept. Otherwise the newer
            // lag wins.
            case UPDATE:
                if (OperationType.ADD == newOpt) {
                    logger.warn("Merging lagConfig error, old: {}, new: {}, handle as {}", oldLag, newLag, oldLag);
                    return oldLag;
                }
                if (OperationType.UPDATE == newOpt) {
                    // If the operation of newConfig is the same as oldConfig operation
                    return newLag;
                }
                return newLag;
            case DELETE:
                // shouldMerge keeps DELETE-then-ADD pairs from reaching this case, and the assert
                // checks that only when assertions are enabled. Any other new operation replaces
                // the delete, with a warning.
                assert OperationType.ADD != newOpt;
                if (OperationType.UPDATE == newOpt) {
                    logger.warn("Merging lagConfig error, old: {}, new: {}, handle as {}", oldLag, newLag, newLag);
                    return newLag;
                }
                logger.warn("Merging lagConfig error, old: {}, new: {}, handle as {}", oldLag, newLag, newLag);
                return newLag;
        }
        // Reached only for an old operation type outside ADD, UPDATE and DELETE. Both lags are
        // then dropped from the output.
        logger.warn("Merging lagConfig error, old: {}, new: {}, handle as null", oldLag, newLag);
        return null;
    }
}
