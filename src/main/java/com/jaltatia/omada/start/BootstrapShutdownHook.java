/*
 * Thread for use as a JVM shutdown hook that calls shutdown on the bootstrap it was given.
 */
package com.jaltatia.omada.start;

final class BootstrapShutdownHook extends Thread {
    final OmadaBootstrap bootstrap;

    BootstrapShutdownHook(OmadaBootstrap bootstrap) {
        this.bootstrap = bootstrap;
    }

    @Override
    public void run() {
        this.bootstrap.shutdown();
    }
}
