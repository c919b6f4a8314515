/*
 * Marker for constructors, fields and methods; class-retained, invisible to reflection.
 */
package com.jaltatia.omada.common.obfuscate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ ElementType.CONSTRUCTOR, ElementType.FIELD, ElementType.METHOD })
public @interface KeepField {
}
