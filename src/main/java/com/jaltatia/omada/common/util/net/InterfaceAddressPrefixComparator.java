/*
 * Orders interface addresses so that longer network prefixes, which are narrower subnets, come
 * first when LocalAddressFinder sorts its scan.
 */
package com.jaltatia.omada.common.util.net;

import java.net.InterfaceAddress;
import java.util.Comparator;

final class InterfaceAddressPrefixComparator implements Comparator<InterfaceAddress> {
    @Override
    public int compare(InterfaceAddress left, InterfaceAddress right) {
        if (left.getNetworkPrefixLength() > right.getNetworkPrefixLength()) return -1;
        return 1;
    }
}
