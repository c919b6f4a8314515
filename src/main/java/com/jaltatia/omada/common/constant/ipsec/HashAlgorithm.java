/*
 * IPsec hash choices MD5 and SHA1, with int codes 0 and 1; nameForValue maps a stored code back to
 * its name.
 */
package com.jaltatia.omada.common.constant.ipsec;

import java.util.Objects;

public enum HashAlgorithm {
    MD5(0, "MD5"),
    SHA1(1, "SHA1");

    public final int value;
    public final String name;

    HashAlgorithm(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * A null code, or any code other than 0 and 1, returns null.
     */
    public static String nameForValue(Integer value) {
        for (HashAlgorithm algorithm : HashAlgorithm.values()) {
            if (Objects.equals(algorithm.value, value)) {
                return algorithm.name;
            }
        }
        return null;
    }
}
