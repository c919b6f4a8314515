/*
 * Address family filter taken by LocalAddressFinder.getLocalAddresses, where null means both
 * families.
 */
package com.jaltatia.omada.common.util.net;

public enum IpVersion {
    V4, V6
}
