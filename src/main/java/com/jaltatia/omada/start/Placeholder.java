/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jaltatia.omada.start;

class Placeholder {
}
