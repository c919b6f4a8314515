/*
 * Runs the tasks of an XmlTaskConfig in list order by reflection: it loads each class by name,
 * finds its public no-argument method and invokes it on the Spring bean, on nothing for a static
 * method, or on a new instance. Any exception propagates and the later tasks do not run.
 */
package com.jaltatia.omada.start.task;

import com.jaltatia.omada.common.spring.SpringContextHolder;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs startup tasks one after another. A task that throws stops the ones after it.
 */
public class TaskExecutor {

    private static final Logger logger = LoggerFactory.getLogger(TaskExecutor.class);

    private TaskExecutor() {
    }

    public static void execute(XmlTaskConfig config) throws Exception {
        for (XmlTaskConfig.Task task : config.getTasks()) {
            logger.info("Starting task {}", task);
            // Class.forName and getMethod throw for a missing class or for a method that is not
            // public or takes arguments.
            Class<?> type = Class.forName(task.getClassName());
            Method method = type.getMethod(task.getMethod());
            Object target = null;
            if (task.isBean()) {
                // Needs the context already in SpringContextHolder, so bean tasks must follow the
                // task that loads it.
                target = SpringContextHolder.getBeanByType(type);
            } else if (!Modifier.isStatic(method.getModifiers())) {
                target = type.getDeclaredConstructor().newInstance();
            }
            method.invoke(target);
            logger.info("Task {} started", task);
        }
        logger.info("All startup tasks started");
    }
}
