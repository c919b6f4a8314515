/*
 * Reports firmware upgrade progress for the "getCKUpgradeStatus" action, only on non-software
 * controllers. It fetches the status from the hardware service and sends one of three replies: a
 * translated error when that call fails, the controller's recorded upgrade outcome while its
 * upgrading flag is set, or the raw status otherwise.
 */
package com.jaltatia.omada.cloud.platform.pf.scm;

import com.jaltatia.omada.cloud.common.http.CloudHttpHelper;
import com.jaltatia.omada.cloud.hwc.HwcService;
import com.jaltatia.omada.cloud.hwc.impl.HwcServiceImpl.HwcUpgradeStatus;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.spring.SpringContextHolder;

import org.json.JSONObject;

class CkUpgradeStatusHandler implements ApiHandler {
    public static final String CK_UPGRADE_STATUS_ACTION = "getCKUpgradeStatus";
    public static final String UPGRADE_STATUS_KEY = "upgradeStatus";

    final ScmpServer controller;

    CkUpgradeStatusHandler(ScmpServer controller) {
        this.controller = controller;
    }

    /**
     * Unlike getBriefInfo, this action is served without a logged-in session.
     */
    @Override
    public boolean requiresLogin() {
        return false;
    }

    @Override
    public void handle(JSONObject req, JSONObject resp) {
        if (OmadacType.isSoftware()) {
            resp.put("errorCode", ErrorCode.OPERATION_NOT_SUPPORTED.getCode());
            return;
        }
        controller.hwcService = (HwcService) SpringContextHolder.getBean("hwcService");
        OperationResponse ret = controller.hwcService.getUpgradeStatus();
        // A non-OK code from the service is mapped through CloudHttpHelper before it is sent, with
        // its message in msg.
        if (ret.getErrorCode() != ErrorCode.OK.getCode()) {
            resp.put("errorCode", CloudHttpHelper.translateErrorCode(ErrorCode.fromCode(ret.getErrorCode())).getCode());
            resp.put("msg", CloudHttpHelper.translateErrorCode(ErrorCode.fromCode(ret.getErrorCode())).getMessage());
            return;
        }
        // While upgrading is set, upgradeResult decides the reply: OK passes the service result
        // through unchanged, and any other code sends a translated error with no result.
        if (controller.upgrading.get()) {
            ErrorCode result = (ErrorCode) controller.upgradeResult.get();
            if (result.equals(ErrorCode.OK)) {
                resp.put("errorCode", ErrorCode.OK.getCode());
                resp.put("result", (JSONObject) ret.getResult());
            } else {
                resp.put("errorCode", CloudHttpHelper.translateErrorCode(result).getCode());
                resp.put("msg", CloudHttpHelper.translateErrorCode(result).getMessage());
            }
        } else {
            resp.put("errorCode", ErrorCode.OK.getCode());
            JSONObject data = (JSONObject) ret.getResult();
            int upgradeStatus = data.getInt(UPGRADE_STATUS_KEY);

            //固件检查之前的状态均按空闲返回
            if (upgradeStatus < HwcUpgradeStatus.FIRMWARE_CHECKING.getCode()) {
                data = new JSONObject();
                data.put(UPGRADE_STATUS_KEY, HwcUpgradeStatus.IDLE.getCode());
            }
            resp.put("result", data);
        }
    }
}
