/*
 * Internet connection states with int codes from 0 to 4, running from disconnected through
 * connecting and disconnecting to failure.
 */
package com.jaltatia.omada.common.constant.osg;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

@KeepClassNameAndSetter
public enum InternetStateEnum {
	DISCONNECTED(0),
	CONNECTED(1),
	CONNECTING(2),
	DISCONNECTING(3),
	FAIL(4);

	public final int value;

	InternetStateEnum(int value) {
		this.value = value;
	}
}
