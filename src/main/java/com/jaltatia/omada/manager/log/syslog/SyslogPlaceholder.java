package com.jaltatia.omada.manager.log.syslog;

/**
 * Placeholder.
 */
class SyslogPlaceholder {
}
