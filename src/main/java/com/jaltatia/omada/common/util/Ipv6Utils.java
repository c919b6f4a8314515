/*
 * Works on IPv6 addresses as unsigned 128-bit BigIntegers: toBigInteger parses text into a number,
 * network keeps its top bits for a prefix length, and toText writes a number back as address text.
 * The public checks and builders compose these, comparing two values at a chosen length or ORing a
 * prefix number into a delegated prefix. No state is kept.
 */
package com.jaltatia.omada.common.util;

import java.math.BigInteger;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * IPv6 prefixes and ranges for the LAN and WAN settings. A subnet is written "address/length".
 * Text that is not an IPv6 address, or a length outside 0-128, makes the checks false and the
 * builders return null.
 */
public class Ipv6Utils {

    private static final int BITS = 128;
    private static final int LAN_PREFIX_LENGTH = 64;

    private Ipv6Utils() {
    }

    /**
     * True when the prefix address/prefixLength and the subnet share any address, that is when
     * they agree on the shorter of the two lengths.
     */
    public static boolean isOverlap(String address, int prefixLength, String subnet) {
        BigInteger value = toBigInteger(address);
        String[] parts = splitSubnet(subnet);
        if (value == null || parts == null) {
            return false;
        }
        BigInteger subnetValue = toBigInteger(parts[0]);
        int subnetLength = parseLength(parts[1]);
        if (subnetValue == null || subnetLength < 0 || prefixLength < 0 || prefixLength > BITS) {
            return false;
        }
        // A shorter prefix either contains the longer one or is disjoint from it, so comparing at
        // the shorter length decides overlap; 2001:db8::1 with length 128 against 2001:db8::/32 is
        // cut to /32 on both sides and matches.
        int length = Math.min(prefixLength, subnetLength);
        return network(value, length).equals(network(subnetValue, length));
    }

    /**
     * True when the address lies inside the subnet.
     */
    public static boolean isInSubnet(String address, String subnet) {
        String[] parts = splitSubnet(subnet);
        if (parts == null) {
            return false;
        }
        int subnetLength = parseLength(parts[1]);
        // With 128 as the address length, the shorter length is always the subnet's, so this asks
        // whether the address cut to that length equals the subnet's network.
        return subnetLength >= 0 && isOverlap(address, BITS, subnet);
    }

    /**
     * True when start and end lie in gateway/subnetLength and start is not after end.
     */
    public static boolean isValidRange(String gateway, Integer subnetLength, String start, String end) {
        if (subnetLength == null) {
            return false;
        }
        String subnet = gateway + "/" + subnetLength;
        BigInteger startValue = toBigInteger(start);
        BigInteger endValue = toBigInteger(end);
        // Order matters: start ::10 with end ::5 fails compareTo and gives false even when both
        // lie in the subnet.
        return startValue != null && endValue != null && startValue.compareTo(endValue) <= 0
                && isInSubnet(start, subnet) && isInSubnet(end, subnet);
    }

    /**
     * True when the ranges start1-end1 and start2-end2 share an address.
     */
    public static boolean isRangeOverlapping(String start1, String end1, String start2, String end2) {
        BigInteger s1 = toBigInteger(start1);
        BigInteger e1 = toBigInteger(end1);
        BigInteger s2 = toBigInteger(start2);
        BigInteger e2 = toBigInteger(end2);
        if (s1 == null || e1 == null || s2 == null || e2 == null) {
            return false;
        }
        // Ends are inclusive, so ::1-::5 and ::5-::9 share ::5 and overlap, while ::1-::4 and
        // ::5-::9 do not.
        return s1.compareTo(e2) <= 0 && s2.compareTo(e1) <= 0;
    }

    /**
     * True when both prefixes, with or without a "/length", name the same /64 network.
     */
    public static boolean isPrefixMatch(String prefix, String otherPrefix) {
        BigInteger value = toBigInteger(stripLength(prefix));
        BigInteger other = toBigInteger(stripLength(otherPrefix));
        if (value == null || other == null) {
            return false;
        }
        return network(value, LAN_PREFIX_LENGTH).equals(network(other, LAN_PREFIX_LENGTH));
    }

    /**
     * The length of a delegated prefix written "address/length"; -1 when it has no valid length.
     */
    public static int getPrefixSize(String prefix) {
        String[] parts = splitSubnet(prefix);
        return parts == null ? -1 : parseLength(parts[1]);
    }

    /**
     * True when preId numbers one of the /64 networks of a delegated prefix of the given length,
     * 0 to 2^(64-pdSize)-1. A missing size or one longer than 64 gives false.
     */
    public static boolean isValidPrefixId(int preId, Integer pdSize) {
        if (pdSize == null || pdSize < 0 || pdSize > LAN_PREFIX_LENGTH || preId < 0) {
            return false;
        }
        // A /pdSize delegation leaves 64 - pdSize bits to number its /64 networks, and bitLength
        // is the bits preId needs; with pdSize 56, 255 (8 bits) passes and 256 (9 bits) fails, and
        // pdSize 64 allows only 0.
        return BigInteger.valueOf(preId).bitLength() <= LAN_PREFIX_LENGTH - pdSize;
    }

    /**
     * The /64 network with number preId inside the delegated prefix, as address text without a
     * length, for example "2001:db8:1200:5:0:0:0:0" for "2001:db8:1200::/56" and 5.
     */
    public static String buildPrefix(String basePrefix, int preId) {
        String[] parts = splitSubnet(basePrefix);
        BigInteger base = toBigInteger(parts == null ? stripLength(basePrefix) : parts[0]);
        int length = parts == null ? LAN_PREFIX_LENGTH : parseLength(parts[1]);
        if (base == null || length < 0) {
            return null;
        }
        // preId is shifted to start at bit 64, just above the interface half, and ORed into the
        // base network, so for a /56 base preId 5 fills the low bits of the fourth group; the
        // range of preId is not checked here.
        BigInteger value = network(base, length).or(BigInteger.valueOf(preId).shiftLeft(BITS - LAN_PREFIX_LENGTH));
        // Cutting to /64 clears base bits past the 64th, which a base longer than /64 would
        // otherwise keep.
        return toText(network(value, LAN_PREFIX_LENGTH));
    }

    /**
     * The network of address/prefixLength written "network/prefixLength", so two addresses of the
     * same subnet give the same text.
     */
    public static String getIpv6Prefix(String address, int prefixLength) {
        BigInteger value = toBigInteger(address);
        if (value == null || prefixLength < 0 || prefixLength > BITS) {
            return null;
        }
        return toText(network(value, prefixLength)) + "/" + prefixLength;
    }

    private static BigInteger network(BigInteger value, int length) {
        // All ones shifted right by length leaves the low 128 - length bits set, and XOR with all
        // ones turns that into the top length bits; length 64 keeps four groups, length 0 gives
        // zero.
        BigInteger mask = BigInteger.ONE.shiftLeft(BITS).subtract(BigInteger.ONE)
                .shiftRight(length).xor(BigInteger.ONE.shiftLeft(BITS).subtract(BigInteger.ONE));
        return value.and(mask);
    }

    private static BigInteger toBigInteger(String address) {
        // Text without a colon is refused before getByName is reached, so IPv4 text and host names
        // give null here.
        if (StringUtil.isEmpty(address) || address.indexOf(':') < 0) {
            return null;
        }
        try {
            InetAddress inetAddress = InetAddress.getByName(address.trim());
            if (!(inetAddress instanceof Inet6Address)) {
                return null;
            }
            return new BigInteger(1, inetAddress.getAddress());
        } catch (UnknownHostException e) {
            return null;
        }
    }

    private static String toText(BigInteger value) {
        byte[] bytes = new byte[BITS / 8];
        // toByteArray gives minimal two's-complement bytes: fewer than 16 for a small value, 17
        // with a leading zero sign byte when the top bit is set; copying the low bytes
        // right-aligned into 16 handles both.
        byte[] raw = value.toByteArray();
        int copy = Math.min(raw.length, bytes.length);
        System.arraycopy(raw, raw.length - copy, bytes, bytes.length - copy, copy);
        try {
            return InetAddress.getByAddress(bytes).getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }

    private static String[] splitSubnet(String subnet) {
        if (subnet == null) {
            return null;
        }
        int slash = subnet.indexOf('/');
        if (slash < 0) {
            return null;
        }
        return new String[] {subnet.substring(0, slash), subnet.substring(slash + 1)};
    }

    private static String stripLength(String prefix) {
        if (prefix == null) {
            return null;
        }
        int slash = prefix.indexOf('/');
        return slash < 0 ? prefix : prefix.substring(0, slash);
    }

    private static int parseLength(String length) {
        try {
            int value = Integer.parseInt(length.trim());
            // A length outside 0-128 and text that is not a number both give -1, which callers
            // read as invalid; surrounding blanks are trimmed first.
            return value >= 0 && value <= BITS ? value : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
