/*
 * Loads its bundle once, in the constructor, and answers every later lookup from it.
 */
package com.jaltatia.omada.common.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of one properties bundle in one language. A class's bundle is the properties file
 * of the same name beside it. A missing key resolves to the key itself.
 */
public class MessageBundle {

    private final ResourceBundle bundle;

    public MessageBundle(Class clazz, Language language) {
        this(clazz.getName(), language);
    }

    public MessageBundle(String bundleName, Language language) {
        // The no-fallback control stops ResourceBundle from falling back to the JVM default
        // locale, and FORMAT_PROPERTIES limits the search to properties files. If no bundle is
        // found at all, this constructor throws MissingResourceException.
        bundle = ResourceBundle.getBundle(bundleName, language.getLocale(),
                ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
    }

    public String getMessage(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
