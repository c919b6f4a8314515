/*
 * Restores a hardware controller's NTP servers, reset-button switch and LAN addressing from a
 * backup, reading and writing each value through the `uci` command-line tool and restarting system
 * services with shell commands. `restore` reads a GeneralSettingDTO, does nothing more on
 * non-hardware builds, writes the NTP servers, restarts the network and NTP client, sets the reset
 * button, checks that the network fields fit the chosen mode, and then places the new address
 * settings in the static HwcNetworkBO slot only if they differ from the live ones.
 * `applyIpSetting` is the path that writes static or fallback addresses, restarts the network and
 * smartip services, and refreshes the cloud device service when the address changed.
 * `setSystemField` and `getSystemField` map the same logical keys to the same uci option paths.
 */
package com.jaltatia.omada.service.hwc.backup.restore;

import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.bo.HwcNetworkBO;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.cloud.hwc.bo.HwcIpSettingBO;
import com.jaltatia.omada.cloud.hwc.constant.HwcSysConstants;
import com.jaltatia.omada.cloud.platform.CloudDeviceService;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.SystemUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.validation.InputValidator;
import com.jaltatia.omada.service.hwc.dto.GeneralSettingDTO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Restore hardware controller network setting: NTP, reset button and IP.
 */
@KeepClassNameAndSetter
public class HwcNetworkRestoreUnitV40000 extends RestoreUnit {

    private static final Logger LOG = LoggerFactory.getLogger(HwcNetworkRestoreUnitV40000.class);

    /**
     * The backup entry is read before the hardware check, so it is read on every build, but only
     * hardware controllers go on to change NTP, reset-button and IP settings.
     */
    @Override
    public void restore(BackupReader reader, String[] errorParams, Map<RestoreKey, Object> userdata) throws IOException, RestoreException {
        GeneralSettingDTO generalSetting = reader.read(GeneralSettingDTO.class);

        // only the hardware controller needs these settings
        if (!OmadacType.isHardware()) {
            return;
        }
        LOG.debug("is hardware controller");
        // ntp
        this.setSystemField("ntpServerI", generalSetting.getNtpServerI());
        this.setSystemField("ntpServerII", generalSetting.getNtpServerII());
        // The network restart comes first and the NTP client restart after it, so the client
        // starts with the new servers; any failure of either is only logged or ignored.
        this.restartNetworkService();
        this.executeCommand("/etc/init.d/ntpclient restart");

        // reset
        if (generalSetting.getResetEnable() != null && !this.setResetButton(generalSetting.getResetEnable()).success()) {
            throw new RestoreException("can not restore hareware controller network setting");
        }

        // check sanity
        if (generalSetting.getNetwork() == null || generalSetting.getResetEnable() == null) {
            throw new RestoreException("can not restore hareware controller network setting");
        } else if (generalSetting.getNetwork() && (generalSetting.getFallbackIP() == null || generalSetting.getFallbackNetmask() == null)) {
            throw new RestoreException("can not restore hareware controller network setting");
        } else if (!generalSetting.getNetwork() && (generalSetting.getIpaddr() == null || generalSetting.getNetmask() == null || generalSetting.getGateway() == null || generalSetting.getPrimary() == null)) {
            throw new RestoreException("can not restore hareware controller network setting");
        }

        // ip
        HwcIpSettingBO ipSetting = new HwcIpSettingBO();
        // network true maps to mode 1 (fallback) and false to mode 0 (static); every field is
        // copied regardless of mode, and isConfigChanged compares only those of the chosen mode.
        ipSetting.setMode(Boolean.TRUE.equals(generalSetting.getNetwork()) ? 1 : 0);
        ipSetting.setIp(generalSetting.getIpaddr());
        ipSetting.setMask(generalSetting.getNetmask());
        ipSetting.setGateway(generalSetting.getGateway());
        ipSetting.setPrimaryDns(generalSetting.getPrimary());
        ipSetting.setSecondaryDns(generalSetting.getSecondary());
        ipSetting.setFallbackIp(generalSetting.getFallbackIP());
        ipSetting.setFallbackMask(generalSetting.getFallbackNetmask());
        // Clearing the slot first means an unchanged configuration leaves null rather than a value
        // kept from an earlier restore.
        HwcNetworkBO.setHwcIpSettingBO(null);
        if (this.isConfigChanged(ipSetting)) {
            HwcNetworkBO.setHwcIpSettingBO(ipSetting);
        }

    }

    /**
     * Returns false only when the modes match and every field of that mode equals the live value
     * read through uci; a mode mismatch or an unknown mode returns true. For mode 0 the backup's
     * IP, mask, gateway and primary DNS must be non-null, which restore checks before calling
     * this. Example: both in mode 0 with the same addresses, but backup secondary DNS null against
     * a live "" gives Objects.equals false, so the setting counts as changed.
     */
    public boolean isConfigChanged(HwcIpSettingBO ipSetting) {
        HwcIpSettingBO originalSetting = this.readIpSetting();
        if (Objects.equals(ipSetting.getMode(), originalSetting.getMode())) {
            if (ipSetting.getMode() == 0) {
                if (ipSetting.getIp().equals(originalSetting.getIp())
                    && ipSetting.getMask().equals(originalSetting.getMask())
                    && ipSetting.getGateway().equals(originalSetting.getGateway())
                    && ipSetting.getPrimaryDns().equals(originalSetting.getPrimaryDns())
                    && Objects.equals(ipSetting.getSecondaryDns(), originalSetting.getSecondaryDns())) {
                    return false;
                }
            } else if (ipSetting.getMode() == 1) {
                // Fallback fields are read back for every mode, so this comparison always has live
                // values to compare against.
                if (ipSetting.getFallbackIp().equals(originalSetting.getFallbackIp())
                    && ipSetting.getFallbackMask().equals(originalSetting.getFallbackMask())) {
                    return false;
                }
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * Set system field for each setting type, including resetButton, timezone, etc.
     */
    public OperationResponse setSystemField(String key, String value) {
        // A null value is rejected with GENERAL_ERROR and the key in the message; no command runs.
        if (null == value) {
            return new OperationResponse(ErrorCode.GENERAL_ERROR, key + " is null");
        }
        // Keys and uci paths mirror getSystemField; an unknown key logs a warning and returns
        // GENERAL_ERROR without running anything.
        switch (key) {
            case "timezone":
                return setUciOption("system.settings.timezone", value);
            case "ntpServerI":
                return setUciOption("system.settings.primary_ntp", value);
            case "ntpServerII":
                return setUciOption("system.settings.secondary_ntp", value);
            case "resetButton":
                return setUciOption("system.settings.reset_button", value);
            case "mode":
                return setUciOption("smartip.settings.lantype", value);
            case "ip":
                return setUciOption("smartip.settings.ip", value);
            case "mask":
                return setUciOption("smartip.settings.mask", value);
            case "gateway":
                return setUciOption("smartip.settings.gw", value);
            case "primaryDns":
                return setUciOption("smartip.settings.pridns", value);
            case "secondaryDns":
                return setUciOption("smartip.settings.secdns", value);
            case "fallbackIp":
                return setUciOption("smartip.settings.fallbackip", value);
            case "fallbackMask":
                return setUciOption("smartip.settings.fallbackmask", value);
            default:
                LOG.warn("Unrecognized field {}", key);
                return new OperationResponse(ErrorCode.GENERAL_ERROR);
        }
    }

    /**
     * Runs uci with the option and value joined as one argument, e.g.
     * "smartip.settings.lantype=0", without a shell, so spaces in the value are not split.
     */
    private OperationResponse setUciOption(String option, String value) {
        String assignment = option + "=" + value;
        try {
            Process process = new ProcessBuilder("uci", "set", assignment).start();
            StringBuilder stringBuilder = new StringBuilder();
            // Only standard output is read; the exit code is not checked, so success means uci
            // printed nothing at all to stdout.
            try (BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(process.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
            // any output is treated as a failure
            if (!stringBuilder.toString().equals("")) {
                return new OperationResponse(ErrorCode.GENERAL_ERROR, stringBuilder.toString());
            }
            return new OperationResponse(ErrorCode.OK);
        } catch (IOException e) {
            // An IOException while starting uci or reading its output is logged and mapped to
            // RUN_COMMAND_ERROR.
            LOG.error("Run command {} error", "uci set " + assignment);
            return new OperationResponse(ErrorCode.RUN_COMMAND_ERROR);
        }
    }

    /**
     * Runs the command through SystemUtil.runCommand and joins all output lines without separators
     * before judging success.
     */
    private OperationResponse executeCommand(String command) {
        try {
            BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(SystemUtil.runCommand(command).getInputStream(), "UTF-8")
            );
            StringBuilder stringBuilder = new StringBuilder();

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }

            bufferedReader.close();
            // any output is treated as a failure, except for the smartip restart
            if (!stringBuilder.toString().equals("") && !command.equals("/etc/init.d/smartip restart")) {
                return new OperationResponse(ErrorCode.GENERAL_ERROR, stringBuilder.toString());
            }
            return new OperationResponse(ErrorCode.OK);
        } catch (IOException e) {
            LOG.error("Run command {} error", command);
            return new OperationResponse(ErrorCode.RUN_COMMAND_ERROR);
        }
    }

    /**
     * Set Reset Key.
     *
     * @return OperationResponse
     */
    public OperationResponse setResetButton(boolean enable) {
        // true maps to "on" and false to "off"; the network restart runs even when the write
        // failed, and the write result is what is returned.
        final OperationResponse operationResponse = setSystemField("resetButton", enable ? "on" : "off");
        this.restartNetworkService();
        return operationResponse;
    }

    private void restartNetworkService() {
        try {
            // An IOException is only logged, so callers cannot see whether the restart happened.
            SystemUtil.execWithShell(HwcSysConstants.NETWORK_RESTART_CMD);
        } catch (IOException e) {
            LOG.warn(e.toString(), e);
        }
    }

    /**
     * Mode 0: static ip, mode 1: fallback ip.
     *
     * @return OperationResponse
     */
    public OperationResponse applyIpSetting(HwcIpSettingBO ipSettingBO) {
        // A null mode throws NullPointerException at the intValue calls below.
        Integer mode = ipSettingBO.getMode();
        // The live settings are read before any write so the apply methods can tell whether the
        // address actually changes.
        HwcIpSettingBO originalIpSetting = this.readIpSetting();
        OperationResponse response = new OperationResponse();

        try {
            // If the wait is interrupted, the interrupt flag is restored and response keeps its
            // default constructed value.
            Thread.sleep(HwcSysConstants.IP_CHANGE_DELAY_MS.longValue());
            if (0 == mode.intValue()) {
                response = applyStaticIp(ipSettingBO, originalIpSetting);
            } else if (1 == mode.intValue()) {
                response = applyFallbackIp(ipSettingBO, originalIpSetting);
            } else {
                LOG.warn("Unrecognized network mode: {}", mode);
                return new OperationResponse(ErrorCode.GENERAL_ERROR);
            }
        } catch (InterruptedException e) {
            LOG.warn("Error occured when changing IP config.");
            Thread.currentThread().interrupt();
        }

        // A validation or uci write failure returns here, before any service restart.
        if (!response.success()) {
            return response;
        }

        // On success both apply methods put a Boolean in the result, telling whether the address
        // changed.
        boolean isIpChanged = (Boolean) response.getResult();
        // The network restart comes before the smartip restart; the cloud device service is
        // refreshed only when the address changed, and the smartip restart response is returned.
        this.restartNetworkService();
        OperationResponse restartSmartIpResponse = restartSmartIpService();
        if (isIpChanged) {
            ((CloudDeviceService) SpringContextHolder.getBean("cloudDeviceService")).refresh();
        }
        return restartSmartIpResponse;
    }

    /**
     * Read current IP setting.
     *
     * @return HwcIpSettingBO
     */
    public HwcIpSettingBO readIpSetting() {
        HwcIpSettingBO hwcIpSetting = new HwcIpSettingBO();

        // getSystemField returns "" when uci fails or prints nothing, and parseInt then throws
        // NumberFormatException.
        int mode = Integer.parseInt(getSystemField("mode"));
        hwcIpSetting.setMode(mode);

        // Static fields are read only in mode 0 and stay null otherwise, while fallback fields are
        // read in every mode.
        if (mode == 0) {
            hwcIpSetting.setIp(getSystemField("ip"));
            hwcIpSetting.setMask(getSystemField("mask"));
            hwcIpSetting.setGateway(getSystemField("gateway"));
            hwcIpSetting.setPrimaryDns(getSystemField("primaryDns"));
            hwcIpSetting.setSecondaryDns(getSystemField("secondaryDns"));
        }
        hwcIpSetting.setFallbackIp(getSystemField("fallbackIp"));
        hwcIpSetting.setFallbackMask(getSystemField("fallbackMask"));
        return hwcIpSetting;
    }

    /**
     * Get system field for each setting type, including resetButton, timezone, etc.
     */

    public String getSystemField(String key) {
        switch (key) {
            case "timezone":
                return runCommandForOutput("uci get system.settings.timezone");
            case "ntpServerI":
                return runCommandForOutput("uci get system.settings.primary_ntp");
            case "ntpServerII":
                return runCommandForOutput("uci get system.settings.secondary_ntp");
            case "resetButton":
                return runCommandForOutput("uci get system.settings.reset_button");
            case "mode":
                return runCommandForOutput("uci get smartip.settings.lantype");
            case "ip":
                return runCommandForOutput("uci get smartip.settings.ip");
            case "mask":
                return runCommandForOutput("uci get smartip.settings.mask");
            case "gateway":
                return runCommandForOutput("uci get smartip.settings.gw");
            case "primaryDns":
                return runCommandForOutput("uci get smartip.settings.pridns");
            case "secondaryDns":
                return runCommandForOutput("uci get smartip.settings.secdns");
            case "fallbackIp":
                return runCommandForOutput("uci get smartip.settings.fallbackip");
            case "fallbackMask":
                return runCommandForOutput("uci get smartip.settings.fallbackmask");
            default:
                LOG.warn("Unrecognized field {}", key);
                return "";
        }
    }

    private String runCommandForOutput(String command) {
        try {
            // For commands with these prefixes the method waits and returns the exit code as text,
            // e.g. "0", instead of the output; none of the uci gets in this class start with them.
            if (command.startsWith("firmware_check ") || command.startsWith("firmware_upgrade ") || command.startsWith("firmware_version ")) {
                Process process = SystemUtil.runCommand(command);
                process.waitFor();
                return process.exitValue() + "";
            }
            BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(SystemUtil.runCommand(command).getInputStream(), "UTF-8")
            );
            StringBuilder stringBuilder = new StringBuilder();

            String line;
            // Multi-line output is concatenated with no separator, so a single-line uci value
            // comes back without its trailing newline.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }

            bufferedReader.close();
            return stringBuilder.toString();
        } catch (InterruptedException e) {
            // An interrupt while waiting restores the flag and falls through to return "".
            LOG.warn("Firmware upgrade is not finished");
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            LOG.error("Run command {} error", command);
        }
        return "";
    }

    /**
     * Apply static ip address.
     *
     * @return OperationResponse
     */
    private OperationResponse applyStaticIp(HwcIpSettingBO ipSettingBO, HwcIpSettingBO originalIpSetting) {
        String ip = ipSettingBO.getIp();
        String mask;
        String gateway;
        String primaryDns;
        String secondaryDns;
        boolean isIpChanged = false;

        // Each field is checked in order and the first invalid one returns its own error code
        // before any uci write, so a rejected request changes nothing.
        if (!InputValidator.isValidIp(ip)) {
            return new OperationResponse(ErrorCode.IP_ADDRESS_ILLEGAL);
        }
        mask = ipSettingBO.getMask();
        if (!InputValidator.isValidMask(mask)) {
            return new OperationResponse(ErrorCode.IP_MASK_ILLEGAL);
        }
        gateway = ipSettingBO.getGateway();
        if (!InputValidator.isValidIp(gateway)) {
            return new OperationResponse(ErrorCode.IP_ADDRESS_ILLEGAL);
        }
        primaryDns = ipSettingBO.getPrimaryDns();
        if (!InputValidator.isValidIp(primaryDns)) {
            return new OperationResponse(ErrorCode.DNS_ADDRESS_ILLEGAL);
        }
        secondaryDns = ipSettingBO.getSecondaryDns();
        if (StringUtil.isEmpty(secondaryDns)) {
            secondaryDns = "0.0.0.0";
        } else if (!InputValidator.isValidIp(secondaryDns)) {
            return new OperationResponse(ErrorCode.DNS_ADDRESS_ILLEGAL);
        }

        // check if ip will change
        if (!Objects.equals(Integer.valueOf(0), originalIpSetting.getMode())) {
            isIpChanged = true;
        } else if (!ip.equals(originalIpSetting.getIp())
                    || !mask.equals(originalIpSetting.getMask())
                    || !gateway.equals(originalIpSetting.getGateway())
                    || !primaryDns.equals(originalIpSetting.getPrimaryDns())
                    || !secondaryDns.equals(originalIpSetting.getSecondaryDns())) {
            isIpChanged = true;
        }

        // set smartip config
        OperationResponse modeResponse = setSystemField("mode", String.valueOf(0));
        if (!modeResponse.success()) {
            return modeResponse;
        }
        OperationResponse ipResponse = setSystemField("ip", ip);
        if (!ipResponse.success()) {
            return ipResponse;
        }

        OperationResponse maskResponse = setSystemField("mask", mask);
        if (!maskResponse.success()) {
            return maskResponse;
        }

        OperationResponse gatewayResponse = setSystemField("gateway", gateway);
        if (!gatewayResponse.success()) {
            return gatewayResponse;
        }
        OperationResponse primaryDnsResponse = setSystemField("primaryDns", primaryDns);
        if (!primaryDnsResponse.success()) {
            return primaryDnsResponse;
        }

        OperationResponse secondaryDnsResponse = setSystemField("secondaryDns", secondaryDns);
        if (!secondaryDnsResponse.success()) {
            return secondaryDnsResponse;
        }
        // The Boolean result is what applyIpSetting uses to decide on the cloud device refresh.
        return new OperationResponse(ErrorCode.OK, Boolean.valueOf(isIpChanged));
    }

    private OperationResponse applyFallbackIp(HwcIpSettingBO ipSettingBO, HwcIpSettingBO originalIpSetting) {
        String fallbackIp = ipSettingBO.getFallbackIp();
        String fallbackMask = ipSettingBO.getFallbackMask();
        boolean isIpChanged = false;

        // Invalid fallback IP or mask returns its own error code before any uci write.
        if (!InputValidator.isValidIp(fallbackIp)) {
            return new OperationResponse(ErrorCode.FALLBACK_IP_ILLEGAL);
        }
        if (!InputValidator.isValidMask(fallbackMask)) {
            return new OperationResponse(ErrorCode.FALLBACK_MASK_ILLEGAL);
        }

        // check if ip will change
        if (!Objects.equals(Integer.valueOf(1), originalIpSetting.getMode())) {
            isIpChanged = true;
        } else if (!fallbackIp.equals(originalIpSetting.getFallbackIp())
                || !fallbackMask.equals(originalIpSetting.getFallbackMask())) {
            isIpChanged = true;
        }

        // set smartip config
        OperationResponse modeResponse = setSystemField("mode", String.valueOf(1));
        if (!modeResponse.success()) {
            return modeResponse;
        }
        if (InputValidator.isValidIp(fallbackIp)) {
            OperationResponse ipResponse = setSystemField("fallbackIp", fallbackIp);
            if (!ipResponse.success()) {
                return ipResponse;
            }
        }
        if (InputValidator.isValidMask(fallbackMask)) {
            OperationResponse maskResponse = setSystemField("fallbackMask", fallbackMask);
            if (!maskResponse.success()) {
                return maskResponse;
            }
        }
        return new OperationResponse(ErrorCode.OK, Boolean.valueOf(isIpChanged));
    }

    /**
     * Because executeCommand ignores this command's output, the result is OK unless an IOException
     * occurs.
     */
    private OperationResponse restartSmartIpService() {
        return executeCommand("/etc/init.d/smartip restart");
    }

}
