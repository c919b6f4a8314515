/*
 * The private constructor blocks instantiation, and the class declares no other members.
 */
package com.jaltatia.omada.datatrack.error;

public class ErrorUtils {
    private ErrorUtils() {
    }
}
