/*
 * Kinds of launch messages, each with a numeric code and a label; LaunchFacade writes the label
 * when it logs.
 */
package com.jaltatia.omada.common.launch.message;

/**
 * @Description: LaunchMessage的类型
 * @Notes: MSG：普通提示语句，ERROR：错误提示语句，STOP：最后一条消息，STARTED：启动成功
 */
public enum LaunchMessageType {
	MSG(0, "Message"),
	ERROR(1, "Error"),
	STOP(2, "Stop"),
	STARTED(3, "Started");

	final int code;
	final String label;

	LaunchMessageType(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
