/*
 * Base for client events: each subclass passes its own fixed type to this constructor, and the
 * type never changes afterwards.
 */
package com.jaltatia.omada.manager.event.client;

public abstract class ClientEvent {
	// 事件类型
	protected final ClientEventTypeEnum eventType;

	public ClientEvent(ClientEventTypeEnum eventType) {
		this.eventType = eventType;
	}

	public ClientEventTypeEnum getEventType() {
		return eventType;
	}
}
