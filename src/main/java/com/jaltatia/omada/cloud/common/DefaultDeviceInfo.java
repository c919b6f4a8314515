/*
 * Fills the SDK's DeviceInfo for a hardware controller and returns the same object. It reads three
 * JSON files under /tmp/sysinfo, the IPv4 address and mask of the br-lan interface, an alias, and
 * the email of the cloud admin user. Each JSON file is parsed in its own try block, so a parse
 * error or missing key is logged and only that file's fields stay unset. The order matters: the
 * fallback alias in readSystemAlias uses the model and MAC, so those must already be set.
 */
package com.jaltatia.omada.cloud.common;

import com.jaltatia.eap.cloudsdk.DeviceInfo;
import com.jaltatia.eap.cloudsdk.IDeviceMgmt;
import com.jaltatia.eap.cloudsdk.util.TwoTuple;
import com.jaltatia.omada.common.constant.UserRole;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.GeneralSettingRepository;
import com.jaltatia.omada.domain.repository.omada.user.UserRepository;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultDeviceInfo extends DeviceInfo implements IDeviceMgmt {
    private static final Logger LOG = LoggerFactory.getLogger(DefaultDeviceInfo.class);
    /**
     * Charset used to decode the output of the uci command.
     */
    private static final String ENCODING = "UTF-8";
    private static final String LAN_INTERFACE = "br-lan";

    // device-info
    public static final String VENDOR_NAME = "vendor_name";
    public static final String VENDOR_URL = "vendor_url";
    public static final String PRODUCT_NAME = "product_name";
    public static final String PRODUCT_VERSION = "product_version";
    public static final String PRODUCT_ID = "product_id";
    public static final String SPECIAL_ID = "special_id";
    public static final String LANGUAGE = "language";
    public static final String REGION = "region";
    public static final String HW_ID = "hw_id";
    public static final String OEM_ID = "oem_id";
    // firmware-info
    public static final String FIRMWARE_VERSION = "firmware-version";
    public static final String FW_ID = "fw_id";
    // tddp
    public static final String MAC = "mac";
    public static final String DEVICE_ID = "device_id";

    @Override
    public DeviceInfo getDeviceInfo() {
        String deviceInfo = JsonUtils.readFileAsString(new File("/tmp/sysinfo/device-info.json"));
        try {
            JSONObject jsonObject = new JSONObject(deviceInfo);
            this.setHwId(jsonObject.getString(HW_ID));
            this.setDeviceModel(jsonObject.getString(PRODUCT_NAME));
            this.setDeviceName(jsonObject.getString(PRODUCT_NAME));
            this.setDeviceHwVer(jsonObject.getString(PRODUCT_VERSION));
            this.setOemId(jsonObject.getString(OEM_ID));
        } catch (JSONException e) {
            LOG.error(e.getMessage());
        }

        deviceInfo = JsonUtils.readFileAsString(new File("/tmp/sysinfo/firmware-info.json"));
        try {
            JSONObject jsonObject = new JSONObject(deviceInfo);
            this.setFwId(jsonObject.getString(FW_ID));
            this.setFwVer(jsonObject.getString(FIRMWARE_VERSION));
        } catch (JSONException e) {
            LOG.error(e.getMessage());
        }

        deviceInfo = JsonUtils.readFileAsString(new File("/tmp/sysinfo/tddp.json"));
        try {
            JSONObject jsonObject = new JSONObject(deviceInfo);
            // Separators are stripped, so "AA-BB-CC-DD-EE-FF" becomes "AABBCCDDEEFF"; the fallback
            // alias later cuts this compact form at index 6.
            this.setDeviceMac(jsonObject.getString(MAC).replaceAll("[-:]", ""));
            this.setDeviceId(jsonObject.getString(DEVICE_ID));
        } catch (JSONException e) {
            LOG.error(e.getMessage());
        }

        TwoTuple<String, String> ipAndMask = getNetworkAddress();
        this.setIp(ipAndMask.first);
        this.setMask(ipAndMask.second);

        // set alias
        GeneralSettingRepository generalSettingRepository = SpringContextHolder.getBeanByType(GeneralSettingRepository.class);
        GeneralSettingDO generalSetting = generalSettingRepository.findById("generalSetting")
                .orElse(null);
        // The system alias is read first and is replaced only when a stored general setting has a
        // non-null name.
        String alias = DefaultDeviceInfo.this.readSystemAlias();
        if (generalSetting != null && generalSetting.getName() != null) {
            alias = generalSetting.getName();
        }
        this.setAlias(alias);

        this.setDeviceType("SMB.OMADA.HARDWARECONTROLLER");
        this.setControllerVersion("4.3.5");
        UserRepository userRepository = SpringContextHolder.getBeanByType(UserRepository.class);
        // The CLOUD_ROOT user's email becomes the cloud user name, or an empty string when there
        // is no such user.
        UserDO cloudAdminUser = userRepository.findByRoleType(UserRole.CLOUD_ROOT.getCode());
        this.setCloudUserName(cloudAdminUser == null ? "" : cloudAdminUser.getEmail());
        return this;
    }

    /**
     * Returns the first IPv4 address on the LAN bridge interface that is neither loopback nor
     * link-local, paired with its mask in dotted form. Gives ("--", "") when no such address
     * exists, and null when reading the interfaces throws.
     */
    private TwoTuple<String, String> getNetworkAddress() {

        try {
            Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
            while (nifs.hasMoreElements()) {
                NetworkInterface nif = nifs.nextElement();

                LOG.debug("netInterface's name is {}", nif.getName());
                // Only the LAN bridge is considered; every other interface is passed over.
                if (!nif.getName().equals(LAN_INTERFACE)) {
                    continue;
                }

                // 获取网卡对应的所有ip对象
                List<InterfaceAddress> addrs = nif.getInterfaceAddresses();
                // 遍历每个ip对象 找到不是环回和本地的即可
                for (InterfaceAddress addr : addrs) {
                    InetAddress ip = addr.getAddress();
                    // The first IPv4 address that passes is returned; IPv6 addresses are skipped.
                    if (ip instanceof Inet4Address && !ip.isLoopbackAddress() && !ip.isLinkLocalAddress()) {
                        String mask = prefixToMask(addr.getNetworkPrefixLength());
                        LOG.debug("local ip is {}, mask is {}.", ip.getHostAddress(), mask);
                        return new TwoTuple<>(ip.getHostAddress(), mask);
                    }
                }
            }
        } catch (Exception e) {
            LOG.error(e.toString(), e);
            return null;
        }
        // unable to get the IP address
        return new TwoTuple<>("--", "");
    }

    /**
     * Runs `uci get system.settings.dev_name` and joins every output line with no separator. If
     * the command runs but prints nothing, the result is an empty string, not the fallback. Only
     * an IOException leads to the fallback below.
     */
    private String readSystemAlias() {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        Runtime runtime = Runtime.getRuntime();

        try {
            Process proc = runtime.exec("uci get system.settings.dev_name");
            reader = new BufferedReader(new InputStreamReader(proc.getInputStream(), ENCODING));
            String tmp = null;
            while ((tmp = reader.readLine()) != null) {
                sb.append(tmp);
            }
            return sb.toString();
        } catch (IOException e) {
            LOG.error(e.toString(), e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                LOG.error(e.toString(), e);
            }
        }
        // The fallback is the model plus the MAC from its seventh character on, so model "X" with
        // MAC "AABBCCDDEEFF" gives "X_DDEEFF".
        return getDeviceModel() + "_" + getDeviceMac().substring(6);
    }

    private String prefixToMask(short prefix) {
        // assumes an IPv4 prefix length
        int mask = 0xffffffff << (32 - prefix);
        int[] maskArr = new int[4];
        for (int i = 0; i < maskArr.length; i++) {
            // Index i=0 takes the lowest byte and stores it in the last slot, so the array holds
            // the octets high to low.
            maskArr[maskArr.length - 1 - i] = (mask >> (8 * i)) & 0xff;
        }
        StringBuilder sRet = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sRet.append(maskArr[i]);
            if (i < 3) {
                sRet.append(".");
            }
        }
        return sRet.toString();
    }
}
