/*
 * Holds fixed default values for TP-Link devices: login credentials, network timeout and retry
 * settings, and lower and upper firmware version bounds, all as public static constants of a final
 * class.
 */
package com.jaltatia.omada.device.defaults;

/**
 * Константы устройств TP-Link
 */
public final class DeviceConstants {

    // Учетные данные

    public static final String DEFAULT_USERNAME = "admin";
    public static final String DEFAULT_PASSWORD = "admin";

    // Сетевые параметры
    public static final int TIMEOUT_SECONDS = 15;
    public static final int MAX_RETRIES = 3;
    public static final int RETRY_DELAY = 2;
    public static final int CONNECT_TIMEOUT = 15;

    // Версии прошивок
    public static final String MIN_FIRMWARE_VERSION = "1.0.0";
    public static final String MAX_FIRMWARE_VERSION = "2.0.0";
}
