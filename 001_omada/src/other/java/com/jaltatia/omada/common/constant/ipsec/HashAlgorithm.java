/*
 * Maps the two IPsec hash choices to integer codes and back to their display names.
 */
package com.jaltatia.omada.common.constant.ipsec;

import java.util.Objects;

public enum HashAlgorithm {

    MD5(0, "MD5"),
    SHA1(1, "SHA1");

    public final int code;
    public final String name;

    HashAlgorithm(int code, String name) {
        this.code = code;

        this.name = name;
    }

    /**
     * Scans values() in order; Objects.equals compares the boxed code, so a null code or an
     * unknown one such as 2 returns null.
     */
    public static String nameByCode(Integer code) {

        for(HashAlgorithm algo : HashAlgorithm.values()){
            if(Objects.equals(algo.code, code)){
                return algo.name;
            }
        }
        return null;
    }
}
