/*
 * Three dashboard categories, each holding a fixed value from 0 to 2.
 */
package com.jaltatia.omada.service.site.dashboard;

public enum DashboardCategory {

    SYSTEM(0),
    NETWORK(1),

    CLIENTS(2);

    private int  value;

    DashboardCategory(int value) {
       this.value = value;
    }

}
