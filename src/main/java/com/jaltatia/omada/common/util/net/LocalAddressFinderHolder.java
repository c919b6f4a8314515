/*
 * Holds the single LocalAddressFinder, created once when the JVM initializes this class.
 */
package com.jaltatia.omada.common.util.net;

class LocalAddressFinderHolder {
    private LocalAddressFinderHolder() {
    }

    static final LocalAddressFinder INSTANCE = new LocalAddressFinder();
}
