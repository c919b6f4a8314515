/*
 * An abstract class with only a private constructor and no members, so it cannot be instantiated.
 */
package com.jaltatia.omada.domain.constant;

public abstract class EmptyConstants {


    private EmptyConstants() {}

}
