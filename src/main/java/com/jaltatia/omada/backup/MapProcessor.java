package com.jaltatia.omada.backup;

import com.jaltatia.omada.backup.error.BackupStateException;
import com.jaltatia.omada.backup.json.JsonStreamReader;
import com.jaltatia.omada.backup.constant.RestoreKey;

import java.io.IOException;
import java.util.Map;

/**
 * 处理映射数据的接口。
 */
public interface MapProcessor {
    /**
     * 根据映射状态返回相关数据。
     *
     * @param state 当前映射状态。
     * @return 解析后的数据。
     */
    Object resolve(Map<RestoreKey, Object> state);

    /**
     * 应用给定的数据对象。
     *
     * @param value 数据对象。
     * @param path  路径。
     * @param state 当前映射状态。
     * @throws IOException           发生I/O错误时抛出。
     * @throws BackupStateException 备份状态异常时抛出。
     */
    void applyObject(Object value, String[] path, Map<RestoreKey, Object> state)
            throws IOException, BackupStateException;

    /**
     * 使用读取器处理数据。
     *
     * @param reader 读取器。
     * @param path   路径。
     * @param state  当前映射状态。
     * @throws IOException           发生I/O错误时抛出。
     * @throws BackupStateException 备份状态异常时抛出。
     */
    void applyToStream(JsonStreamReader reader, String[] path, Map<RestoreKey, Object> state)
            throws IOException, BackupStateException;

    /**
     * 清理映射状态。
     *
     * @param state 映射状态。
     */
    void cleanup(Map<RestoreKey, Object> state);
}
