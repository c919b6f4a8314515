/*
 * Turns device data collection and upload on or off, based on the expImprove flag read from the
 * general settings repository. startTasks and stopTasks each act in only one flag state. When the
 * flag is enabled, startTasks registers the two device listeners and starts the collect, upload
 * and upload-retry task beans. When it is disabled, stopTasks unregisters the listeners and stops
 * the same three tasks. refresh calls both, so only the one matching the current flag does
 * anything. The repository sits in a static field that initSettingRepo must fill before any flag
 * check.
 */
package com.jaltatia.omada.datatrack;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.datatrack.datacollect.service.DeviceDataListener;
import com.jaltatia.omada.datatrack.datacollect.service.DeviceUpgradeDataListener;
import com.jaltatia.omada.datatrack.datacollect.task.CollectDataTask;
import com.jaltatia.omada.datatrack.datacollect.task.UploadDataTask;
import com.jaltatia.omada.datatrack.datacollect.task.UploadRetryTask;
import com.jaltatia.omada.manager.repository.global.setting.GeneralSettingRepoService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataTrackManager {

    private DataTrackManager() {
    }

    private static final Logger logger = LoggerFactory.getLogger(DataTrackManager.class);
    /**
     * Null until initSettingRepo runs; isDataTrackEnabled dereferences it, so an earlier flag
     * check throws NullPointerException.
     */
    private static GeneralSettingRepoService settingRepo;

    public static boolean isDataTrackEnabled() {
        // A null flag counts as disabled, because Boolean.TRUE.equals(null) is false.
        return Boolean.TRUE.equals(settingRepo.isExpImprove());
    }

    /**
     * 按当前开关状态启动或停止TASK
     */
    public static void refresh() {
        // The two calls have opposite guards, so with the flag on only startTasks proceeds, and
        // with it off only stopTasks does.
        startTasks();
        stopTasks();
    }

    public static void startTasks() {
        if (!isDataTrackEnabled()) {
            return;
        }
        // Listeners are registered before any task starts; a task bean that cannot be found is
        // only logged, and the remaining tasks still start.
        startListeners();
        CollectDataTask collectDataTask = SpringContextHolder.getBean(CollectDataTask.class);
        if (collectDataTask == null) {
            logger.error("Failed to Start collectDataTask.");
        } else {
            collectDataTask.start();
        }
        UploadDataTask uploadDataTask = SpringContextHolder.getBean(UploadDataTask.class);
        if (uploadDataTask == null) {
            logger.error("Failed to Start uploadDataTask.");
        } else {
            uploadDataTask.start();
        }
        UploadRetryTask uploadRetryTask = SpringContextHolder.getBean(UploadRetryTask.class);
        if (uploadRetryTask == null) {
            logger.error("Failed to Start uploadRetryTask.");
        } else {
            uploadRetryTask.start();
        }
    }

    public static void stopTasks() {
        if (isDataTrackEnabled()) {
            return;
        }
        // Listeners are unregistered first; as in startTasks, a missing task bean is logged and
        // the other tasks are still stopped.
        stopListeners();
        CollectDataTask collectDataTask = SpringContextHolder.getBean(CollectDataTask.class);
        if (collectDataTask == null) {
            logger.error("Failed to Start collectDataTask.");
        } else {
            collectDataTask.stop();
        }
        UploadDataTask uploadDataTask = SpringContextHolder.getBean(UploadDataTask.class);
        if (uploadDataTask == null) {
            logger.error("Failed to end uploadDataTask.");
        } else {
            uploadDataTask.stop();
        }
        UploadRetryTask uploadRetryTask = SpringContextHolder.getBean(UploadRetryTask.class);
        if (uploadRetryTask == null) {
            logger.error("Failed to end uploadRetryTask.");
        } else {
            uploadRetryTask.stop();
        }
    }

    /**
     * Must run before startTasks, stopTasks or refresh, which is why DataTrackBootstrap calls it
     * first.
     */
    public static void initSettingRepo() {
        settingRepo = SpringContextHolder.getBean(GeneralSettingRepoService.class);
    }

    private static void startListeners() {
        // The data listener bean is looked up and registered before the upgrade listener.
        SpringContextHolder.getBean(DeviceDataListener.class).register();
        SpringContextHolder.getBean(DeviceUpgradeDataListener.class).register();
    }

    private static void stopListeners() {
        SpringContextHolder.getBean(DeviceDataListener.class).unregister();
        SpringContextHolder.getBean(DeviceUpgradeDataListener.class).unregister();
    }

}
