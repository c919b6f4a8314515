/*
 * Declares a package-private class with no fields or methods.
 */
package com.jaltatia.omada.common.util.crypto;

class EmptyHolder {
}
