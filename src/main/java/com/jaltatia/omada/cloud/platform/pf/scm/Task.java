/*
 * Declares a single no-argument action, run through execute, returning nothing.
 */
package com.jaltatia.omada.cloud.platform.pf.scm;

interface Task {
    void execute();
}
