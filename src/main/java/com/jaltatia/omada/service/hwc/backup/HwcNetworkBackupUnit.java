/*
 * Backs up the hardware controller's general and network settings. backup runs only on hardware
 * controllers. It fills a GeneralSettingDTO from the reset-button flag, two NTP servers and the IP
 * settings that readIpSetting collects, then writes the DTO under the NETWORK restore key. Every
 * value comes from getSettingValue, which maps a field name to a "uci get" shell command.
 * execCommand runs that command and returns its output as one string, or "" on error.
 */
package com.jaltatia.omada.service.hwc.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.cloud.hwc.bo.HwcIpSettingBO;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.SystemUtil;
import com.jaltatia.omada.service.hwc.dto.GeneralSettingDTO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 硬件控制器网络参数的备份单元.
 */
@KeepClassNameAndSetter
public class HwcNetworkBackupUnit extends BackupUnit {
    private static final Logger logger = LoggerFactory.getLogger(BackupUnit.class);
    
    @Override
    public void backup(BackupWriter writer) throws IOException {
        // On any other controller type, nothing is written for this key.
        if (!OmadacType.isHardware()) {
            return;
        }

        logger.debug("is hardware controller");

        // 把是否启用复位按钮、NTP1, NTP2 和网络属性写入备份
        GeneralSettingDTO generalSetting = new GeneralSettingDTO();
        generalSetting.setResetEnable(isResetButtonOn());
        generalSetting.setNtpServerI(getSettingValue("ntpServerI"));
        generalSetting.setNtpServerII(getSettingValue("ntpServerII"));
        HwcIpSettingBO hwcSetting = readIpSetting();
        // network is true only when lantype is 1. Mode 0, which readIpSetting treats as static,
        // gives false.
        generalSetting.setNetwork(Objects.equals(Integer.valueOf(1), hwcSetting.getMode()));
        generalSetting.setIpaddr(hwcSetting.getIp());
        generalSetting.setNetmask(hwcSetting.getMask());
        generalSetting.setGateway(hwcSetting.getGateway());
        generalSetting.setPrimary(hwcSetting.getPrimaryDns());
        generalSetting.setSecondary(hwcSetting.getSecondaryDns());
        generalSetting.setFallbackIP(hwcSetting.getFallbackIp());
        generalSetting.setFallbackNetmask(hwcSetting.getFallbackMask());
        // The DTO is handed to BackupWriter under the key string of RestoreKey.NETWORK.
        writer.write(RestoreKey.NETWORK.getKey(), generalSetting);
    }

    public HwcIpSettingBO readIpSetting() {
        HwcIpSettingBO hwcIpSettingBO = new HwcIpSettingBO();
        // An empty or non-numeric lantype, including the "" returned after a command error, throws
        // NumberFormatException. backup does not catch it.
        int mode = Integer.parseInt(getSettingValue("mode"));
        hwcIpSettingBO.setMode(mode);
        // if mode is static, then need to configure static info
        if (mode == 0) {
            hwcIpSettingBO.setIp(getSettingValue("ip"));
            hwcIpSettingBO.setMask(getSettingValue("mask"));
            hwcIpSettingBO.setGateway(getSettingValue("gateway"));
            hwcIpSettingBO.setPrimaryDns(getSettingValue("primaryDns"));
            hwcIpSettingBO.setSecondaryDns(getSettingValue("secondaryDns"));
        }

        // The fallback address and mask are read regardless of mode.
        hwcIpSettingBO.setFallbackIp(getSettingValue("fallbackIp"));
        hwcIpSettingBO.setFallbackMask(getSettingValue("fallbackMask"));
        
        return hwcIpSettingBO;
    }

    public boolean isResetButtonOn() {
        // True only for the exact output "on". readLine strips the line ending, so an output of
        // "on" plus a newline still matches.
        return Objects.equals("on", getSettingValue("resetButton"));
    }

    public String getSettingValue(String field) {
        // Each known field maps to exactly one "uci get" key, under either system.settings or
        // smartip.settings.
        switch (field) {
            case "timezone":
                return execCommand("uci get system.settings.timezone");
            case "ntpServerI":
                return execCommand("uci get system.settings.primary_ntp");
            case "ntpServerII":
                return execCommand("uci get system.settings.secondary_ntp");
            case "resetButton":
                return execCommand("uci get system.settings.reset_button");
            case "mode":
                return execCommand("uci get smartip.settings.lantype");
            case "ip":
                return execCommand("uci get smartip.settings.ip");
            case "mask":
                return execCommand("uci get smartip.settings.mask");
            case "gateway":
                return execCommand("uci get smartip.settings.gw");
            case "primaryDns":
                return execCommand("uci get smartip.settings.pridns");
            case "secondaryDns":
                return execCommand("uci get smartip.settings.secdns");
            case "fallbackIp":
                return execCommand("uci get smartip.settings.fallbackip");
            case "fallbackMask":
                return execCommand("uci get smartip.settings.fallbackmask");
            default:
                logger.warn("Unrecognized field {}", field);
                // An unknown field is logged and yields "", the same value that a failed command
                // gives.
                return "";
        }
    }

    private String execCommand(String cmd) {
        String result = "";

        // 固件相关命令只读取退出码, 其他命令读取输出内容
        try {
            // None of the commands built by getSettingValue start with these prefixes, so in this
            // class the output-reading branch below is the one taken.
            if (cmd.startsWith("firmware_check ") || cmd.startsWith("firmware_upgrade ") || cmd.startsWith("firmware_version ")) {
                Process process = SystemUtil.exec(cmd);
                process.waitFor();
                // For firmware commands, the result is the process exit code as a string, for
                // example "0". The output is not read.
                result = process.exitValue() + "";
            } else {
                BufferedReader reader = new BufferedReader(new InputStreamReader(SystemUtil.exec(cmd).getInputStream(), "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line;
                // Lines are appended with no separator, so a multi-line output is joined into one
                // string.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                result = sb.toString();
            }
        } catch (InterruptedException e) {
            logger.warn("Firmware upgrade is not finished");
            // The interrupt flag is restored so that callers can still see the interruption. The
            // result stays "".
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // Only the command is logged, not the exception, and the caller receives "".
            logger.error("Run command {} error", cmd);
        }

        return result;
    }
}
