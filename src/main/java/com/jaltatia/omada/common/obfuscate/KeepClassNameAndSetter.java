package com.jaltatia.omada.common.obfuscate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * OmadaLogDTO carries this. It is kept at run time: the application context's component scan picks
 * the beans by it.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface KeepClassNameAndSetter {
}
