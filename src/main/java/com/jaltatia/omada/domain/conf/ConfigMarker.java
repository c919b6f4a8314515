/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jaltatia.omada.domain.conf;

class ConfigMarker {

}
