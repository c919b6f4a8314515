/*
 * ON and OFF alias EnableFlag's values, so they always equal ENABLE and DISABLE.
 */
package com.jaltatia.omada.common.constant;

public class OnOffState {

    public static final Integer ON = EnableFlag.ENABLE;

    public static final Integer OFF = EnableFlag.DISABLE;

    private OnOffState() {
    }
}
