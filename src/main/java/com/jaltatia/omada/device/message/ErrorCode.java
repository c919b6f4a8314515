/*
 * Integer status codes in which zero means success and one means failure.
 */
package com.jaltatia.omada.device.message;

public class ErrorCode {

  public static final int SUCCESS = 0;

  public static final int FAILURE = 1;

  // 重复升级，版本未变化
  public static final int ERR_UPGRADE_SAME_VERSION = 50002;

}
