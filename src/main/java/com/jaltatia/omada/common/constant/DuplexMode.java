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

	public final int code;

	DuplexMode(int value) {
		this.value = value;
		this.code = value;
	}

	/**
	 * Duplex of a LAG or of a port without a reported default: negotiated.
	 */
	public static class Default {
		public static final int VALUE = AUTO.value;

		private Default() {
		}
	}

	/**
	 * Duplex of a physical port without a reported default: negotiated.
	 */
	public static class Alt {
		public static final int VALUE = AUTO.value;

		private Alt() {
		}
	}
}
