/*
 * Each constant maps a selectable key to a header and a DeviceVO getter. fromKey turns a requested
 * key back into a column, and getValue produces the cell, with only LICENSE_DUE_TIME converting
 * its value. Enum constants are single instances, so a time zone set through setTimeZone stays on
 * that constant for all later calls until it is set again.
 */
package com.jaltatia.omada.service.client.constant;

import com.jaltatia.omada.apigateway.api.service.device.dto.DeviceVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.function.Function;

/**
 * Columns of the device list export. The key is the field name a caller selects, the header is
 * the column title. The license columns are exported on cloud-based controllers only.
 */
public enum DeviceExportColumn {
    NAME("name", "Name", DeviceVO::getName),
    MAC("mac", "MAC Address", DeviceVO::getMac),
    IP("ip", "IP Address", DeviceVO::getIp),
    MODEL("showModel", "Model", DeviceVO::getShowModel),
    FIRMWARE_VERSION("firmwareVersion", "Firmware Version", DeviceVO::getFirmwareVersion),
    UPTIME("uptime", "Uptime", DeviceVO::getUptime),
    CLIENTS("clientNum", "Clients", DeviceVO::getClientNum),
    DOWNLOAD("download", "Download", DeviceVO::getDownload),
    UPLOAD("upload", "Upload", DeviceVO::getUpload),
    LICENSE_STATUS("licenseStatus", "License Status", DeviceVO::getLicenseStatusStr),
    LICENSE_DUE_TIME("dueTime", "License Due Time", DeviceVO::getDueTime);

    /**
     * Numeric-only pattern, so the default locale does not change the text.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private final String key;
    private final String header;
    private final Function<DeviceVO, Object> getter;
    /**
     * Shared by every export, so the caller sets it right before each getValue.
     */
    private String timeZone;

    DeviceExportColumn(String key, String header, Function<DeviceVO, Object> getter) {
        this.key = key;
        this.header = header;
        this.getter = getter;
    }

    /**
     * The column with this key, or null for an unknown key.
     */
    public static DeviceExportColumn fromKey(String key) {
        // Linear, exact and case-sensitive match. A null key returns null, because equals(null) is
        // false.
        for (DeviceExportColumn column : values()) {
            if (column.key.equals(key)) {
                return column;
            }
        }
        return null;
    }

    public String getKey() {
        return key;
    }

    public String getHeader() {
        return header;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * The cell for one device. The due time is written as a date in the site's time zone; a
     * missing value stays null.
     */
    public Object getValue(String siteKey, DeviceVO deviceVO) {
        Object value = getter.apply(deviceVO);
        if (this == LICENSE_DUE_TIME && value != null) {
            // A new formatter is created on each call, so no SimpleDateFormat instance is shared.
            SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
            // Without a zone, the formatter keeps the JVM default zone. TimeZone.getTimeZone
            // returns GMT for an unrecognised id, so a bad id yields GMT time rather than an
            // error.
            if (timeZone != null) {
                format.setTimeZone(TimeZone.getTimeZone(timeZone));
            }
            // The value is cast to Long and read as epoch milliseconds; for example, 61000 in zone
            // UTC ends in 00:01:01.
            return format.format(new Date((Long) value));
        }
        return value;
    }
}
