/*
 * Connection states with int codes and text descriptions. A code-to-constant map is filled once at
 * class load and backs fromValue. describeValue builds on fromValue and returns an empty string
 * after logging when the code is unknown.
 */
package com.jaltatia.omada.common.constant.connection;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum ConnectStatus {
	CONNECT(0, "connect"),
	NOCONNECT(1, "disconnect"),
	CONNECTING(2, "connecting"),
	IN_CORRECT_CREDENTIAL(3, "incorrect credential"),
	IN_CORRECT_DOMAIN(4, "incorrect domain");

	private static final Logger log = LoggerFactory.getLogger(ConnectStatus.class);

	private int value;
	private String description;

	/**
	 * The initial capacity of 16 exceeds the five entries, so the map never resizes; only the
	 * static block below writes to it.
	 */
	private static Map<Integer, ConnectStatus> valueIndex = new HashMap<>(16);

	static {
		// Enum constants are built before this block runs. The block must stay after the
		// valueIndex initializer, or put would hit a null map.
		for (ConnectStatus status : ConnectStatus.values()) {
			valueIndex.put(status.value, status);
		}
	}

	private ConnectStatus(int value, String desc) {
		this.value = value;
		this.description = desc;
	}

	/**
	 * HashMap accepts a null key, so null, like an unknown code such as 9, returns null.
	 */
	public static ConnectStatus fromValue(Integer value) {
		return valueIndex.get(value);
	}

	/**
	 * Compares null-safely with a boxed 0, so only 0 gives true and null gives false.
	 */
	public static boolean isConnected(Integer value) {
		return ObjectUtils.equals(value, CONNECT.getValue());
	}

	/**
	 * For example, 3 returns "incorrect credential", while 9 logs a warning and returns an empty
	 * string.
	 */
	public static String describeValue(Integer value) {
		ConnectStatus connectStatus = fromValue(value);
		if (connectStatus == null) {
			log.warn("not find correct ConnectStatusEnum, value:{}", value);
			return "";
		}
		return connectStatus.getDescription();
	}

	public int getValue() {
		return value;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return "ConnectStatusEnum." + this.name()
		+ "(value=" + this.getValue() + ", description=" + this.getDescription() + ")";
	}
}
