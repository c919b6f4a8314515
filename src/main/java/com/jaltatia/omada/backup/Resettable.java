package com.jaltatia.omada.backup;

/**
 * 可重置接口。
 */
public interface Resettable {
    /**
     * 重置状态。
     */
    void reset();
}
