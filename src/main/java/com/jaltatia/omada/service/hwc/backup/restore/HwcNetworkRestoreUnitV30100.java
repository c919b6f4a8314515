/*
 * Restores NTP servers, the reset-button state and LAN IP settings on a hardware controller from a
 * backup map, using the uci command line tool to read and stage values. restore acts only when the
 * controller is hardware and the map holds the cloud key entry. It stages and commits the NTP
 * servers, restarts the NTP client, sets the reset button, validates the IP fields for the
 * backup's mode, and stores them on HwcNetworkBO only if they differ from the live values.
 * applyIpSetting validates and stages IP values for one mode, commits them and restarts smartip.
 * Writes made through setUciField take effect only after commitChanges runs.
 */
package com.jaltatia.omada.service.hwc.backup.restore;

import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.backup.bo.HwcNetworkBO;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.overdue.OverdueRestoreUnit;
import com.jaltatia.omada.backup.overdue.dto.v310.CloudKeyEntryOverdue;
import com.jaltatia.omada.cloud.hwc.bo.HwcIpSettingBO;
import com.jaltatia.omada.cloud.hwc.constant.HwcSysConstants;
import com.jaltatia.omada.cloud.platform.CloudDeviceService;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.validation.InputValidator;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.SystemUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.jaltatia.omada.backup.overdue.key.BackupKey;
@KeepClassNameAndSetter
public class HwcNetworkRestoreUnitV30100 extends OverdueRestoreUnit {

    private static final Logger logger = LoggerFactory.getLogger(HwcNetworkRestoreUnitV30100.class);

    /**
     * 恢复网络配置
     *
     * @param confMap 备份配置
     */
    @Override
    public void restore(ImmutableMap<String, Object> confMap) throws RestoreException {
        // The backup keeps the network entry under the cloud key. A missing entry, or a controller
        // that is not hardware, makes restore a no-op.
        CloudKeyEntryOverdue hwcNetworkBO = (CloudKeyEntryOverdue) confMap.get(BackupKey.KEY_CLOUD_KEY.getValue());
        if (OmadacType.isHardware()) {
            if (hwcNetworkBO != null) {
                logger.debug("is hardware controller");
                // setUciField rejects null values without running uci, and the responses are
                // ignored here, so a missing NTP server keeps its current value.
                setUciField("ntpServerI", hwcNetworkBO.getNtpServerI());
                setUciField("ntpServerII", hwcNetworkBO.getNtpServerII());
                // uci set only stages the values, so the commit must run before the NTP client
                // restart for the new servers to be picked up.
                commitChanges();
                // 重启NTP客户端
                runCommand("/etc/init.d/ntpclient restart");

                // 重置按钮
                if (hwcNetworkBO.getResetButton() != null
                        && !setResetButton(hwcNetworkBO.getResetButton()).success()) {
                    // The reset button is set and committed before the IP fields are checked, so a
                    // later validation failure still leaves the button change in place.
                    throw new RestoreException("can not restore hareware controller network setting");
                }

                // Mode and reset button are both required here; a null reset button skipped the
                // call above but still fails at this point.
                if (hwcNetworkBO.getMode() == null || hwcNetworkBO.getResetButton() == null) {
                    throw new RestoreException("can not restore hareware controller network setting");
                }
                // Mode 1 (fallback) needs only the fallback address and mask. Mode 0 (static)
                // needs ip, mask, gateway and primary DNS, while secondary DNS may be null. Any
                // other mode passes this check.
                if (hwcNetworkBO.getMode() == 1
                        && (hwcNetworkBO.getFallbackIp() == null
                        || hwcNetworkBO.getFallbackMask() == null)) {
                    throw new RestoreException("can not restore hareware controller network setting");
                } else if (hwcNetworkBO.getMode() == 0
                        && (hwcNetworkBO.getIp() == null
                        || hwcNetworkBO.getMask() == null
                        || hwcNetworkBO.getGateway() == null
                        || hwcNetworkBO.getPrimaryDns() == null)) {
                    throw new RestoreException("can not restore hareware controller network setting");
                }

                // Every IP field is copied, including those the chosen mode does not use, so
                // isSettingChanged can compare against the live values.
                HwcIpSettingBO newIpSettings = new HwcIpSettingBO();
                newIpSettings.setMode(hwcNetworkBO.getMode());
                newIpSettings.setIp(hwcNetworkBO.getIp());
                newIpSettings.setMask(hwcNetworkBO.getMask());
                newIpSettings.setGateway(hwcNetworkBO.getGateway());
                newIpSettings.setPrimaryDns(hwcNetworkBO.getPrimaryDns());
                newIpSettings.setSecondaryDns(hwcNetworkBO.getSecondaryDns());
                newIpSettings.setFallbackIp(hwcNetworkBO.getFallbackIp());
                newIpSettings.setFallbackMask(hwcNetworkBO.getFallbackMask());

                // 先清空，仅在配置有变化时保存新配置
                HwcNetworkBO.setHwcIpSettingBO(null);
                // The static slot is cleared first so that no earlier value survives an unchanged
                // restore; it is set again only when the backup differs from what uci reports now.
                if (isSettingChanged(newIpSettings)) {
                    HwcNetworkBO.setHwcIpSettingBO(newIpSettings);
                }
            }
        }
    }

    /**
     * 获取当前配置是否与备份里的配置有区别
     */
    public boolean isSettingChanged(HwcIpSettingBO newIpSettings) {
        HwcIpSettingBO curIpSettings = getIpSetting();
        if (Objects.equals(newIpSettings.getMode(), curIpSettings.getMode())) {
            // The static comparison calls equals on the new values, so ip, mask, gateway and
            // primary DNS must be non-null in mode 0. Secondary DNS may be null on either side.
            boolean staticModeUnchanged = newIpSettings.getMode() == 0
                    && newIpSettings.getIp().equals(curIpSettings.getIp())
                    && newIpSettings.getMask().equals(curIpSettings.getMask())
                    && newIpSettings.getGateway().equals(curIpSettings.getGateway())
                    && newIpSettings.getPrimaryDns().equals(curIpSettings.getPrimaryDns())
                    && Objects.equals(newIpSettings.getSecondaryDns(), curIpSettings.getSecondaryDns());
            // In fallback mode only the fallback address and mask count; static values left in uci
            // are ignored.
            boolean fallbackModeUnchanged = newIpSettings.getMode() == 1
                    && newIpSettings.getFallbackIp().equals(curIpSettings.getFallbackIp())
                    && newIpSettings.getFallbackMask().equals(curIpSettings.getFallbackMask());
            if (staticModeUnchanged || fallbackModeUnchanged) {
                return false;
            }
        }
        // Equal modes other than 0 or 1 also end here and count as changed.
        return true;
    }

    /**
     * 恢复单个字段
     *
     * @param field 字段名, 可选
     *              ntpServerI: NTP服务器I
     *              ntpServerII: NTP服务器II
     * @param value 字段值
     * @return 错误码
     */
    public OperationResponse setUciField(String field, String value) {
        // A null value is rejected before any command runs, and the error message names the field.
        if (null == value) {
            return new OperationResponse(ErrorCode.GENERAL_ERROR, field + " is null");
        }

        // Maps each field name to its uci option path. getUciField uses the same names and paths
        // for reading.
        switch (field) {
            case "timezone":
                return runUciSet("system.settings.timezone", value);
            case "ntpServerI":
                return runUciSet("system.settings.primary_ntp", value);
            case "ntpServerII":
                return runUciSet("system.settings.secondary_ntp", value);
            case "resetButton":
                return runUciSet("system.settings.reset_button", value);
            case "mode":
                return runUciSet("smartip.settings.lantype", value);
            case "ip":
                return runUciSet("smartip.settings.ip", value);
            case "mask":
                return runUciSet("smartip.settings.mask", value);
            case "gateway":
                return runUciSet("smartip.settings.gw", value);
            case "primaryDns":
                return runUciSet("smartip.settings.pridns", value);
            case "secondaryDns":
                return runUciSet("smartip.settings.secdns", value);
            case "fallbackIp":
                return runUciSet("smartip.settings.fallbackip", value);
            case "fallbackMask":
                return runUciSet("smartip.settings.fallbackmask", value);
            default:
                // Unknown fields return an error without running uci.
                logger.warn("Unrecognized field {}", field);
                return new OperationResponse(ErrorCode.GENERAL_ERROR);
        }
    }

    private OperationResponse runUciSet(String option, String value) {
        String assignment = option + "=" + value;
        try {
            final Process p = new ProcessBuilder("uci", "set", assignment).start();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(p.getInputStream(), "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // Only stdout is read. Empty output counts as success, and any output becomes the
            // error message.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
            if (stringBuilder.toString().equals("")) {
                return new OperationResponse(ErrorCode.OK);
            } else {
                return new OperationResponse(ErrorCode.GENERAL_ERROR, stringBuilder.toString());
            }
        } catch (IOException e) {
            // An IO failure becomes RUN_COMMAND_ERROR instead of an exception, so callers only
            // need to check success().
            logger.error("Run command {} error", "uci set " + assignment);
            return new OperationResponse(ErrorCode.RUN_COMMAND_ERROR);
        }
    }

    /**
     * Runs a command through SystemUtil.exec and treats empty stdout as success. Here it is used
     * for the NTP client and smartip restarts.
     */
    private OperationResponse runCommand(String cmd) {
        try {
            final Process p = SystemUtil.exec(cmd);
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(p.getInputStream(), "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
            // The smartip restart is reported OK whatever it prints, so its output never makes
            // applyIpSetting fail.
            if (stringBuilder.toString().equals("") || cmd.equals("/etc/init.d/smartip restart")) {
                return new OperationResponse(ErrorCode.OK);
            } else {
                return new OperationResponse(ErrorCode.GENERAL_ERROR, stringBuilder.toString());
            }
        } catch (IOException e) {
            logger.error("Run command {} error", cmd);
            return new OperationResponse(ErrorCode.RUN_COMMAND_ERROR);
        }
    }

    /**
     * 设置重置按钮状态（开/关）
     *
     * @param mode 开关状态，true 开启；false 关闭
     * @return 错误码
     */
    public OperationResponse setResetButton(boolean mode) {
        // true maps to on and false to off. The commit runs even when the set fails, and the set's
        // response is returned, not the commit's.
        OperationResponse setUciResult = setUciField("resetButton", mode ? "on" : "off");
        commitChanges();
        return setUciResult;
    }

    private void commitChanges() {
        try {
            // Waits for the commit to finish so that later reads and restarts see the committed
            // values. All three streams are closed afterwards, even if the wait is interrupted.
            final Process p = SystemUtil.exec(HwcSysConstants.UCI_COMMIT);
            try {
                p.waitFor();
            } finally {
                p.getOutputStream().close();
                p.getInputStream().close();
                p.getErrorStream().close();
            }
        } catch (IOException ie) {
            // Commit failures are only logged, so callers cannot tell whether the staged values
            // were committed.
            logger.warn(ie.toString(), ie);
        } catch (InterruptedException e) {
            logger.warn(e.toString(), e);
            // Restores the interrupt flag so the calling thread still sees the interruption.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 设置IP
     * @param newIpSettings 如果只设置Fallback, 只要设置Mode为1，FallbackIp, FallbackMask字段即可
     * @return 错误码
     */
    public OperationResponse applyIpSetting(HwcIpSettingBO newIpSettings) {
        // newMode must be non-null, because it is unboxed in the comparisons below.
        Integer newMode = newIpSettings.getMode();
        // The live settings are read before the delay, and the mode handlers use them to decide
        // whether anything changed.
        HwcIpSettingBO curIpSettings = getIpSetting();
        OperationResponse applySettingsResult = new OperationResponse();
        try {
            // Thread sleep before applying the new setting.
            Thread.sleep(HwcSysConstants.IP_CHANGE_DELAY_MS);
            // Both handlers return OK with a Boolean result that tells whether the values differ
            // from the live ones.
            if (0 == newMode) {
                // Mode: Static
                applySettingsResult = applyStaticMode(newIpSettings, curIpSettings);
            } else if (1 == newMode) {
                // Mode: Fallback
                applySettingsResult = applyFallbackMode(newIpSettings, curIpSettings);
            } else {
                logger.warn("Unrecognized network mode: {}", newMode);
                // Unknown modes return before anything is committed or restarted.
                return new OperationResponse(ErrorCode.GENERAL_ERROR);
            }
        } catch (InterruptedException e) {
            // If the sleep is interrupted, no handler runs and the interrupt flag is restored.
            // What follows then depends on the default response built above.
            logger.warn("Error occured when changing IP config.");
            Thread.currentThread().interrupt();
        }

        // Validation or uci set failures return here before the commit, so values staged so far
        // are not committed by this call.
        if (!applySettingsResult.success()) {
            return applySettingsResult;
        }

        // This is the Boolean placed in the response by applyStaticMode or applyFallbackMode.
        boolean settingChanged = (boolean) applySettingsResult.getResult();
        // The commit runs first, then smartip is restarted so the committed values take effect.
        // The cloud device service is refreshed only when the values changed.
        commitChanges();
        OperationResponse setUciResult = restartSmartip();
        if (settingChanged) {
            ((CloudDeviceService) SpringContextHolder.getBean("cloudDeviceService")).refresh();
        }
        // The restart response is returned, and runCommand reports it as OK unless an IO error
        // occurs.
        return setUciResult;
    }

    /**
     * get LAN IP settings
     *
     * @return mode, ip, mask, etc.
     */
    public HwcIpSettingBO getIpSetting() {
        HwcIpSettingBO hwcIpSettings = new HwcIpSettingBO();

        // Mode is parsed as an int. An empty reply, which getUciField returns on errors, makes
        // parseInt throw.
        int mode = Integer.parseInt(getUciField("mode"));
        hwcIpSettings.setMode(mode);
        // Static fields are read only in mode 0, so they stay null for any other mode.
        if (mode == 0) {
            hwcIpSettings.setIp(getUciField("ip"));
            hwcIpSettings.setMask(getUciField("mask"));
            hwcIpSettings.setGateway(getUciField("gateway"));
            hwcIpSettings.setPrimaryDns(getUciField("primaryDns"));
            hwcIpSettings.setSecondaryDns(getUciField("secondaryDns"));
        }

        // Fallback fields are read in every mode, so they are filled even when the controller is
        // static.
        hwcIpSettings.setFallbackIp(getUciField("fallbackIp"));
        hwcIpSettings.setFallbackMask(getUciField("fallbackMask"));
        return hwcIpSettings;
    }

    /**
     * 获取单个字段
     *
     * @param field 字段名, 可选
     *              timezone: 时区
     *              ntpServerI: NTP服务器I
     *              ntpServerII: NTP服务器II
     * @return 字段值
     */
    public String getUciField(String field) {
        // Each field runs uci get on the same option path that setUciField writes. Unknown fields
        // return an empty string.
        switch (field) {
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
                logger.warn("Unrecognized field {}", field);
                return "";
        }
    }

    private String runCommandForOutput(String cmd) {
        try {
            // Commands with a firmware prefix return their exit code as text instead of their
            // output; for example, exit 0 gives "0". None of the uci get commands here match.
            if (cmd.startsWith("firmware_check ")
                    || cmd.startsWith("firmware_upgrade ")
                    || cmd.startsWith("firmware_version ")) {
                final Process p = SystemUtil.exec(cmd);
                p.waitFor();
                return p.exitValue() + "";
            }
            final Process p = SystemUtil.exec(cmd);
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(p.getInputStream(), "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // Lines are joined without separators, so a one-line uci value comes back without its
            // trailing newline.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
            return stringBuilder.toString();
        } catch (InterruptedException e) {
            // Both failure paths return an empty string, which callers cannot tell apart from an
            // empty value.
            logger.warn("Firmware upgrade is not finished");
            Thread.currentThread().interrupt();
            return "";
        } catch (IOException e) {
            logger.error("Run command {} error", cmd);
            return "";
        }
    }

    /**
     * 以静态模式设置IP信息
     *
     * @param newIpSettings 新配置
     * @param curIpSettings 当前配置
     * @return OperationResponse
     * OperationResponse.result: result为true, 表示配置有修改
     */
    private OperationResponse applyStaticMode(HwcIpSettingBO newIpSettings,
                                              HwcIpSettingBO curIpSettings) {
        String ip = newIpSettings.getIp();
        // Fields are checked in order and the first invalid one decides the error code. Nothing is
        // staged until all of them pass.
        if (!InputValidator.isValidIp(ip)) {
            return new OperationResponse(ErrorCode.IP_ADDRESS_ILLEGAL);
        }
        String mask = newIpSettings.getMask();
        if (!InputValidator.isValidMask(mask)) {
            return new OperationResponse(ErrorCode.IP_MASK_ILLEGAL);
        }
        String gateway = newIpSettings.getGateway();
        if (!InputValidator.isValidIp(gateway)) {
            return new OperationResponse(ErrorCode.IP_ADDRESS_ILLEGAL);
        }
        String priDns = newIpSettings.getPrimaryDns();
        if (!InputValidator.isValidIp(priDns)) {
            return new OperationResponse(ErrorCode.DNS_ADDRESS_ILLEGAL);
        }
        String secDns = newIpSettings.getSecondaryDns();
        // An empty or null secondary DNS becomes 0.0.0.0. That value is both compared with the
        // live setting and staged.
        if (StringUtil.isEmpty(secDns)) {
            secDns = "0.0.0.0";
        } else if (!InputValidator.isValidIp(secDns)) {
            return new OperationResponse(ErrorCode.DNS_ADDRESS_ILLEGAL);
        }

        // changed starts as true and becomes false only when the live mode is already static and
        // all five values match.
        boolean changed = true;
        if (Objects.equals(0, curIpSettings.getMode())) {
            boolean ipUnchanged = ip.equals(curIpSettings.getIp())
                    && mask.equals(curIpSettings.getMask())
                    && gateway.equals(curIpSettings.getGateway())
                    && priDns.equals(curIpSettings.getPrimaryDns())
                    && secDns.equals(curIpSettings.getSecondaryDns());
            if (ipUnchanged) {
                changed = false;
            }
        }

        // Values are staged one at a time, and a failed set returns at once. Fields set before it
        // stay staged but are not committed here.
        OperationResponse setUciResult = setUciField("mode", String.valueOf(0));
        if (!setUciResult.success()) {
            return setUciResult;
        }
        setUciResult = setUciField("ip", ip);
        if (!setUciResult.success()) {
            return setUciResult;
        }
        setUciResult = setUciField("mask", mask);
        if (!setUciResult.success()) {
            return setUciResult;
        }
        setUciResult = setUciField("gateway", gateway);
        if (!setUciResult.success()) {
            return setUciResult;
        }
        setUciResult = setUciField("primaryDns", priDns);
        if (!setUciResult.success()) {
            return setUciResult;
        }
        setUciResult = setUciField("secondaryDns", secDns);
        if (!setUciResult.success()) {
            return setUciResult;
        }
        // applyIpSetting reads this Boolean to decide whether to refresh the cloud device service.
        return new OperationResponse(ErrorCode.OK, changed);
    }


    /**
     * 以Fallback模式设置IP信息
     *
     * @param newIpSettings 新配置
     * @param curIpSettings 当前配置
     * @return OperationResponse
     * OperationResponse.result: true インターフェイスIPアドレス情報を更新、 false 変更なし
     */
    private OperationResponse applyFallbackMode(HwcIpSettingBO newIpSettings,
                                                HwcIpSettingBO curIpSettings) {
        String fbIp = newIpSettings.getFallbackIp();
        String fbMask = newIpSettings.getFallbackMask();
        boolean changed = true;
        // Both fallback values are validated before anything is staged.
        if (!InputValidator.isValidIp(fbIp)) {
            return new OperationResponse(ErrorCode.FALLBACK_IP_ILLEGAL);
        }
        if (!InputValidator.isValidMask(fbMask)) {
            return new OperationResponse(ErrorCode.FALLBACK_MASK_ILLEGAL);
        }
        // The values are unchanged only if the live mode is already fallback with the same address
        // and mask. Static fields are not compared.
        if (Objects.equals(1, curIpSettings.getMode())) {
            boolean ipUnchanged = fbIp.equals(curIpSettings.getFallbackIp())
                    && fbMask.equals(curIpSettings.getFallbackMask());
            if (ipUnchanged) {
                changed = false;
            }
        }

        // Mode is staged first, then the address and the mask. Any failure returns at once without
        // a commit.
        OperationResponse setUciResult = setUciField("mode", String.valueOf(1));
        if (!setUciResult.success()) {
            return setUciResult;
        }
        if (InputValidator.isValidIp(fbIp)) {
            setUciResult = setUciField("fallbackIp", fbIp);
            if (!setUciResult.success()) {
                return setUciResult;
            }
        }
        if (InputValidator.isValidMask(fbMask)) {
            setUciResult = setUciField("fallbackMask", fbMask);
            if (!setUciResult.success()) {
                return setUciResult;
            }
        }
        // applyIpSetting reads this Boolean to decide whether to refresh the cloud device service.
        return new OperationResponse(ErrorCode.OK, changed);
    }

    /**
     * 重启动smartip的进程
     */
    private OperationResponse restartSmartip() {
        // runCommand reports this exact command string as OK whatever it prints, so the text must
        // stay identical there.
        String cmd = "/etc/init.d/smartip restart";
        return runCommand(cmd);
    }

}
