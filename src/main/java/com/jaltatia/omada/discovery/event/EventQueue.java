/*
 * A static bounded queue of 3000 messages joins the handler threads to the consumer. offer waits
 * at most 500 ms for space and returns false if the queue is still full. take blocks until a
 * message arrives.
 */
package com.jaltatia.omada.discovery.event;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventQueue {

  private static final Logger logger = LoggerFactory.getLogger(EventQueue.class);

  private static final int queueCapacity = 3000;
  private static final int offerTimeoutMs = 500;

  private static BlockingQueue<EventMessage> queue = new LinkedBlockingQueue<>(queueCapacity);

  public synchronized static boolean offer(EventMessage message)
      throws InterruptedException {
    logger.debug("Offer message for mac: {}, type: {}, msg: {}", message.getMac(),
        message.getType(), message.getModel().getStatus());
    return queue.offer(message, offerTimeoutMs, TimeUnit.MILLISECONDS);
  }

  public static EventMessage take() throws InterruptedException {
    return queue.take();
  }

  private EventQueue() {
  }
}
