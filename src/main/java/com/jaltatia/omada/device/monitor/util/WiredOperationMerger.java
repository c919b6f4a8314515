/*
 * Merges two wired client operations by concatenating their option lists, src options first, into
 * dest. An operation that is null or has no options yields the other one unchanged.
 */
package com.jaltatia.omada.device.monitor.util;

import com.jaltatia.omada.device.message.manage.config.WiredClientOperation;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.CollectionUtils;

public abstract class WiredOperationMerger {

    public static <T extends WiredClientOperation> T mergeOperations(T src, T dest) {
        if (src == null || CollectionUtils.isEmpty(src.getOpts())) {
            // empty src
            return dest;
        }
        if (dest == null || CollectionUtils.isEmpty(dest.getOpts())) {
            // empty dest
            return src;
        }
        List srcOpts = src.getOpts();
        List destOpts = dest.getOpts();
        // dest is changed in place and returned, while src keeps its own option list.
        List opts = new ArrayList<>(srcOpts);
        opts.addAll(destOpts);
        dest.setOpts(opts);
        return dest;
    }

}
