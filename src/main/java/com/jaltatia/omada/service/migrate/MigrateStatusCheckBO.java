/*
 * Reply wrapper holding an error code, a message and a nested result. Lombok supplies getters,
 * setters and toString, and every field may be null.
 */
package com.jaltatia.omada.service.migrate;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 迁移目标控制器返回的状态查询结果
 */
@Getter
@Setter
@ToString
public class MigrateStatusCheckBO {

    private Integer errorCode;

    private String msg;

    private Result result;

    /**
     * online 为 true 表示迁移目标可达
     */
    @Getter
    @Setter
    @ToString
    public static class Result {

        /**
         * Boxed, so a missing value is null rather than false.
         */
        private Boolean online;
    }
}
