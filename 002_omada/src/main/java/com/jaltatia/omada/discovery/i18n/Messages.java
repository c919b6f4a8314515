package com.jaltatia.omada.discovery.i18n;

import com.jaltatia.omada.common.i18n.ResourceMessages;

public class Messages {
	
	private static ResourceMessages source = new ResourceMessages(Messages.class);

	private Messages() {}

	/**
	 * Returns the text that ResourceMessages holds for the given key.
	 */
	public static String localize(String var) {
		return source.get(var);
	}

}
