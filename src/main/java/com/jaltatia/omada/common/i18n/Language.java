/*
 * Each language carries the Locale that MessageBundle passes to ResourceBundle; English is the
 * only one.
 */
package com.jaltatia.omada.common.i18n;

import java.util.Locale;

public enum Language {
    EN(Locale.ENGLISH);

    private final Locale locale;

    Language(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }
}
