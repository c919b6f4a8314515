package com.jaltatia.omada.common.obfuscate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * OmadaLogDTO carries this. It uses default class retention, so reflection cannot read it.
 */
@Target(ElementType.TYPE)
public @interface KeepClassNameAndSetter {
}
