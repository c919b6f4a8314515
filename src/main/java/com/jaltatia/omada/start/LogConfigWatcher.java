/*
 * Runs a background thread that keeps log4j configured from a log4j2.properties file under
 * eap.home, preferring the data-directory copy on hardware controllers. Each pass picks the file,
 * reloads it when its modification time differs from the last one loaded, then sleeps for a
 * minute, until the thread is interrupted.
 */
package com.jaltatia.omada.start;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.omadac.OmadacType;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;

public class LogConfigWatcher {

    /**
     * Points log4j at <eap.home>/properties/log4j2.properties. On hardware controllers, a copy
     * under data/properties takes precedence when present. Every 60 s the file is reloaded if
     * lastModified changed. The first pass always loads, since lastModified starts at 0.
     */
    public static void startWatching() {
        String systemConfigPath = System.getProperty("eap.home", ".") + File.separator + "properties" + File.separator + "log4j2.properties";
        System.setProperty("log4j.configurationFile", systemConfigPath);
        File systemLog4j = new File(systemConfigPath);
        String storeConfigPath = System.getProperty("eap.home", ".") + File.separator + "data" + File.separator + "properties" + File.separator + "log4j2.properties";
        File storeLog4j = new File(storeConfigPath);
        ThreadPools.newThread(() -> {
            long lastModified = 0;
            do {
                File toCheck;
                // The file is chosen on every pass, so creating or deleting the store copy
                // switches files at the next poll, and the differing timestamp then triggers a
                // load.
                if (OmadacType.isHardware() && storeLog4j.exists()) {
                    toCheck = storeLog4j;
                } else {
                    toCheck = systemLog4j;
                }
                // A missing file skips the reload and keeps the current configuration. Using !=
                // rather than > means an older file copied over a newer one still reloads.
                if (toCheck.exists() && lastModified != toCheck.lastModified()) {
                    lastModified = toCheck.lastModified();
                    LoggerContext context = (LoggerContext) LogManager.getContext(false);
                    context.setConfigLocation(toCheck.toURI());
                }
                try {
                    Thread.sleep(60 * 1000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag before returning, since catching
                    // InterruptedException clears it.
                    Thread.currentThread().interrupt();
                    return;
                }
            } while (!Thread.currentThread().isInterrupted());
        }, "log4j-thread").start();
    }

}
