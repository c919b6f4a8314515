/*
 * A single step of database migration work, run through upgrade().
 */
package com.jaltatia.omada.compatible;

public interface DbUpgrade {
    void upgrade();
}
