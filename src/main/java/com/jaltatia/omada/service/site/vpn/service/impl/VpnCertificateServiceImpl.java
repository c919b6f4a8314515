/*
 * Stores uploaded VPN certificates as temporary files, fetches a VPN's certificate from the site's
 * gateway, and purges expired temporary certificates. saveCertificate writes the file through the
 * file repository and records it as temporary with an expiry. cleanExpiredCertificates later
 * deletes those records and their files. fetchCertificate asks the gateway directly through
 * getMsgService, which must be set through its setter.
 */
package com.jaltatia.omada.service.site.vpn.service.impl;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.body.osg.OsgGetBody;
import com.jaltatia.omada.device.message.body.osg.OsgGetRespBody;
import com.jaltatia.omada.device.monitor.manage.message.GetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osg.OsgVpnEncoder;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.global.VpnCertificateDO;
import com.jaltatia.omada.domain.repository.omada.common.FileRepository;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnCertificateRepository;
import com.jaltatia.omada.service.site.vpn.service.VpnCertificateService;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.multipart.MultipartFile;

public class VpnCertificateServiceImpl implements VpnCertificateService
{
    private static final Logger logger = LoggerFactory.getLogger(VpnCertificateServiceImpl.class);

    @Autowired
    private FileRepository fileRepository;

    @Autowired
    private VpnCertificateRepository vpnCertificateRepository;

    @Autowired
    private GatewayRepository gatewayRepository;

    private GetMsgService getMsgService;


    /**
     * Returns null, not an error response, when the file store gives no id or reading the upload
     * throws IOException.
     */
    @Override
    public VpnCertificateDO saveCertificate(final MultipartFile multipartFile)
    {
        try {
            String fileId = fileRepository.saveFile(multipartFile.getOriginalFilename(), multipartFile.getInputStream());
            if (fileId == null) {
                logger.warn("Failed to save VPN Certificate, fileRepository save failed.");
                return null;
            }
            VpnCertificateDO vcdo = new VpnCertificateDO();
            vcdo.setFileId(fileId);
            vcdo.setTemp(true);
            vcdo.setFileName(multipartFile.getOriginalFilename());
            // The record expires 30 minutes after saving: saved at time T ms, it gets expireTime T
            // + 1,800,000. It stays until cleanExpiredCertificates runs at or after that time
            // while the record is still marked temporary.
            vcdo.setExpireTime(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(30));
            return vpnCertificateRepository.save(vcdo);
        } catch (IOException e) {
            logger.error("Failed to save VPN Certificate.", e);
            return null;
        }
    }


    /**
     * Checks run in this order: no gateway on the site gives GATEWAY_DOES_NOT_EXIST, and no
     * response or no VPN part gives ACHIEVED_VPN_CERTIFICATE_FAILED. A status other than 1 gives
     * DEVICE_RETURN_ERROR, and an empty certificate gives ACHIEVED_VPN_CERTIFICATE_FAILED.
     * Otherwise the certificate is returned as the response data.
     */
    @Override
    public OperationResponse fetchCertificate(final String site, final Integer vpnId)
    {
        GatewayDO gdo = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);
        if (gdo == null) {
            return new OperationResponse(ErrorCode.GATEWAY_DOES_NOT_EXIST);
        }
        OsgGetBody request = OsgVpnEncoder.buildVpnGetBody(vpnId);
        OsgGetRespBody respBody = getMsgService.requestOsgGet(site, request, gdo.getMac(), 90000L);
        if (respBody != null && respBody.getVpnResp() != null) {
            if (!Objects.equals(respBody.getVpnResp().getStatus(), 1)) {
                return new OperationResponse(ErrorCode.DEVICE_RETURN_ERROR);
            }
            if (!Objects.equals(request.getVpnReq().getVpnId(), vpnId) || StringUtil.isEmpty(
                respBody.getVpnResp().getCert())) {
                return new OperationResponse(ErrorCode.ACHIEVED_VPN_CERTIFICATE_FAILED);
            }
            return new OperationResponse(ErrorCode.OK, respBody.getVpnResp().getCert());
        } else {
            return new OperationResponse(ErrorCode.ACHIEVED_VPN_CERTIFICATE_FAILED);
        }
    }


    @Override
    public void cleanExpiredCertificates()
    {
        long currentTimeMillis = System.currentTimeMillis();
        // Removal and lookup are one repository call, so the file ids come from the removed
        // records. Only records still marked temporary whose expiry is at or before now are taken,
        // and their stored files are then deleted together.
        List<String> fileIds = vpnCertificateRepository.removeAllByTempIsTrueAndExpireTimeLessThanEqual(
            currentTimeMillis).stream().map(VpnCertificateDO::getFileId).collect(Collectors.toList());
        fileRepository.deleteMultiFiles(fileIds);
    }


    public void setGetMsgService(final GetMsgService getMsgService)
    {
        this.getMsgService = getMsgService;
    }

}
