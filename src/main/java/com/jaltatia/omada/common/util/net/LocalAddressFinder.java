package com.jaltatia.omada.common.util.net;

import com.jaltatia.omada.common.util.TimeUtil;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class LocalAddressFinder {
    private static final Logger LOG = LoggerFactory.getLogger(LocalAddressFinder.class);

    /**
     * Each octet alternative accepts 0 to 255 only. scanInterfaceAddresses uses find(), which
     * accepts text containing such a quad anywhere, while getMatchedLocalIp uses matches() on the
     * whole string.
     */
    private static final String IPV4_REGEX = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
    private static final Pattern IPV4_PATTERN = Pattern.compile(IPV4_REGEX);
    private static final String LOOPBACK_IP = "127.0.0.1";

    /**
     * Null until the first scan, unmodifiable once set, and the empty list after a failed or empty
     * scan.
     */
    private List<InterfaceAddress> cachedAddresses = null;
    private long cachedAddressesTime;

    /**
     * Both caches expire by this many seconds after their stored times, which are kept in whole
     * seconds.
     */
    private static final int CACHE_SECONDS = 60;
    /**
     * Holds formatted MAC strings, one for each interface address whose MAC could be read.
     */
    private List<String> cachedHostAddresses = null;
    private long cachedHostAddressesTime;

    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final Lock readLock = lock.readLock();
    private final Lock writeLock = lock.writeLock();

    /**
     * Package-private; callers share the instance returned by getInstance.
     */
    LocalAddressFinder() {
    }

    public static LocalAddressFinder getInstance() {
        return LocalAddressFinderHolder.INSTANCE;
    }

    public static List<InterfaceAddress> getInterfaceAddresses() {
        return getInstance().getCachedInterfaceAddresses();
    }

    /**
     * Plain address text of each cached interface address, in the cache's longest-prefix-first
     * order.
     */
    public static List<String> listHostAddresses() {
        List<String> hosts = new ArrayList<String>();

        List<InterfaceAddress> interfaceAddresses = getInterfaceAddresses();
        for (InterfaceAddress interfaceAddress : interfaceAddresses) {
            hosts.add(interfaceAddress.getAddress().getHostAddress());
        }

        return hosts;
    }

    /**
     * Returns the cached MAC strings, not IP text.
     */
    public static List<String> getHostAddresses() {
        return getInstance().loadCachedHostAddresses();
    }

    @Deprecated
    public static String getLocalMacAddress() {
        // Uses the interface bound to InetAddress.getLocalHost(). A failed lookup, no matching
        // interface or a null hardware address all end in the catch and give null.
        try {
            InetAddress inetAddress = InetAddress.getLocalHost();
            NetworkInterface network = NetworkInterface.getByInetAddress(inetAddress);
            return formatMacAddress(network.getHardwareAddress());
        } catch (Exception e) {
            LOG.warn("Failed to get local mac address.");
        }
        return null;
    }

    public static String getMacAddress(InterfaceAddress interfaceAddress) {
        try {
            // getHardwareAddress may return null, which makes formatMacAddress throw; the catch
            // turns that, like any failed lookup, into null.
            NetworkInterface network = NetworkInterface.getByInetAddress(interfaceAddress.getAddress());
            byte[] mac = network.getHardwareAddress();

            return formatMacAddress(mac);
        } catch (Exception e) {
            LOG.warn("Failed to parse {}, Exception: {}", interfaceAddress, e);
            return null;
        }
    }

    public static String formatMacAddress(byte[] mac) {
        // Any length other than 6 bytes is logged and gives null; a null array is not checked and
        // throws.
        if (mac.length != 6) {
            LOG.error("Invalid mac {}", Arrays.toString(mac));
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length; i++) {
            if (i != 0) sb.append("-");
            // %02X on a Byte prints its unsigned value, so (byte) -1 prints FF, and six bytes give
            // text such as 00-1A-2B-3C-4D-5E.
            String s = String.format(Locale.ROOT, "%02X", mac[i]);
            sb.append(s);
        }
        return sb.toString();
    }


    /**
     * The first of the given interface addresses whose subnet holds the device IP, as text. The
     * list is sorted with the longest prefix first, so the narrowest matching subnet wins. Null
     * when the device IP is not an IPv4 address or no subnet holds it.
     */
    public static String getMatchedLocalIp(String deviceIp, List<InterfaceAddress> interfaceAddresses) {
        if (deviceIp == null || !IPV4_PATTERN.matcher(deviceIp).matches() || interfaceAddresses == null) {
            return null;
        }
        int device = toInt(deviceIp);
        for (InterfaceAddress interfaceAddress : interfaceAddresses) {
            InetAddress address = interfaceAddress.getAddress();
            if (!(address instanceof Inet4Address)) {
                continue;
            }
            int prefixLength = interfaceAddress.getNetworkPrefixLength();
            int mask = prefixLength == 0 ? 0 : -1 << (32 - prefixLength);
            if ((toInt(address.getHostAddress()) & mask) == (device & mask)) {
                return address.getHostAddress();
            }
        }
        return null;
    }

    private static int toInt(String ipv4) {
        int value = 0;
        for (String part : ipv4.split("\\.")) {
            value = (value << 8) | Integer.parseInt(part);
        }
        return value;
    }

    public static List<String> getLocalAddresses(IpVersion version, Set<String> ignoreAddresses) {
        List<String> addresses = new ArrayList<String>();

        List<InterfaceAddress> interfaceAddresses = getInterfaceAddresses();
        for (InterfaceAddress interfaceAddress : interfaceAddresses) {
            InetAddress address = interfaceAddress.getAddress();
            // Skips loopback, link-local, wildcard and ignored addresses; ignoreAddresses is
            // matched against the exact host-address text.
            if (address != null && !address.isLoopbackAddress() && !address.isLinkLocalAddress()
                    && !address.isAnyLocalAddress()
                    && (ignoreAddresses == null || !ignoreAddresses.contains(address.getHostAddress()))) {
                LOG.debug("local ip is {}.", address.getHostAddress());
                // A null version keeps every address that survives the filter, and a non-null
                // version keeps only that family. Candidates come from the cached scan, so only
                // addresses that passed its IPv4 text filter are seen.
                if ((address instanceof Inet4Address && version == IpVersion.V4)
                        || (address instanceof Inet6Address && version == IpVersion.V6)) {
                    addresses.add(address.getHostAddress());
                } else if (version == null) {
                    addresses.add(address.getHostAddress());
                }
            }
        }

        return addresses;
    }

    private List<InterfaceAddress> getCachedInterfaceAddresses() {
        List<InterfaceAddress> interfaceAddresses = null;

        readLock.lock();
        try {
            interfaceAddresses = getValidCachedInterfaceAddresses();
        } finally {
            readLock.unlock();
        }

        // An empty cached list counts as a miss, so after a failed scan, or on a host with no
        // matching addresses, every call rescans.
        if (!CollectionUtils.isEmpty(interfaceAddresses)) {
            return interfaceAddresses;
        }

        writeLock.lock();
        try {
            interfaceAddresses = scanInterfaceAddresses();

            if (interfaceAddresses == null) {
                cachedAddresses = Collections.emptyList();
            } else {
                cachedAddresses = Collections.unmodifiableList(interfaceAddresses);
            }

            cachedAddressesTime = System.currentTimeMillis() / 1000;
        } finally {
            writeLock.unlock();
        }

        return cachedAddresses;
    }

    private List<String> loadCachedHostAddresses() {
        List<String> hostAddresses = null;

        readLock.lock();
        try {
            hostAddresses = getValidCachedHostAddresses();
        } finally {
            readLock.unlock();
        }

        if (!CollectionUtils.isEmpty(hostAddresses)) {
            return hostAddresses;
        }

        writeLock.lock();
        try {
            // Reuses the interface cache if it is still valid. A fresh scan made here serves only
            // this computation and is not stored in cachedAddresses.
            List<InterfaceAddress> interfaceAddresses = getValidCachedInterfaceAddresses();
            if (CollectionUtils.isEmpty(interfaceAddresses)) {
                interfaceAddresses = scanInterfaceAddresses();
            }

            if (!CollectionUtils.isEmpty(interfaceAddresses)) {
                hostAddresses = new ArrayList<String>(interfaceAddresses.size());

                for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                    // Addresses whose MAC cannot be read are skipped, and two addresses on one
                    // interface add its MAC twice.
                    String mac = getMacAddress(interfaceAddress);
                    if (mac != null) hostAddresses.add(mac);
                }
            }

            if (CollectionUtils.isEmpty(hostAddresses)) {
                cachedHostAddresses = Collections.emptyList();
            } else {
                cachedHostAddresses = Collections.unmodifiableList(hostAddresses);
            }

            cachedHostAddressesTime = System.currentTimeMillis() / 1000;
        } finally {
            writeLock.unlock();
        }

        return cachedHostAddresses;
    }

    /**
     * The caller must hold readLock or writeLock, because this reads fields that the write path
     * replaces. Returns null when the cache was never filled or TimeUtil reports its time past
     * CACHE_SECONDS.
     */
    private List<InterfaceAddress> getValidCachedInterfaceAddresses() {
        boolean isExpired = cachedAddresses == null
                || TimeUtil.isTimedOutSeconds(cachedAddressesTime, CACHE_SECONDS);

        if (isExpired) {
            return null;
        } else {
            return cachedAddresses;
        }
    }

    private List<String> getValidCachedHostAddresses() {
        boolean isExpired = cachedHostAddresses == null
                || TimeUtil.isTimedOutSeconds(cachedHostAddressesTime, CACHE_SECONDS);

        if (isExpired) {
            return null;
        } else {
            return cachedHostAddresses;
        }
    }

    private static List<InterfaceAddress> scanInterfaceAddresses() {
        List<InterfaceAddress> interfaceAddresses = new ArrayList<InterfaceAddress>(1);

        try {
            for (Enumeration<?> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (InterfaceAddress address : intf.getInterfaceAddresses()) {
                    String ip = address.getAddress().getHostAddress();
                    if (ip != null && IPV4_PATTERN.matcher(ip).find() && (!ip.equals(LOOPBACK_IP))) {
                        interfaceAddresses.add(address);
                    }
                }
            }
        } catch (SocketException e) {
            LOG.warn("get local net interface address exception : " + e.getMessage(), e);
            // Any enumeration failure gives null rather than a partial list, and callers store
            // that as an empty list.
            return null;
        }

        // Sorted in place before the list is published, since callers then wrap it as
        // unmodifiable.
        sortByPrefixLength(interfaceAddresses);

        return interfaceAddresses;
    }

    private static void sortByPrefixLength(List<InterfaceAddress> interfaceAddresses) {
        Collections.sort(interfaceAddresses, new InterfaceAddressPrefixComparator());
    }
}
