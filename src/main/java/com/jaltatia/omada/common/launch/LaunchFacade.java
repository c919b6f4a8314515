/*
 * Passes launch progress messages to a page through a bounded queue. Until init runs, messages go
 * to the log instead. After init, offerMessage adds messages without blocking and drops them with
 * a log line once 1000 are waiting. takeMessage blocks the reader until a message arrives. Both
 * static fields are volatile, so init on one thread is seen by callers on other threads.
 */
package com.jaltatia.omada.common.launch;

import com.jaltatia.omada.common.launch.message.LaunchMessage;
import com.jaltatia.omada.common.launch.message.LaunchMessageType;

import java.util.concurrent.LinkedBlockingDeque;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 提供在启动过程中对传递给页面呈现的消息的接口
 */
public class LaunchFacade {
	
	private static final Logger logger = LoggerFactory.getLogger(LaunchFacade.class);
	/**
	 * When the queue is full, offerMessage drops the message rather than waiting.
	 */
	private static final int queueCapacity = 1000;
	
	private volatile static LinkedBlockingDeque<LaunchMessage> messageQueue;
	private volatile static boolean enabled = false;
	
	private LaunchFacade() {
		
	}

	public static void init() {
		// A later call replaces the queue, and any waiting messages are discarded.
		messageQueue = new LinkedBlockingDeque<>(queueCapacity);
		enabled = true;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * Without a facade window, as on Linux, the message goes to the log.
	 */
	public static void offerMessage(LaunchMessageType type, String content) {
		if (!enabled) {
			// Before init, the type label and content are logged at info level and not queued.
			logger.info("{}: {}", type.getLabel(), content);
			return;
		}

		if (messageQueue == null) {
			logger.error("facadeMsgQueue is null while facadeMsgEnable is {}", enabled);
			return ;
		}

		LaunchMessage message = new LaunchMessage(type, content);
		// offer returns false at once when the queue is full, so the caller never blocks.
		if (!messageQueue.offer(message)) {
			logger.info("Failed to put launchMessage [{}:\"{}\"] into message queue.", message.getType(), message.getContent());
		}
	}

	/**
	 * Returns null before init; after init, it waits without limit and throws InterruptedException
	 * if the waiting thread is interrupted.
	 */
	public static LaunchMessage takeMessage() throws InterruptedException {
		if (!enabled || messageQueue == null) {
			logger.warn("Failed to get facade msg while facadeMsgEnable is {}", enabled);
			return null;
		}
		
		return messageQueue.take();
	}
}
