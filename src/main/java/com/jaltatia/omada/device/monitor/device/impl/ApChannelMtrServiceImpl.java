/*
 * Stores the channel list each AP reports and answers channel questions from it. Lists are kept
 * per mac in ApChannelRepository. Readers fall back to RegionMtrService or RegionUtil defaults
 * when no list is stored. filterChannels picks one radio's entries and drops some DFS channels on
 * radio 1. buildRegionParam, getChannelDetails and pickChannelByMac build on it. pickChannel maps
 * a detail's value to a channel number derived from its frequency, and pickChannelByMac maps the
 * other way.
 */
package com.jaltatia.omada.device.monitor.device.impl;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.RegionUtil;
import com.jaltatia.omada.common.region.RegionWireParam;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.device.ApChannelMtrService;
import com.jaltatia.omada.device.monitor.site.RegionMtrService;
import com.jaltatia.omada.domain.entity.omada.device.ApChannelDO;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ChannelDetailDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ChannelItemDO;
import com.jaltatia.omada.domain.repository.omada.device.ApChannelRepository;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * AP信道服务类
 **/
@KeepClassNameAndSetter
public class ApChannelMtrServiceImpl implements ApChannelMtrService {

    /**
     * Bit flags tested with bitwise AND: the width flags against a detail's widthFlag, the DFS
     * flags against its dfs field.
     */
    private static final Integer WIDTH_40_FLAG = 0x00020000;
    private static final Integer WIDTH_80_FLAG = 0x00040000;
    private static final Integer DFS_FLAG = 0x00000002;
    private static final Integer DFS_LIMIT_FLAG = 0x00001000;
    /**
     * Both DFS bits together; filterChannels requires both when DFS_FLAG is set.
     */
    private static final Integer DFS_CHECK_MASK = DFS_FLAG | DFS_LIMIT_FLAG;
    @Autowired
    private ApChannelRepository apChannelRepository;
    @Autowired
    private ApRepository apRepository;
    private RegionMtrService regionMtrService;

    @Override
    public void saveChannelList(String mac, List<ChannelItemDO> channelItemList) {
        if (StringUtil.isEmpty(mac)) {
            return;
        }
        ApChannelDO apChannelDO = apChannelRepository.findByMac(mac);
        if (apChannelDO == null && CollectionUtils.isEmpty(channelItemList)) {
            return;
        } else if (apChannelDO == null && !CollectionUtils.isEmpty(channelItemList)){
            apChannelDO = new ApChannelDO();
        } else if (apChannelDO != null && CollectionUtils.isEmpty(channelItemList)) {
            apChannelRepository.delete(apChannelDO);
            return;
        }

        if (!CollectionUtils.isEmpty(channelItemList) || !CollectionUtils.isEmpty(apChannelDO.getChannelInfo())) {
            // Reached only with a non-empty list. The stored list is replaced as a whole, not
            // merged.
            apChannelDO.setMac(mac);
            apChannelDO.setChannelInfo(channelItemList);
            apChannelRepository.save(apChannelDO);
        }
    }

    @Override
    public ApChannelDO getApChannel(String mac) {
        return apChannelRepository.findByMac(mac);
    }

    @Override
    public void deleteApChannel(String mac) {
        if (StringUtil.isEmpty(mac)) {
            return;
        }

        ApChannelDO apChannelDO = apChannelRepository.findByMac(mac);
        if (apChannelDO != null) {
            apChannelRepository.delete(apChannelDO);
        }
    }

    @Override
    public boolean existsApChannel(String mac) {
        // A record whose list is empty counts as absent.
        ApChannelDO apChannelDO = apChannelRepository.findByMac(mac);
        if (apChannelDO != null && !CollectionUtils.isEmpty(apChannelDO.getChannelInfo())) {
            return true;
        }

        return false;
    }

    @Override
    public RegionWireParam buildRegionParam(String mac, String countryCode, boolean is2g) {
        ApChannelDO apChannelDO = apChannelRepository.findByMac(mac);
        if (apChannelDO == null || CollectionUtils.isEmpty(apChannelDO.getChannelInfo())) {
            // 默认地区信息
            return RegionUtil.getDefaultRegionParam(countryCode, is2g);
        }

        List<ChannelDetailDO> channelList = filterChannels(apChannelDO, is2g ? 0 : 1);
        RegionWireParam param = new RegionWireParam();
        param.setValue(0);
        param.setMaxTxPower(getMaxTxPower(channelList));
        param.setSupport40(hasWidth40(channelList));
        return param;
    }

    @Override
    public Integer pickChannel(ApDO ap, int radioId, Integer value) {
        // Value 0 returns 0 without any lookup. No match also returns 0.
        if (value == 0) {
            return 0;
        }

        List<ChannelDetailDO> channelList = getChannelDetails(ap, radioId);
        if (!CollectionUtils.isEmpty(channelList)) {
            for (ChannelDetailDO channelDetailDO : channelList) {
                if (channelDetailDO.getValue().equals(value)) {
                    return RegionUtil.frequencyToChannel(channelDetailDO.getFreq());
                }
            }
        }

        return 0;
    }


    @Override
    public List<ChannelDetailDO> getChannelDetails(ApDO ap, int radioId) {
        if (ap == null) {
            return Collections.emptyList();
        }

        ApChannelDO apChannelDO = apChannelRepository.findByMac(ap.getMac());
        // 优先从AP的list中获取channel信息,获取不到兜底再查询地区列表
        List<ChannelDetailDO> channelList;
        if (apChannelDO == null || CollectionUtils.isEmpty(apChannelDO.getChannelInfo())) {
            // Without a stored list, the region's list for the AP's device misc, model and radio
            // is used.
            channelList = regionMtrService.getChannelDetails(ap.getDeviceMisc(), ap.getModel(), radioId);
        } else {
            channelList = filterChannels(apChannelDO, radioId);
        }

        return channelList;
    }

    @Override
    public Integer pickChannelByMac(String mac, int radioId, Integer channel) {
        if (mac == null) {
            return null;
        }

        if (channel == 0) {
            return 0;
        }

        ApChannelDO apChannelDO = apChannelRepository.findByMac(mac);
        List<ChannelDetailDO> channelList;
        if (apChannelDO == null || CollectionUtils.isEmpty(apChannelDO.getChannelInfo())) {
            ApDO ap = apRepository.findByMac(mac);
            if (ap == null || ap.getDeviceMisc() == null || ap.getModel() == null) {
                return 0;
            }
            channelList = regionMtrService.getChannelDetails(ap.getDeviceMisc(), ap.getModel(), radioId);
        } else {
            channelList = filterChannels(apChannelDO, radioId);
        }

        if (!CollectionUtils.isEmpty(channelList)) {
            for (ChannelDetailDO channelDetailDO : channelList) {
                if (RegionUtil.frequencyToChannel(channelDetailDO.getFreq()) == channel.intValue()) {
                    return channelDetailDO.getValue();
                }
            }
        }

        return 0;
    }

    private int getMaxTxPower(List<ChannelDetailDO> channels) {
        // Starting at 0 makes a null or empty list return 0, and any negative maxPow is never
        // chosen.
        int maxTxPower = 0;
        if (!CollectionUtils.isEmpty(channels)) {
            for (ChannelDetailDO cd : channels) {
                if (cd.getMaxPow() > maxTxPower) {
                    maxTxPower = cd.getMaxPow();
                }
            }
        }
        return maxTxPower;
    }

    private boolean hasWidth40(List<ChannelDetailDO> channels) {
        if (!CollectionUtils.isEmpty(channels)) {
            for (ChannelDetailDO cd : channels) {
                if (hasWidthFlag(cd.getWidthFlag())) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean hasWidthFlag(Integer flag) {
        // True if either width bit is set. Example: only WIDTH_80_FLAG set gives true; a flag of 0
        // gives false.
        return (flag & (WIDTH_40_FLAG | WIDTH_80_FLAG)) != 0;
    }

    /**
     * Uses the first item whose radioId equals the argument; later items with the same radio are
     * ignored. It returns null, not an empty list, when there is no such item or its list is
     * empty. Callers test the result with CollectionUtils.isEmpty.
     */
    private List<ChannelDetailDO> filterChannels(ApChannelDO apChannelDO, Integer radioId) {
        List<ChannelDetailDO> channelDetailList = null;
        if (apChannelDO == null || CollectionUtils.isEmpty(apChannelDO.getChannelInfo())) {
            return channelDetailList;
        }

        List<ChannelItemDO> channelList = apChannelDO.getChannelInfo();
        if (CollectionUtils.isEmpty(channelList)) {
            return channelDetailList;
        }

        for (ChannelItemDO channelItemDO : channelList) {
            if (!channelItemDO.getRadioId().equals(radioId)) {
                continue;
            }

            if (CollectionUtils.isEmpty(channelItemDO.getChannelList())) {
                return channelDetailList;
            }

            channelDetailList = new ArrayList<>();
            for (ChannelDetailDO channelDetailDO : channelItemDO.getChannelList()) {
                // Example on radio 1: dfs with only DFS_FLAG set is skipped; both DFS bits set, or
                // neither, is kept. Channels on other radios are all kept.
                if (channelItemDO.getRadioId() == 1) {
                    // radio 1 跳过置有 DFS_FLAG 但未同时置有 DFS_LIMIT_FLAG 的信道
                    if ((channelDetailDO.getDfs() & DFS_FLAG) == DFS_FLAG
                            && (channelDetailDO.getDfs() & DFS_CHECK_MASK) != DFS_CHECK_MASK) {
                        continue;
                    }
                }
                channelDetailList.add(channelDetailDO);
            }
            return channelDetailList;
        }
        return channelDetailList;
    }

    public void setRegionMtrService(RegionMtrService regionMtrService) {
        this.regionMtrService = regionMtrService;
    }
}
