/*
 * Holds two thread-safe tallies of syslog sends, one for successes and one for failures, which are
 * incremented and later reset.
 */
package com.jaltatia.omada.manager.log.syslog;

import java.util.concurrent.atomic.AtomicInteger;

import lombok.Getter;
import lombok.Setter;

/**
 * 记录syslog发送成功和失败的次数，用于在适当的时机将统计结果生成控制器日志
 */
class SyslogCounter {
    @Getter
    @Setter
    AtomicInteger successCount = new AtomicInteger(0);
    @Getter
    @Setter
    AtomicInteger failureCount = new AtomicInteger(0);
}
