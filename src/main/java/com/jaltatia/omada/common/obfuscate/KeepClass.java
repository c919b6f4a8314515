/*
 * Type-level marker; default CLASS retention hides it from run-time reflection.
 */
package com.jaltatia.omada.common.obfuscate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface KeepClass {
}
