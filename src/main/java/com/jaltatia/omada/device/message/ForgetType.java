package com.jaltatia.omada.device.message;

/**
 * 忘记设备的方式
 */
public enum  ForgetType {
  /**
   * 忘记并重置
   */
  FORGET_RESET,

  /**
   * 忘记但是不重置
   */
  FORGET_NO_RESET,
}
