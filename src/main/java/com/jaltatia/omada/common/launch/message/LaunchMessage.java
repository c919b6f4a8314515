/*
 * Pairs one launch message type with its text content; LaunchFacade queues these pairs.
 */
package com.jaltatia.omada.common.launch.message;

public class LaunchMessage {
	
	private LaunchMessageType type;
	private String content;

	/**
	 * Both fields stay null until the setters run.
	 */
	public LaunchMessage() {
		
	}

	public LaunchMessage(LaunchMessageType type, String content) {
		this.type = type;
		this.content = content;
	}

	public LaunchMessageType getType() {
		return type;
	}

	public void setType(LaunchMessageType type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
