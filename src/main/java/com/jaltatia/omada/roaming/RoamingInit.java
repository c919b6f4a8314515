/*
 * Wires up the roaming feature at startup. start hands the injected inform handler to the
 * first-inform dispatcher. It then subscribes three listener beans from the Spring context to the
 * roaming event types and schedules the roaming, stability-check and AI roaming tasks. Both
 * collaborators arrive through the setters and are used inside start, so they must be set before
 * start is called.
 */
package com.jaltatia.omada.roaming;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.monitor.device.inform.FirstInformDispatcher;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.roaming.event.RoamingCacheClearEventListener;
import com.jaltatia.omada.roaming.event.RoamingClearEventListener;
import com.jaltatia.omada.roaming.event.RoamingEventListener;
import com.jaltatia.omada.roaming.handler.RoamingInformHandler;
import com.jaltatia.omada.roaming.task.AiRoamingTask;
import com.jaltatia.omada.roaming.task.CheckStableTask;
import com.jaltatia.omada.roaming.task.RoamingTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class RoamingInit {
    private static final Logger logger = LoggerFactory.getLogger(RoamingInit.class);

    private RoamingInformHandler roamingInformHandler;

    private EventBusService eventBusService;

    public void start() {
        FirstInformDispatcher.dispatchEapFirstInform(true, null, this.roamingInformHandler);

        // Each roaming event type gets one listener, looked up from the Spring context at this
        // point rather than injected.
        this.eventBusService.subscribe(EventType.ROAMING, SpringContextHolder.getBean(RoamingEventListener.class));
        this.eventBusService.subscribe(EventType.ROAMING_CACHE_CLEAR, SpringContextHolder.getBean(RoamingCacheClearEventListener.class));
        this.eventBusService.subscribe(EventType.ROAMING_CLEAR, SpringContextHolder.getBean(RoamingClearEventListener.class));

        RoamingTask roamingTask = SpringContextHolder.getBean(RoamingTask.class);
        CheckStableTask checkStableTask = SpringContextHolder.getBean(CheckStableTask.class);
        AiRoamingTask aiRoamingTask = SpringContextHolder.getBean(AiRoamingTask.class);
        // If either of these two beans is missing, no task is scheduled, including the AI task,
        // but the event subscriptions made above stay in place.
        if (null == roamingTask || null == checkStableTask) {
            logger.error("Failed to start roamingTask");
            return;
        }
        roamingTask.scheduleTask();
        checkStableTask.scheduleTask();
        aiRoamingTask.scheduleTask();
    }

    public void setRoamingInformHandler(RoamingInformHandler roamingInformHandler) {
        this.roamingInformHandler = roamingInformHandler;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }
}
