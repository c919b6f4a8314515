/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jaltatia.omada.device.monitor.client.cache;

class ClientTrafficMarker {
}
