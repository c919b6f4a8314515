package com.jaltatia.omada.device.net.server.discovery;

import com.jaltatia.omada.device.message.DecodedDeviceMessage;

import java.net.InetSocketAddress;

/**
 * Carries one decoded discovery message together with the UDP address it came from, from
 * DiscoveryDecoder to the handler. It has no setters, so both values are fixed at construction.
 */
public class DiscoveryMsgBO {

  private DecodedDeviceMessage discoveryMsg;
  private InetSocketAddress deviceAddr;

  public DiscoveryMsgBO(DecodedDeviceMessage discoveryMsg, InetSocketAddress deviceAddr) {
    this.discoveryMsg = discoveryMsg;
    this.deviceAddr = deviceAddr;
  }

  public DecodedDeviceMessage getDiscoveryMsg() {
    return discoveryMsg;
  }

  public InetSocketAddress getDeviceAddr() {
    return deviceAddr;
  }

  @Override
  public String toString() {
    // Includes the whole decoded message, so log lines using this can be long.
    return "DiscoveryMsgBO(" + "discoveryMsg=" + this.getDiscoveryMsg()
        + ", deviceAddr=" + this.getDeviceAddr() + ")";
  }
}
