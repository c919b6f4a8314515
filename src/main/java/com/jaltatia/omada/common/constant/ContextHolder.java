/*
 * Wraps one final Context and defines the read and write mode codes 0 and 1.
 */
package com.jaltatia.omada.common.constant;

public class ContextHolder {
    public static final int MODE_READ = 0;
    public static final int MODE_WRITE = 1;

    final Context context ;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
