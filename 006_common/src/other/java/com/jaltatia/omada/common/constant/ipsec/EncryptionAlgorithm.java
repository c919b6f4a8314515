/*
 * IPsec encryption choices that pair an int code with a display name; nameForValue maps a stored
 * code back to that name.
 */
package com.jaltatia.omada.common.constant.ipsec;

import java.util.Objects;

public enum EncryptionAlgorithm {
    DES(0, "DES"),
    DES3(1, "DES3"),
    AES128(2, "AES128"),
    AES192(3, "AES192"),
    AES256(4, "AES256");

    public final int value;
    public final String name;

    EncryptionAlgorithm(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Scans the five constants in order; a null or unmatched code returns null, while 4 returns
     * "AES256".
     */
    public static String nameForValue(Integer value) {
        for (EncryptionAlgorithm algorithm : EncryptionAlgorithm.values()) {
            if (Objects.equals(algorithm.value, value)) {
                return algorithm.name;
            }
        }
        return null;
    }
}
