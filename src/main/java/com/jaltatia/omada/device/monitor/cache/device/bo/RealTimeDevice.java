/*
 * Holds the live, in-memory state of one device, fixed by its MAC and type, with mutable fields
 * for status, firmware, model, load, site and adoption data. Most predicates read the
 * DeviceStatusEnum value or its connection category: a null status counts as discovery, and every
 * other check returns false for it. Adoption data sits in a RunTimeAdoptInfo that is created only
 * when a non-null listener or pending credential is first set. Subclasses supply the concrete
 * adopting, adopt-failed and connected-idle status values, and the adopt-fail refresh relies on
 * the adopt-failed one.
 */
package com.jaltatia.omada.device.monitor.cache.device.bo;

import com.jaltatia.omada.common.constant.ConnectionState;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.device.monitor.device.compatible.CompatibilityLevel;
import com.jaltatia.omada.domain.entity.omada.device.embed.MigrateDO;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

@KeepClass
@Getter
@Setter
@ToString
@Slf4j
public abstract class RealTimeDevice {

    private final String mac;

    private String name;

    private long lastSeen;

    private final DeviceTypeEnum type;

    private DeviceStatusEnum status;

    private Integer adoptFailType;

    private String compoundModel;

    private String showModel;

    private String version;

    private String ip;

    private String uptime;

    private String uptimeToCheck;

    private Integer cpuUtil;

    private Integer memUtil;

    private String site;

    private RunTimeAdoptInfo adoptInfo;

    private Boolean notInDb;

    private String upgradeId;

    private Boolean upgradeRecovered;

    private String model;

    private String modelVersion;

    private String firmwareVersion;

    private String hwVersion;

    private String specialModel;

    private CompatibilityLevel compatibleType;

    private Boolean factory;

    private LedLocateInfo locateInfo;

    private MigrateDO migrate;

    private ComponentInfo componentInfo;

    private String sn;

    /**
     * mac and type are final, so Lombok generates no setters for them and they stay fixed for the
     * object's life; every other field starts as null, zero or false until set.
     */
    public RealTimeDevice(String mac, DeviceTypeEnum type) {
        this.mac = mac;
        this.type = type;
    }

    /**
     * Returns null rather than a default code when no status is known, so callers must handle a
     * missing value before unboxing.
     */
    public Integer getStatusInt() {
        if (status == null) {
            return null;
        }
        return status.getValue();
    }

    /**
     * Gives the code of the status's connection category rather than of the status itself, again
     * null when no status is set.
     */
    public Integer getCategoryStatusInt() {
        if (status == null) {
            return null;
        }
        return status.getCategory().getCode();
    }

    /**
     * A device with no status yet counts as discovered; otherwise only the six pending,
     * adopt-failed and managed-by-others states, wired or wireless, return true.
     */
    public boolean isDiscovery() {
        if (status == null) {
            return true;
        }
        return switch (status) {
            case PENDING, PENDING_WIRELESS, ADOPT_FAILED, ADOPT_FAILED_WIRELESS, MANAGED_BY_OTHERS,
                    MANAGED_BY_OTHERS_WIRELESS -> true;
            default -> false;
        };
    }

    /**
     * Covers the wireless half of the six discovery states; a null status is neither wired nor
     * wireless pending.
     */
    public boolean isWirelessPending() {
        if (status == null) {
            return false;
        }
        return switch (status) {
            case PENDING_WIRELESS, ADOPT_FAILED_WIRELESS, MANAGED_BY_OTHERS_WIRELESS -> true;
            default -> false;
        };
    }

    /**
     * Covers the wired half of the discovery states, so the wired and wireless checks never both
     * return true.
     */
    public boolean isWiredPending() {
        if (status == null) {
            return false;
        }
        return switch (status) {
            case PENDING, ADOPT_FAILED, MANAGED_BY_OTHERS -> true;
            default -> false;
        };
    }

    public boolean isIsolated() {
        if (this.status != null && ConnectionState.ISOLATED.equals(this.status.getCategory())) {
            return true;
        }
        return false;
    }

    public boolean isDisconnected() {
        if (this.status != null && ConnectionState.DISCONNECTED.equals(this.status.getCategory())) {
            return true;
        }
        return false;
    }

    /**
     * Only the exact REBOOTING and UPGRADING values match; any other status, such as PROVISIONING,
     * returns false.
     */
    public boolean isRebootingOrUpgrading() {
        if (status == null) {
            return false;
        }
        if (!DeviceStatusEnum.REBOOTING.equals(this.status) && !DeviceStatusEnum.UPGRADING.equals(this.status)) {
            return false;
        }
        return true;
    }

    public boolean isConnected() {
        if (this.status != null && ConnectionState.CONNECTED.equals(this.status.getCategory())) {
            return true;
        }
        return false;
    }

    /**
     * Unlike isConnected, this checks only the two exact values CONNECTED and CONNECTED_WIRELESS,
     * so other statuses in the connected category return false; a null status also gives false.
     */
    public boolean isConnectedAndIdle() {
        if (!DeviceStatusEnum.CONNECTED.equals(this.status)
                && !DeviceStatusEnum.CONNECTED_WIRELESS.equals(this.status)) {
            return false;
        }
        return true;
    }

    public abstract void setConnectedAndIdleStatus();

    public void setMigratedStatus() {
        this.setStatus(DeviceStatusEnum.CONNECTED_MIGRATING);
    }

    public boolean isUpgrading() {
        return Objects.equals(this.status, DeviceStatusEnum.UPGRADING);
    }

    public boolean isProvisioning() {
        return Objects.equals(this.status, DeviceStatusEnum.PROVISIONING);
    }

    /**
     * Delegates to the enum's own online flag; a null status gives false.
     */
    public boolean isConnectedOrHeartbeatMissed() {
        if (this.status == null) {
            return false;
        }
        return this.status.isOnline();
    }

    public boolean isAdoptingOrConnectedOrHeartbeatMissed() {
        if (this.status == null) {
            return false;
        }
        return this.status.isReachable();
    }

    public boolean isHeartbeatMissed() {
        if (this.status == null) {
            return false;
        }
        return this.status.isHeartbeatMissed();
    }

    public boolean isAdopting() {
        if (this.status == null) {
            return false;
        }
        return this.status.isAdopting();
    }

    public abstract void setAdoptingStatus();

    public abstract void setAdoptFailedStatus();

    /**
     * Creates the RunTimeAdoptInfo only for a non-null listener, so passing null when none exists
     * allocates nothing, while null with existing info is passed on to it.
     */
    public void setAdoptResultListener(AdoptResultWaiter adoptResultListener) {
        if (this.adoptInfo == null) {
            if (adoptResultListener == null) {
                return;
            }
            this.adoptInfo = new RunTimeAdoptInfo();
        }
        this.adoptInfo.setAdoptResultListener(adoptResultListener);
    }

    public AdoptCredential getPendingAdoptInfo() {
        return adoptInfo == null ? null : this.adoptInfo.getPendingAdoptInfo();
    }

    /**
     * Follows the same lazy-creation rule as the listener setter: null never creates adopt info,
     * but does reach an existing one.
     */
    public void setPendingAdoptInfo(AdoptCredential pendingAdoptInfo) {
        if (this.adoptInfo == null) {
            if (pendingAdoptInfo == null) {
                return;
            }
            this.adoptInfo = new RunTimeAdoptInfo();
        }
        this.adoptInfo.setPendingAdoptInfo(pendingAdoptInfo);
    }

    /**
     * Only an explicit TRUE counts; missing adopt info or a null flag gives false.
     */
    public boolean autoAdopt() {
        if (this.adoptInfo == null) {
            return false;
        }
        return Boolean.TRUE.equals(this.adoptInfo.getAutoAdopt());
    }

    /**
     * Reports 0 when the compatibility level is unknown, instead of null.
     */
    public int getCompatibleTypeInt() {
        if (this.compatibleType == null) {
            return 0;
        }
        return this.compatibleType.getCode();
    }

    public boolean adoptCompatible() {
        return CompatibilityLevel.isUsable(this.compatibleType);
    }

    public boolean manageCompatible() {
        return CompatibilityLevel.isFullyCompatible(this.compatibleType);
    }

    /**
     * A status other than adopting is logged, not rejected, so the failure is still recorded. The
     * status, last-seen time, placeholder site, adopt-info update and fail type are applied in
     * that order.
     */
    public void refreshAfterAdoptFailUnSafe(int failCode) {
        if (!this.isAdopting()) {
            log.error("Invalid status {} for {} while adopt failed", getStatus(), getMac());
        }
        this.setAdoptFailedStatus();
        this.setLastSeen(System.currentTimeMillis());
        // A device not yet stored gets the placeholder site PENDING-SITE.
        if (Boolean.TRUE.equals(this.getNotInDb())) {
            this.setSite("PENDING-SITE");
        }
        if (this.adoptInfo != null) {
            this.adoptInfo.updateAfterAdoptFailed(failCode);
        } else {
            log.error("RunTimeAdoptInfo not exist for {} while adopt failed", getMac());
        }
        // failCode -1 is kept as the fail type, every other failure is stored as -2
        if (Objects.equals(failCode, -1)) {
            this.setAdoptFailType(-1);
        } else {
            this.setAdoptFailType(-2);
        }
    }

    /**
     * Clears notInDb before the status check, then moves the device to PROVISIONING directly
     * rather than through a subclass hook, and resets the fail type to null.
     */
    public void refreshAfterAdoptSuccessUnSafe() {
        this.setNotInDb(null);
        if (!this.isAdopting()) {
            log.error("Invalid status {} for {} while adopt success", getStatus(), getMac());
        }
        this.setStatus(DeviceStatusEnum.PROVISIONING);
        this.setLastSeen(System.currentTimeMillis());
        this.setAdoptFailType(null);
        if (this.adoptInfo != null) {
            this.adoptInfo.updateAfterAdoptSuccess();
        } else {
            log.error("RunTimeAdoptInfo not exist for {} while adopt success", getMac());
        }
    }

    /**
     * Only an adopt-failed status, wired or wireless, qualifies; the retry decision itself is left
     * to the adopt info, and missing adopt info means no retry.
     */
    public boolean needRetryAutoAdoptAfterTimeout() {
        if (this.getStatus() == null) {
            return false;
        }
        if (!DeviceStatusEnum.ADOPT_FAILED.equals(this.getStatus())
                && !DeviceStatusEnum.ADOPT_FAILED_WIRELESS.equals(this.getStatus())) {
            return false;
        }
        if (this.adoptInfo != null && this.adoptInfo.needRetryAutoAdoptAfterTimeout()) {
            return true;
        }
        return false;
    }

    /**
     * Matches a count of exactly 5 while adopt-failed; for example a count of 4 or 6, or missing
     * adopt info, gives false.
     */
    public boolean isAutoAdopt5Times() {
        if (this.getStatus() == null) {
            return false;
        }
        if (!DeviceStatusEnum.ADOPT_FAILED.equals(this.getStatus())
                && !DeviceStatusEnum.ADOPT_FAILED_WIRELESS.equals(this.getStatus())) {
            return false;
        }
        if (this.adoptInfo != null && Objects.equals(this.adoptInfo.getAutoAdoptCnt(), 5)) {
            return true;
        }
        return false;
    }

}
