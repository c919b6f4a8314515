/*
 * Assigns the codes 0 to 4 to five IPsec encryption algorithms and resolves a code back to its
 * name.
 */
package com.jaltatia.omada.common.constant.ipsec;

import java.util.Objects;

public enum EncryptionAlgorithm {

    DES(0, "DES"),
    DES3(1, "DES3"),
    AES128(2, "AES128"),
    AES192(3, "AES192"),
    AES256(4, "AES256");

    public final int code;
    public final String name;

    EncryptionAlgorithm(int code, String name) {
        this.code = code;

        this.name = name;
    }

    /**
     * Code 2 yields AES128. A null code, or any code outside 0 to 4, returns null.
     */
    public static String nameByCode(Integer code) {

        for(EncryptionAlgorithm algo : EncryptionAlgorithm.values()){
            if(Objects.equals(algo.code, code)){
                return algo.name;
            }
        }
        return null;
    }
}
