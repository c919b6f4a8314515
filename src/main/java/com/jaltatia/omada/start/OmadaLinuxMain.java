/*
 * Linux entry point, usable either as a plain main or through Apache Commons Daemon, where init
 * sets eap.home and starts log watching and start then runs the bootstrap. The bootstrap is kept
 * in a static field so that stop and the JVM shutdown hook both reach the same instance.
 */
package com.jaltatia.omada.start;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.common.util.SystemUtil;

import java.io.File;

import org.apache.commons.daemon.Daemon;
import org.apache.commons.daemon.DaemonContext;
import org.apache.commons.daemon.DaemonInitException;

@KeepClass
public class OmadaLinuxMain implements Daemon {

    /**
     * Set only by startBootstrap, so it stays null until main or start has run.
     */
    static OmadaBootstrap bootstrap;

    public static void main(String[] args) throws Exception {
        // eap.home becomes the parent of the directory holding the running code, e.g.
        // ".../lib/..".
        System.setProperty("eap.home", OmadaMain.getMyDIR() + File.separator + "..");
        LogConfigWatcher.startWatching();
        if (SystemUtil.isLinux()) {
            startBootstrap();
        } else {
            System.err.println("Error: system is not linux, should not call this founction");
        }
    }


    public void init(DaemonContext context) throws DaemonInitException, Exception {
        System.out.println("Going to init controller!");
        System.setProperty("eap.home", OmadaMain.getMyDIR() + File.separator + "..");
        LogConfigWatcher.startWatching();
    }

    public void start() throws Exception {
        System.out.println("Going to start controller!");
        if (SystemUtil.isLinux()) {
            startBootstrap();
        } else {
            System.err.println("Error: system is not linux, should not call this founction");
        }
    }


    public void stop() throws Exception {
        System.out.println("execute stop method!");
        // Calls shutdown directly; the registered shutdown hook may call it again when the JVM
        // exits.
        bootstrap.shutdown();
    }


    public void destroy() {
        System.out.println("execute destroy method!");
    }


    private static void startBootstrap() throws Exception {

        bootstrap = new OmadaBootstrap();
        // The hook is registered before startController, so a JVM exit during startup still runs
        // shutdown.
        Runtime.getRuntime().addShutdownHook(new ShutdownHook());
        int result = bootstrap.startController();
        if (result != 0) {
            System.err.println("Bootstrap prepare failed, going to exit.");
            // Exiting with status 1 also runs the shutdown hook; startup tasks run only after a
            // successful start.
            System.exit(1);
        }

        bootstrap.runStartupTasks();

    }

}
