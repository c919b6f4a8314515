/*
 * Applies one changed setting to a device's stored config body in three steps: a veto check, the
 * write itself, and an after hook. A subclass chooses through needsMerge whether new content
 * simply replaces what the key holds in the body, or is first combined with it through
 * mergeContent. The key reads and writes its own part of the body, so the body passed in is
 * changed in place.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting;

import com.jaltatia.omada.device.message.body.BaseConfigBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Merge feature for setting config
 */
public abstract class BaseSettingMerger<K extends SettingKey, T, E extends BaseSettingMergeBO, B extends BaseConfigBody>
        implements SettingMergeHandler<K, T, E, B> {
    private final static Logger LOG = LoggerFactory.getLogger(BaseSettingMerger.class);

    @Override
    public boolean handle(K key, T changedContent, E mergeBO, B oldRecord) {
        String deviceMac = mergeBO.getDeviceMac();

        if (!preHandle(key, changedContent, mergeBO)) {
            LOG.debug("preHandle return false for setting {} with ap {}", key, deviceMac);
            return false;
        }

        mergeSetting(key, changedContent, mergeBO, oldRecord);

        postHandle(key, changedContent, mergeBO, oldRecord);
        return true;
    }

    /**
     * Some tasks before merge. eg. validation
     */
    protected boolean preHandle(K key, T changedContent, E mergeBO) {
        return true;
    }

    protected void mergeSetting(K key, T changedContent, E mergeBO, B oldRecord) {
        if (!needsMerge()) {
            key.applyContent(changedContent, oldRecord);
            return;
        }

        T oldContent = (T) key.extractContent(oldRecord);
        if (oldContent == null) {
            key.applyContent(changedContent, oldRecord);
            return;
        }

        // Arguments go in as (new, old); a null result is not skipped but is still passed to
        // applyContent.
        T mergeContent = mergeContent(changedContent, oldContent);
        if (mergeContent == null) {
            LOG.info("Merged Content of {} is null for {}, remove it from record", key, mergeBO.getDeviceMac());
        }
        key.applyContent(mergeContent, oldRecord);
    }

    /**
     * Some tasks after merge. eg. logging
     */
    protected void postHandle(K key, T changedContent, E mergeBO, B oldRecord) {
    }

    protected abstract boolean needsMerge();

    protected abstract T mergeContent(T newContent, T oldContent);
}
