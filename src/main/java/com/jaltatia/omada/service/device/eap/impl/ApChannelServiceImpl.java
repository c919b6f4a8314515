/*
 * Returns access-point channel lists as view objects. getChannelInfo validates the MAC and the
 * caller's site, then prefers the channel info stored for that MAC in channelRepository, pruned by
 * filterChannels. Otherwise it falls back to the list regionMtrService builds from the AP's device
 * misc data and model. getChannelList converts the site's default items, and isChannelAvailable is
 * a separate bit test on channel flags keyed by wifiSum.
 */
package com.jaltatia.omada.service.device.eap.impl;

import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ChannelItemVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.util.DeviceParseUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.site.RegionMtrService;
import com.jaltatia.omada.domain.entity.omada.device.ApChannelDO;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ChannelDetailDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ChannelItemDO;
import com.jaltatia.omada.domain.repository.omada.device.ApChannelRepository;
import com.jaltatia.omada.manager.repository.device.ApRepoService;
import com.jaltatia.omada.service.device.eap.ApChannelService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class ApChannelServiceImpl implements ApChannelService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ApChannelServiceImpl.class);

    private static final Integer FLAG_128 = 128;
    private static final Integer FLAG_256 = 256;
    private static final Integer FLAG_65536 = 65536;

    private static final Integer FLAG_131072 = 131072;
    private static final Integer FLAG_262144 = 262144;

    private static final Integer FLAG_8388608 = 8388608;
    private static final Integer MASK_DFS_WIDE = FLAG_256 | FLAG_8388608;

    private static final Integer FLAG_16777216 = 16777216;
    private static final Integer MASK_160MHZ = FLAG_256 | FLAG_16777216;

    private static final Integer DFS_FLAG = 2;
    private static final Integer FLAG_4096 = 4096;
    private static final Integer MASK_DFS = DFS_FLAG | FLAG_4096;

    /**
     * Only this dependency is field-injected; apRepoService and regionMtrService come through the
     * setters below and must be set before getChannelInfo or getChannelList runs.
     */
    @Autowired
    private ApChannelRepository channelRepository;
    private ApRepoService apRepoService;
    private RegionMtrService regionMtrService;

    @Override
    public OperationResponse getChannelInfo(String site, String mac) {
        // Checks run in order: an empty MAC and an unknown AP both give PARAM_ERROR, and only an
        // AP found under another site gives INVALID_PERMISSION.
        if (StringUtil.isEmpty(mac)) {
            return OperationResponse.PARAM_ERROR;
        }
        ApDO ap = apRepoService.getApByMac(mac);
        if (ap == null) {
            return OperationResponse.PARAM_ERROR;
        }
        if (!DeviceParseUtil.matchSite(site, ap.getSite())) {
            return OperationResponse.INVALID_PERMISSION;
        }
        ApChannelDO apChannelDO = channelRepository.findByMac(mac);
        List<ChannelItemDO> channelList;
        // A missing record and an empty stored list both take the fallback, and the fallback list
        // is never passed through filterChannels.
        if (apChannelDO == null || CollectionUtils.isEmpty(apChannelDO.getChannelInfo())) {
            LOGGER.debug("getChannelInfoByFile");
            channelList = regionMtrService.getChannelItems(ap.getDeviceMisc(), ap.getModel());
        } else {
            channelList = apChannelDO.getChannelInfo();
            // filterChannels edits the loaded items in place; nothing is saved back here.
            filterChannels(channelList);
        }
        // datas stays null when no channels are found, so the response map then holds "data"
        // mapped to null rather than an empty list.
        List<ChannelItemVO> datas = null;
        if (!CollectionUtils.isEmpty(channelList)) {
            datas = new ArrayList<>();
            for (ChannelItemDO channelItemDO : channelList) {
                datas.add(new ChannelItemVO(channelItemDO));
            }
        }
        Map<String, List<ChannelItemVO>> data = new HashMap<>(2);
        data.put("data", datas);
        return new OperationResponse(ErrorCode.OK, data);
    }

    // On radio 1, drops channels that carry the DFS flag without the full MASK_DFS bits
    private void filterChannels(List<ChannelItemDO> channelItemDOS) {
        if (!CollectionUtils.isEmpty(channelItemDOS)) {
            for (ChannelItemDO channelItemDO : channelItemDOS) {
                // Each item's list is rebuilt and replaced, so an item whose channel list was null
                // or empty ends up with an empty list.
                List<ChannelDetailDO> copyChannelList = new ArrayList<>();
                if (!CollectionUtils.isEmpty(channelItemDO.getChannelList())) {
                    for (ChannelDetailDO channelDetailDO : channelItemDO.getChannelList()) {
                        // Example on radio 1: dfs 2 has the DFS bit, but 2 & MASK_DFS is 2, not
                        // 4098, so the channel is dropped; dfs 4098 matches the mask and is kept;
                        // dfs 4096 lacks the DFS bit and is kept. Items on other radios keep every
                        // channel.
                        if (channelItemDO.getRadioId() == 1 &&
                                (channelDetailDO.getDfs() & DFS_FLAG) == DFS_FLAG &&
                                (channelDetailDO.getDfs() & MASK_DFS) != MASK_DFS) {
                            continue;
                        }
                        copyChannelList.add(channelDetailDO);
                    }
                }
                channelItemDO.setChannelList(copyChannelList);
            }
        }
    }

    @Override
    public boolean isChannelAvailable(Integer flags, Integer wifiSum) {
        // A null or unlisted wifiSum returns false; for wifiSum 2 to 7, flags is unboxed and must
        // not be null.
        if (Objects.equals(wifiSum, 2)) {
            return (flags & FLAG_65536) != 0;
        } else if (Objects.equals(wifiSum, 3) || Objects.equals(wifiSum, 4)) {
            // The inner flags & FLAG_262144 is either 0 or that bit, so this is true when bit
            // 131072 or bit 262144 is set in flags.
            return (flags & (FLAG_131072 | (flags & FLAG_262144))) != 0;
        } else if (Objects.equals(wifiSum, 5) || Objects.equals(wifiSum, 6)) {
            // Both bits must be present: flags 8388864 (256 + 8388608) gives true, while flags 256
            // alone gives false.
            return (flags & MASK_DFS_WIDE) == MASK_DFS_WIDE;
        } else if (Objects.equals(wifiSum, 7)) {
            return (flags & MASK_160MHZ) == MASK_160MHZ;
        }
        return false;
    }

    @Override
    public List<ChannelItemVO> getChannelList(String site) {
        // A null or empty site returns null without a lookup, and an empty default list also
        // yields null, not an empty list.
        if (StringUtil.isEmpty(site)) {
            return null;
        }
        List<ChannelItemDO> channelList = regionMtrService.getDefaultChannelItems(site);
        List<ChannelItemVO> datas = null;
        if (!CollectionUtils.isEmpty(channelList)) {
            datas = new ArrayList<>();
            for (ChannelItemDO channelItem : channelList) {
                datas.add(new ChannelItemVO(channelItem));
            }
        }
        return datas;
    }


    public void setApRepoService(ApRepoService apRepoService) {
        this.apRepoService = apRepoService;
    }


    public void setRegionMtrService(RegionMtrService regionMtrService) {
        this.regionMtrService = regionMtrService;
    }
}
