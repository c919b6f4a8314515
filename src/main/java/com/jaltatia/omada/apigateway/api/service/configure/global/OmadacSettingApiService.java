/*
 * Declares the controller-wide settings endpoints: global setting, mail server and test mail,
 * certificate upload and delete, history retention, the expImprove flag, feature status and mail
 * server status. A setting's read and write share a path and differ by HTTP method, such as GET
 * and PATCH on /api/v2/controller/setting. Every POST, PATCH and DELETE here needs ADMIN. The
 * READ-level methods are getGlobalSetting, getFeatureStatus and getMailServerStatus. Only the
 * mail, test mail and history retention methods also carry app routes.
 */
package com.jaltatia.omada.apigateway.api.service.configure.global;

import com.jaltatia.omada.apigateway.api.service.device.dto.GlobalSettingVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.HistoryRetentionVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.MailServerVO;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.RequestBody;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import javax.validation.constraints.NotNull;

import org.json.JSONObject;
import org.springframework.http.HttpMethod;
import org.springframework.web.multipart.MultipartFile;

public interface OmadacSettingApiService {
    /**
     * The app routes for this read and for updateGlobalSetting are declared in
     * OmadacSettingAppApiService, where both are deprecated.
     */
    @ControllerApi(
        path = "/api/v2/controller/setting",
        method = HttpMethod.GET,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.READ
    )
    OperationResponse getGlobalSetting();

    /**
     * This PATCH takes a ControlType plus a whole GlobalSettingVO. updateExpImprove accepts the
     * same VO type at its own path, without a ControlType.
     */
    @ControllerApi(
        path = "/api/v2/controller/setting",
        method = HttpMethod.PATCH,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.ADMIN
    )
    OperationResponse updateGlobalSetting(
        ControlType controlType,
        @VO GlobalSettingVO globalSettingVO
    );

    /**
     * Reading mail settings needs ADMIN, while getMailServerStatus below needs only READ.
     */
    @AppApi(
        path = "/api/v2/app/controller/mail/setting",
        method = HttpMethod.GET,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.ADMIN
    )
    @ControllerApi(
            path = "/api/v2/controller/mail/setting",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.ADMIN
    )
    OperationResponse getMailServer();

    @AppApi(
        path = "/api/v2/app/controller/mail/setting",
        method = HttpMethod.PATCH,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.ADMIN
    )
    @ControllerApi(
            path = "/api/v2/controller/mail/setting",
            method = HttpMethod.PATCH,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.ADMIN
    )
    OperationResponse saveMailServer(@NotNull @VO MailServerVO mailServerVO);

    @AppApi(
        path = "/api/v2/app/controller/cmd/testMail",
        method = HttpMethod.POST,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.ADMIN
    )
    @ControllerApi(
            path = "/api/v2/controller/cmd/testMail",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.ADMIN
    )
    OperationResponse sendTestMail(@VO MailServerVO mailServerVO);

    // # # # # # Certificate = # # # # #
    @ControllerApi(
        path = "/api/v2/files/controller/certificate",
        method = HttpMethod.POST,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.ADMIN
    )
    OperationResponse uploadCertificate(
        @RequestBody JSONObject privateKeyPassGatherObject,
        MultipartFile certificateFile
    );

    /**
     * DELETE with ADMIN under the same files/controller/certificate path that uploadCertificate
     * posts to.
     */
    @ControllerApi(
        path = "/api/v2/files/controller/certificate/{cerId}",
        method = HttpMethod.DELETE,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.ADMIN
    )
    OperationResponse deleteCertificate();

    /**
     * History retention is read and written with ADMIN at one path. It is read by GET here and
     * written by PATCH in saveHistoryRetention, under both app and controller routes.
     */
    @AppApi(
        path = "/api/v2/app/controller/history",
        method = HttpMethod.GET,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.ADMIN
    )
    @ControllerApi(
        path = "/api/v2/controller/history",
        method = HttpMethod.GET,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.ADMIN
    )
    OperationResponse getHistoryRetention();

    @AppApi(
        path = "/api/v2/app/controller/history",
        method = HttpMethod.PATCH,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.ADMIN
    )
    @ControllerApi(
        path = "/api/v2/controller/history",
        method = HttpMethod.PATCH,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.ADMIN
    )
    OperationResponse saveHistoryRetention(
        @NotNull @VO HistoryRetentionVO historyRetentionVO
    );

    /**
     * Controller route only: an ADMIN PATCH with a GlobalSettingVO and no ControlType.
     */
    @ControllerApi(
        path = "/api/v2/controller/expImprove",
        method = HttpMethod.PATCH,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.ADMIN
    )
    OperationResponse updateExpImprove(@VO GlobalSettingVO globalSettingVO);

    /**
     * READ-level GET with no parameters and no app route.
     */
    @ControllerApi(
        path = "/api/v2/controller/features",
        method = HttpMethod.GET,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.READ
    )
    OperationResponse getFeatureStatus();

    /**
     * Controller route only, unlike getMailServer, which also has an app route.
     */
    @ControllerApi(
        path = "/api/v2/controller/mail/status",
        method = HttpMethod.GET,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.READ
    )
    OperationResponse getMailServerStatus();
}
