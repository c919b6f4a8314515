/*
 * Base of the controller's servers: the constructor runs prepare, which clears the port list and
 * calls the loadConfig, openPorts and registerPorts hooks in that order, with subclasses recording
 * ports through addPorts. start and stop are each subclass's own.
 */
package com.jaltatia.omada.start.mongo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common base of the servers the controller starts. A new server is prepared at once: it reads its
 * configuration and lists the ports it opens, so start can follow; prepare may run again before a
 * restart.
 */
public abstract class ServerBase {

    private static final Logger LOG = LoggerFactory.getLogger(ServerBase.class);

    private final List<Integer> ports = new ArrayList<>();

    /**
     * prepare runs inside this constructor, before a subclass's field initialisers and constructor
     * body, so hook overrides must not rely on the subclass's own fields.
     */
    protected ServerBase() {
        prepare();
    }

    public void prepare() {
        // Clearing first keeps a repeated prepare from listing a port twice.
        ports.clear();
        loadConfig();
        openPorts();
        registerPorts();
        LOG.debug("{} uses ports {}", getClass().getSimpleName(), ports);
    }

    protected void loadConfig() {
    }

    protected void openPorts() {
    }

    protected void registerPorts() {
    }

    protected void addPorts(int... newPorts) {
        for (int port : newPorts) {
            ports.add(port);
        }
    }

    public abstract void start();

    public abstract void stop();

    public boolean isRunning() {
        return false;
    }

    public void destroy() {
    }
}
