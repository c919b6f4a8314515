package com.jaltatia.omada.discovery.i18n;

import com.jaltatia.omada.common.i18n.MessageResolver;

public class Messages {
	
	private static MessageResolver source = new MessageResolver(Messages.class);

	private Messages() {}

	/**
	 * Returns the text that MessageResolver holds for the given key.
	 */
	public static String localize(String var) {
		return source.resolve(var);
	}

}
