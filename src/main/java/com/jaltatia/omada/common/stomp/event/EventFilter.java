package com.jaltatia.omada.common.stomp.event;

/**
 * accept may throw any Exception, so callers must handle a failure as well as a false result.
 */
public interface EventFilter {
    /**
     * 判断事件是否需要被接收
     *
     * @return true -- 处理该事件
     * false -- 不需要处理该事件
     */
    boolean accept(SupplierMessage<?> event) throws Exception;
}
