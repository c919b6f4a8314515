/*
 * IPv4 helpers: converts dotted addresses to and from 32-bit values held in a long, builds dotted
 * netmasks from prefix lengths, and tests validity, subnet membership and network or broadcast
 * bounds. Subnet work composes these pieces: networkLong ANDs ipToLong of the address with
 * ipToLong of prefixToMask, broadcastLong adds prefixToCount minus one, and findMatchingAddress
 * pairs prefixToMask with matchesMask for each interface. splitRange recursively cuts an integer
 * range into aligned power-of-two blocks, writing starts and encoded sizes into caller-supplied
 * arrays and returning the next free index.
 */
package com.jaltatia.omada.common.util;

import com.jaltatia.omada.common.util.regex.RegexPatterns;

import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class IpAddressUtil {

    private static final Logger logger = LoggerFactory.getLogger(IpAddressUtil.class);

    public static long ipToLong(String strIp) {
        try {
            long[] ips = new long[4];
            // IP address resolve to four section
            int position1 = strIp.indexOf(".");
            int position2 = strIp.indexOf(".", position1 + 1);
            int position3 = strIp.indexOf(".", position2 + 1);
            ips[0] = Long.parseLong(strIp.substring(0, position1));
            ips[1] = Long.parseLong(strIp.substring(position1 + 1, position2));
            ips[2] = Long.parseLong(strIp.substring(position2 + 1, position3));
            ips[3] = Long.parseLong(strIp.substring(position3 + 1));
            return (ips[0] << 24) + (ips[1] << 16) + (ips[2] << 8) + ips[3];
        } catch (Exception ex) {
            logger.warn(ex.toString(), ex);
            return 0;
        }
    }

    public static String longToIp(long longIp) {
        StringBuffer sb = new StringBuffer("");

        sb.append(String.valueOf((longIp >>> 24)));//Right shift 24

        sb.append(".");
        sb.append(String.valueOf((longIp & 0x00FFFFFF) >>> 16));//Clear the top octet, then right shift 16
        sb.append(".");
        sb.append(String.valueOf((longIp & 0x0000FFFF) >>> 8));//Keep the low 16 bits, then right shift 8
        sb.append(".");
        sb.append(String.valueOf(longIp & 0x000000FF));//Keep the lowest octet
        return sb.toString();
    }

    public static boolean isZeroAddress(String address) {
        if (StringUtil.isBlank(address) || address.equals("0.0.0.0")) {
            return true;
        }
        return false;
    }

    /**
     * Returns the host address of the first IPv4 entry, in list order, whose subnet, taken from
     * its own prefix length, also contains accessAddress; non-IPv4 entries are skipped, and null
     * means no match or no interfaces.
     */
    public static String findMatchingAddress(String accessAddress,
        List<InterfaceAddress> interfaceAddresses) {
        if (CollectionUtils.isEmpty(interfaceAddresses)) {
            logger.warn("network interfaces is null or empty");
            return null;
        }
        for (InterfaceAddress netInterface : interfaceAddresses) {
            if (!(netInterface.getAddress() instanceof Inet4Address)) {
                continue;
            }
            int prefixLength = netInterface.getNetworkPrefixLength();
            String mask = prefixToMask(prefixLength);
            String ip = netInterface.getAddress().getHostAddress();
            if (matchesMask(accessAddress, ip, mask)) {
                return ip;
            }
        }
        return null;
    }

    public static String prefixToMask(int prefixLength) {
        StringBuilder mask = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                mask.append(".");
            }
            StringBuilder binaryStringBuilder = new StringBuilder();
            for (int j = i * 8; j < (i + 1) * 8; j++) {
                if (j < prefixLength) {
                    binaryStringBuilder.append("1");
                } else {
                    binaryStringBuilder.append("0");
                }
            }
            String binaryString = binaryStringBuilder.toString();
            mask.append(String.valueOf(Integer.valueOf(binaryString, 2)));
        }
        return mask.toString();
    }

    public static boolean matchesMask(String accessAddress, String ip, String mask) {
        int[] maskArrays = splitToOctets(mask);
        int[] accessAddressArrays = splitToOctets(accessAddress);
        if (maskArrays.length != accessAddressArrays.length) {
            return false;
        }
        for (int i = 0; i < accessAddressArrays.length; i++) {
            accessAddressArrays[i] = accessAddressArrays[i] & maskArrays[i];
        }
        int[] ipArrays = splitToOctets(ip);
        boolean result = false;
        for (int i = 0; i < ipArrays.length; i++) {
            ipArrays[i] = ipArrays[i] & maskArrays[i];
            if (ipArrays[i] == accessAddressArrays[i]) {
                result = true;
            } else {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * A segment that isn't a decimal integer makes Integer.parseInt throw NumberFormatException.
     */
    public static int[] splitToOctets(String address) {
        String[] strArrays = StringUtil.split(address, '.');
        int[] result = new int[strArrays.length];
        for (int i = 0; i < strArrays.length; i++) {
            result[i] = Integer.parseInt(strArrays[i]);
        }
        return result;
    }

    public static boolean inCidrRange(final String ipAddress, final String cidrNotation) {
        final String[] ipArr = ipAddress.split("\\.");
        int ip = Integer.parseInt(ipArr[0]) << 24 | Integer.parseInt(ipArr[1]) << 16
            | Integer.parseInt(ipArr[2]) << 8 | Integer.parseInt(ipArr[3]);
        final int mask = -1 << (32 - Integer.parseInt(cidrNotation.replaceAll(".*/", "")));

        ip = ip & mask;

        final String[] networkIpArr = cidrNotation.replaceAll("/.*", "").split("\\.");
        int network =
            Integer.parseInt(networkIpArr[0]) << 24 | Integer.parseInt(networkIpArr[1]) << 16
                | Integer.parseInt(networkIpArr[2]) << 8 | Integer.parseInt(networkIpArr[3]);
        network = network & mask;

        if (ip == network) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Addresses in a block of this prefix length, 2^(32 - prefix): "24" gives 256 and "30" gives
     * 4.
     */
    public static int prefixToCount(String prefix) {
        BigDecimal needIpCount =
            BigDecimal.valueOf(Math.pow(Double.valueOf(2), Double.valueOf(32 - Integer.parseInt(prefix))));
        return needIpCount.setScale(0, BigDecimal.ROUND_DOWN).intValue();
    }

    public static String networkAddress(String startIpAddress, String prefix) {
        Long bitwiseAndIpLong = networkLong(startIpAddress, prefix);
        return longToIp(bitwiseAndIpLong);
    }

    public static Long networkLong(String startIpAddress, String prefix) {
        long prefixLong = ipToLong(prefixToMask(Integer.parseInt(prefix)));
        return ipToLong(startIpAddress) & prefixLong;
    }

    public static String broadcastAddress(String startIpAddress, String prefix) {
        Long bitwiseOrIpLong = broadcastLong(startIpAddress, prefix);
        return longToIp(bitwiseOrIpLong);
    }

    public static Long broadcastLong(String startIpAddress, String prefix) {
        return networkLong(startIpAddress, prefix) + prefixToCount(prefix) - 1L;
    }

    /**
     * Runs splitRange from slot 0 of two local 20-slot arrays and returns just the number of
     * blocks written, or -1 when the range is wider than 32.
     */
    public static int buildRanges(int lowerBlock, int upperBlock) {
        int cidrAddressRange[] = new int[20];
        int cidrAddressPrefixLength[] = new int[20];
        int n_cidr = 0;
        n_cidr =
            splitRange(lowerBlock, upperBlock, cidrAddressRange, cidrAddressPrefixLength, n_cidr);
        return n_cidr;
    }

    public static boolean isValidHost(String host) {
        boolean isIPStandard =
            RegexPatterns.IP_ADDRESS.matcher(host).matches();
        if (!isIPStandard) {
            return false;
        }
        String[] octets = host.split("\\.");
        long firstOctet = Long.parseLong(octets[0]);
        if (firstOctet == 0) {
            return false;
        }
        long ipLong = IpAddressUtil.ipToLong(host);
        if (ipLong == 0) {
            return false;
        }
        if (ipLong >= IpAddressUtil.ipToLong("224.0.0.0")
            && ipLong <= IpAddressUtil.ipToLong("239.255.255.255")) {
            return false;
        }
        if (ipLong == IpAddressUtil.ipToLong("255.255.255.255")) {
            return false;
        }
        return true;
    }

    /**
     * A dotted IPv4 address such as 192.168.0.1. Null or blank input is not valid.
     */
    public static boolean isValidIp(String ip) {
        return !StringUtil.isBlank(ip) && RegexPatterns.IP_ADDRESS.matcher(ip).matches();
    }

    /**
     * A dotted IPv4 netmask: leading ones then only zeros, prefix 1 to 32 (so 0.0.0.0 is not
     * valid). Null or blank input is not valid.
     */
    public static boolean isValidMask(String mask) {
        if (!isValidIp(mask)) {
            return false;
        }
        long maskLong = ipToLong(mask);
        long inverted = ~maskLong & 0xFFFFFFFFL;
        // The inverted host bits of a valid mask are all ones from the lowest bit up.
        return maskLong != 0 && (inverted & (inverted + 1)) == 0;
    }

    /**
     * Each entry holds a block start and its size encoded as 0x10000 minus the size, e.g. 0xFFFF
     * for one address and 0xFFFC for four. A range wider than 32 returns -1 without writing.
     */
    private static int splitRange(int lowerBlock, int upperBlock, int cidrAddressRange[],
        int cidrAddressPrefixLength[], int n_cidr) {
        int i, n = 0, range, lowerBlock2, upperBlock2, lowerBlock3, upperBlock3, lowerBlock4;
        range = (upperBlock - lowerBlock) + 1;
        if (range > 32)
            return -1;

        // n becomes a quarter of the smallest power of two not below range: 2, 4 or 8 for ranges
        // of 5 to 32, while ranges of 1 to 4 leave n at 0 or 1 and reach the direct cases at the
        // end.
        for (i = 0; i <= 16; i++)
            if (range <= Math.pow(2, i)) {
                n = (int) (Math.pow(2, i) / 4);
                break;
            }

        if (n > 1) {

            // Advances to the first multiple of n at or above lowerBlock; from there
            // lowerBlock2..upperBlock2 spans 2n, lowerBlock3..upperBlock3 spans n, and lowerBlock4
            // starts a fourth n-sized slot.
            for (i = lowerBlock; i % n != 0; i++)
                ;
            lowerBlock2 = i;
            upperBlock2 = lowerBlock2 + 2 * n - 1;
            lowerBlock3 = upperBlock2 + 1;
            upperBlock3 = lowerBlock3 + n - 1;
            lowerBlock4 = upperBlock3 + 1;

            // When all four slots fit, the blocks depend on where lowerBlock2 sits in its
            // 4n-aligned group; e.g. 0..31 gives n = 8 and position 0, so one block of 32 at 0.
            // This path returns here, before the recursive calls below.
            if (lowerBlock4 + n - 1 <= upperBlock) {
                if ((lowerBlock2 / n) % 4 == 0) {

                    cidrAddressRange[n_cidr] = lowerBlock2;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - (4 * n);
                    n_cidr++;
                } else if ((lowerBlock2 / n) % 4 == 3
                    || (lowerBlock2 / n) % 4 == 1) {

                    cidrAddressRange[n_cidr] = lowerBlock2;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - n;
                    n_cidr++;

                    cidrAddressRange[n_cidr] = lowerBlock2 + n;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - (2 * n);
                    n_cidr++;


                    cidrAddressRange[n_cidr] = lowerBlock4;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - n;
                    n_cidr++;
                } else if ((lowerBlock2 / n) % 4 == 2) {

                    cidrAddressRange[n_cidr] = lowerBlock2;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - (2 * n);
                    n_cidr++;


                    cidrAddressRange[n_cidr] = lowerBlock3;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - (2 * n);
                    n_cidr++;
                }
                return n_cidr;

            } else if ((lowerBlock2 / n) % 2 == 0) {

                // The four slots don't all fit and lowerBlock2 is an even multiple of n: the 2n
                // block is recorded if it fits, then the following n block if that fits too, and
                // only an n block at lowerBlock2 when the 2n span overruns.
                if (upperBlock2 <= upperBlock) {

                    cidrAddressRange[n_cidr] = lowerBlock2;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - (2 * n);
                    n_cidr++;
                }

                if (upperBlock3 <= upperBlock) {

                    cidrAddressRange[n_cidr] = lowerBlock3;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - n;
                    n_cidr++;
                }

                if (upperBlock2 > upperBlock) {

                    cidrAddressRange[n_cidr] = lowerBlock2;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - n;
                    n_cidr++;
                }
            } else {
                // Odd multiple of n: e.g. 3..12 gives n = 4, lowerBlock2 = 4, upperBlock2 = 11 and
                // upperBlock3 = 15, so this records 4 and 8 as blocks of four, and the recursion
                // below adds 3 and 12 as single addresses.
                if (upperBlock2 <= upperBlock && upperBlock3 > upperBlock) {

                    cidrAddressRange[n_cidr] = lowerBlock2;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - n;
                    n_cidr++;

                    cidrAddressRange[n_cidr] = lowerBlock2 + n;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - n;
                    n_cidr++;
                }

                if (upperBlock3 <= upperBlock) {

                    cidrAddressRange[n_cidr] = lowerBlock2;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - n;
                    n_cidr++;

                    cidrAddressRange[n_cidr] = lowerBlock2 + n;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - (2 * n);
                    n_cidr++;
                }

                if (upperBlock2 > upperBlock) {

                    cidrAddressRange[n_cidr] = lowerBlock2;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - n;
                    n_cidr++;

                }

            }

            // The part below the first aligned block is handled by recursing on
            // lowerBlock..lowerBlock2-1, appending after the entries already written.
            if (lowerBlock2 > lowerBlock)
                n_cidr = splitRange(lowerBlock, lowerBlock2 - 1, cidrAddressRange,
                    cidrAddressPrefixLength, n_cidr);

            // The tail to recurse on follows what was recorded above: after upperBlock2 when only
            // the 2n span fit, after upperBlock3 when the third slot fit too, or from lowerBlock2
            // + n when the 2n span overran.
            if (upperBlock2 < upperBlock && upperBlock3 > upperBlock)
                n_cidr = splitRange(upperBlock2 + 1, upperBlock, cidrAddressRange,
                    cidrAddressPrefixLength, n_cidr);
            else if (upperBlock3 < upperBlock)
                n_cidr = splitRange(upperBlock3 + 1, upperBlock, cidrAddressRange,
                    cidrAddressPrefixLength, n_cidr);
            else if (upperBlock2 > upperBlock)
                n_cidr =
                    splitRange(lowerBlock2 + n, upperBlock, cidrAddressRange, cidrAddressPrefixLength,
                        n_cidr);

            return n_cidr;
        } else {

            // Small ranges are split by the alignment of lowerBlock, e.g. 5..7 gives 5 alone and
            // 6..7 as a pair, and 5..8 gives 5, then 6..7, then 8.
            if (range == 1) {

                cidrAddressRange[n_cidr] = lowerBlock;
                cidrAddressPrefixLength[n_cidr] = 0x10000 - 1;
                n_cidr++;
            } else if (range == 2) {

                if (lowerBlock % 2 == 0) {
                    cidrAddressRange[n_cidr] = lowerBlock;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - 2;
                    n_cidr++;
                } else {

                    cidrAddressRange[n_cidr] = lowerBlock;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - 1;
                    n_cidr++;

                    cidrAddressRange[n_cidr] = lowerBlock + 1;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - 1;
                    n_cidr++;
                }
            } else if (range == 3) {
                if (lowerBlock % 2 == 0) {

                    cidrAddressRange[n_cidr] = lowerBlock;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - 2;
                    n_cidr++;

                    cidrAddressRange[n_cidr] = lowerBlock + 2;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - 1;
                    n_cidr++;
                } else {

                    cidrAddressRange[n_cidr] = lowerBlock;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - 1;
                    n_cidr++;

                    cidrAddressRange[n_cidr] = lowerBlock + 1;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - 2;
                    n_cidr++;
                }
            } else {
                if (lowerBlock % 4 == 0) {

                    cidrAddressRange[n_cidr] = lowerBlock;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - 4;
                    n_cidr++;
                } else if (lowerBlock % 4 == 1 || lowerBlock % 4 == 3) {

                    cidrAddressRange[n_cidr] = lowerBlock;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - 1;
                    n_cidr++;

                    cidrAddressRange[n_cidr] = lowerBlock + 1;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - 2;
                    n_cidr++;

                    cidrAddressRange[n_cidr] = lowerBlock + 3;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - 1;
                    n_cidr++;
                } else if (lowerBlock % 4 == 2) {

                    cidrAddressRange[n_cidr] = lowerBlock;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - 2;
                    n_cidr++;

                    cidrAddressRange[n_cidr] = lowerBlock + 2;
                    cidrAddressPrefixLength[n_cidr] = 0x10000 - 2;
                    n_cidr++;
                }
            }
            return n_cidr;
        }
    }

}
