package com.jaltatia.omada.common.constant;

public enum  DuplexMode {
	AUTO(0),
	HALF(1),//半双工
	FULL(2);//全双工

	/**
	 * The duplex code is carried in `value`. Use it rather than `ordinal()`, even though the two
	 * agree today.
	 */
	public final int value;

	DuplexMode(int value) {
		this.value = value;
	}
}
