package com.jaltatia.omada.facade.i18n;

import com.jaltatia.omada.common.i18n.MessageResolver;

import java.text.MessageFormat;

/**
 * The texts the launch facade shows, from Messages.properties beside this class.
 */
public class Messages {

    private static final MessageResolver source = new MessageResolver(Messages.class);

    private Messages() {
    }

    public static String get(String key, Object... args) {
        return MessageFormat.format(source.resolve(key), args);
    }
}
