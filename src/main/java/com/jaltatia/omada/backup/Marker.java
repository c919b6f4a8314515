package com.jaltatia.omada.backup;

/**
 * 标记接口
 */
public interface Marker {
}
