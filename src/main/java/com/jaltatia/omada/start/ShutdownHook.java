/*
 * JVM shutdown hook that stops the bootstrap held in OmadaLinuxMain, then prints a notice.
 */
package com.jaltatia.omada.start;

final class ShutdownHook extends Thread {
    @Override
    public void run() {
        OmadaLinuxMain.bootstrap.shutdown();
        System.out.println("ShutdownHook: service stopped.");
    }
}
