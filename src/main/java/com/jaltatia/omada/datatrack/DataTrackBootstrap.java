/*
 * Fills the settings repository and then starts tracking tasks; this order matters because the
 * start step reads the flag through that repository.
 */
package com.jaltatia.omada.datatrack;

public class DataTrackBootstrap {

    private DataTrackBootstrap() {}

    public static void start() {
        DataTrackManager.initSettingRepo();
        DataTrackManager.startTasks();
    }
}
