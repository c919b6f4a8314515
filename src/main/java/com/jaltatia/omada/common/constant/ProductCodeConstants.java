/*
 * Holds two integer product codes written as hexadecimal literals.
 */
package com.jaltatia.omada.common.constant;

public class ProductCodeConstants {
    public static final int PRODUCT_CODE_ONE = 0x114;
    public static final int PRODUCT_CODE_TWO = 0x349;
}
