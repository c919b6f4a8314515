/*
 * Base type for handlers that InformHandlerDispatcher runs for each inform. Handlers sort by their
 * HandlerPriority value, which defaults to LOW, through compareTo and compareByPriority, so a
 * dispatcher can keep its list ordered with Collections.sort.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler;

import com.jaltatia.omada.device.message.body.BaseInformBody;

import lombok.extern.slf4j.Slf4j;

/**
 * 带优先级的inform处理器
 */
@Slf4j
public abstract class PrioritizedInformHandler<E extends BaseInformBody> implements Comparable {

    /**
     * 是否同步，为true表示此handler在异步handler之前执行，返回false时仅记录告警
     */
    private boolean sync;

    /**
     * 优先级，同类handler间先后执行的次序（在相同优先级情况下必然是同步handler先于异步handler被执行的）
     */
    private HandlerPriority priority = HandlerPriority.LOW;

    /**
     * The dispatcher only logs a false result and then moves on to the next handler.
     */
    public abstract boolean handle(String ctrlId, String site, String devMac, E msgBody, long pubTimestamp);

    /**
     * Returns the difference of the two values; HIGH against LOW gives 0 - 10 = -10, so HIGH sorts
     * ahead.
     */
    public int compareByPriority(PrioritizedInformHandler another) {
        return priorityOf(this) - priorityOf(another);
    }

    private static int priorityOf(PrioritizedInformHandler handler) {
        return handler.priority.getValue();
    }

    public boolean isSync() {
        return sync;
    }

    public HandlerPriority getPriority() {
        return priority;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public void setPriority(HandlerPriority priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(Object another) {
        // The raw Comparable argument is cast, so comparing against any other type throws
        // ClassCastException.
        return this.compareByPriority((PrioritizedInformHandler) another);
    }
}
