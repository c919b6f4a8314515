/*
 * Pairs a DeviceEventType with a parameter map. The no-argument constructor leaves both fields
 * null until setters fill them.
 */
package com.jaltatia.omada.manager.event.device;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Setter
@Getter
public class DeviceEventData {
	private DeviceEventType eventType; //事件类型
	private Map<String,Object> params; //传递参数
}
