/*
 * Builds the channel tables offered on an AP's 2.4G radio (id 0) and 5G radio (id 1) from
 * RegionUtil's tables for the AP's country. The AP-based methods fetch region parameters, filter
 * the 5G ones through getRegionWireParams, cap power with applyMaxPower, and copy each entry into
 * a ChannelDetailDO with toChannelDetails. Filtering and capping set values on the RegionWireParam
 * objects RegionUtil returns, so both must run before the conversion, which only copies them.
 */
package com.jaltatia.omada.device.monitor.site.impl;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.region.RegionWireParam;
import com.jaltatia.omada.common.util.RegionUtil;
import com.jaltatia.omada.device.monitor.site.RegionMtrService;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDeviceMiscDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ChannelDetailDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ChannelItemDO;
import com.jaltatia.omada.manager.capability.ApCapabilityChecker;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class RegionServiceMtrImpl implements RegionMtrService {
    private static final Logger logger = LoggerFactory.getLogger(RegionServiceMtrImpl.class);

    /**
     * Returns null for a null AP. Otherwise the 2.4G item is always first, even with an empty
     * channel list, and the 5G item follows only when the AP supports 5G and its filtered list is
     * non-empty.
     */
    @Override
    public List<ChannelItemDO> getChannelItems(ApDeviceMiscDO apDeviceMisc, String model) {
        if (apDeviceMisc == null) {
            return null;
        }
        String region = RegionUtil.getCountryName(ApCapabilityChecker.getCountryCode(apDeviceMisc));
        List<ChannelItemDO> channelItemList = new ArrayList<ChannelItemDO>();

        ChannelItemDO channelItem2g = new ChannelItemDO();
        channelItem2g.setRadioId(0);
        channelItem2g.setBand("2.4G");
        List<RegionWireParam> regionWireParamList2g = RegionUtil.getChannelParams(region, true);
        applyMaxPower(regionWireParamList2g, apDeviceMisc, 0);
        channelItem2g.setChannelList(toChannelDetails(regionWireParamList2g));
        channelItemList.add(channelItem2g);

        if (ApCapabilityChecker.supports5g(apDeviceMisc, model)) {
            List<RegionWireParam> regionWireParamList = getRegionWireParams(apDeviceMisc, model);
            if (CollectionUtils.isEmpty(regionWireParamList)) {
                return channelItemList;
            }
            ChannelItemDO channelItem5g = new ChannelItemDO();
            channelItem5g.setRadioId(1);
            channelItem5g.setBand("5G");
            applyMaxPower(regionWireParamList, apDeviceMisc, 1);
            channelItem5g.setChannelList(toChannelDetails(regionWireParamList));
            channelItemList.add(channelItem5g);
        }

        return channelItemList;
    }

    /**
     * Single-radio form of getChannelItems: id 0 gives the 2.4G details, and id 1 gives the 5G
     * details when 5G is supported and the list is non-empty. Every other case returns null.
     * radioId must be non-null, since == 0 unboxes it.
     */
    @Override
    public List<ChannelDetailDO> getChannelDetails(ApDeviceMiscDO apDeviceMisc, String model, Integer radioId) {
        if (apDeviceMisc == null) {
            return null;
        }
        String region = RegionUtil.getCountryName(ApCapabilityChecker.getCountryCode(apDeviceMisc));
        if (radioId == 0) {
            List<RegionWireParam> regionWireParamList = RegionUtil.getChannelParams(region, true);
            applyMaxPower(regionWireParamList, apDeviceMisc, 0);
            return toChannelDetails(regionWireParamList);
        } else if (radioId == 1 && ApCapabilityChecker.supports5g(apDeviceMisc, model)) {
            List<RegionWireParam> regionWireParamList = getRegionWireParams(apDeviceMisc, model);
            if (CollectionUtils.isEmpty(regionWireParamList)) {
                return null;
            }
            applyMaxPower(regionWireParamList, apDeviceMisc, 1);
            return toChannelDetails(regionWireParamList);
        }

        return null;
    }

    /**
     * Uses the plain region table when the AP reports neither a channel limit nor a DFS mask;
     * otherwise it filters the dedicated 5G table entry by entry. Returns null if 5G is
     * unsupported.
     */
    private List<RegionWireParam> getRegionWireParams(ApDeviceMiscDO apDeviceMisc, String model) {
        if (!ApCapabilityChecker.supports5g(apDeviceMisc, model)) {
            return null;
        }

        String region = RegionUtil.getCountryName(ApCapabilityChecker.getCountryCode(apDeviceMisc));
        boolean isSpecial5g = false;
        // A DFS mask counts even when it is 0, and a mask of 0 then drops every entry in both
        // ranges below.
        if (Boolean.TRUE.equals(apDeviceMisc.getSupportChannelLimit()) || apDeviceMisc.getSupportDfs() != null) {
            isSpecial5g = true;
        }

        logger.debug("country: {} , isSpecial5g: {}", region, isSpecial5g);

        List<RegionWireParam> regionWireParamList = new ArrayList<RegionWireParam>();
        if (!isSpecial5g) {
            regionWireParamList = RegionUtil.getChannelParams(region, false);
        } else {
            List<RegionWireParam> rwpList = RegionUtil.get5gChannelParams(region);
            if (CollectionUtils.isEmpty(rwpList)) {
                return regionWireParamList;
            }
            for (RegionWireParam rwp : rwpList) {
                if (apDeviceMisc.getSupportDfs() != null) {
                    // The 1 bit of the mask gates 5260–5320 and the 2 bit gates 5500–5720. For
                    // example, a mask of 1 keeps the first range and drops all of the second.
                    if ((rwp.getFr() >= 5260 && rwp.getFr() <= 5320) && ((apDeviceMisc.getSupportDfs() & 1) == 0)) {
                        continue;
                    }
                    if ((rwp.getFr() >= 5500 && rwp.getFr() <= 5720) && ((apDeviceMisc.getSupportDfs() & 2) == 0)) {
                        continue;
                    }
                    // Runs only with the 2 bit set and the 4 bit clear, so a mask of 3 trims the
                    // group while a mask of 7 keeps all four entries and their flags.
                    if ((rwp.getFr().equals(5580) || rwp.getFr().equals(5600) || rwp.getFr().equals(5620) || rwp.getFr().equals(5640)) && ((apDeviceMisc.getSupportDfs() & 2) != 0) && ((apDeviceMisc.getSupportDfs() & 4) == 0)) {
                        // of 5580-5640 only 5580 is kept
                        if (!rwp.getFr().equals(5580)) {
                            continue;
                        }
                        // clear the 0xEE0000 width flag bits
                        rwp.setcFlag((rwp.getcFlag() & ~0xEE0000));
                    }
                }
                // Without a DFS mask, a channel limit alone triggers the same trimming.
                if (apDeviceMisc.getSupportDfs() == null && Boolean.TRUE.equals(apDeviceMisc.getSupportChannelLimit()) && (rwp.getFr().equals(5580) || rwp.getFr().equals(5600) || rwp.getFr().equals(5620) || rwp.getFr().equals(5640))) {
                    // of 5580-5640 only 5580 is kept
                    if (!rwp.getFr().equals(5580)) {
                        continue;
                    }
                    // clear the 0xEE0000 width flag bits
                    rwp.setcFlag((rwp.getcFlag() & ~0xEE0000));
                }
                // keep only the low 20 width flag bits
                if (!ApCapabilityChecker.supportExtendedWidth(apDeviceMisc, model)) {
                    rwp.setcFlag((rwp.getcFlag() & 0x000FFFFF));
                }
                // Remaining 5500–5720 entries get lm 1, which is copied later into the detail's
                // limit; other entries keep their table value.
                if (Boolean.TRUE.equals(apDeviceMisc.getSupportChannelLimit()) && rwp.getFr() >= 5500 && rwp.getFr() <= 5720) {
                    rwp.setLm(1);
                }

                regionWireParamList.add(rwp);
            }
        }

        return regionWireParamList;
    }

    /**
     * For each entry, the AP's maximum for the radio replaces the table value when it is set;
     * otherwise the table value is kept. An empty list, null AP or null radio id leaves everything
     * as is.
     */
    private void applyMaxPower(List<RegionWireParam> rwpList, ApDeviceMiscDO apDeviceMisc, Integer radioId) {
        if (CollectionUtils.isEmpty(rwpList) || apDeviceMisc == null || radioId == null) {
            return;
        }
        Integer maxPower = (radioId == 0) ? apDeviceMisc.getMaxPower2G() : apDeviceMisc.getMaxPower5G();

        for (RegionWireParam rwp : rwpList) {
            Integer mp = maxPower;
            if (mp == null) {
                mp = rwp.getMaxTxPower();
            }
            // For radio 1 in country code 276 the value is also capped by range: a 5G maximum of
            // 27 becomes 23 at 5200 and 25 at 5600, and stays 27 at 5745.
            if (radioId == 1 && ApCapabilityChecker.getCountryCode(apDeviceMisc).equals(276)) {
                if (rwp.getFr() >= 5180 && rwp.getFr() <= 5320) {
                    mp = Math.min(mp, 23);
                } else if (rwp.getFr() >= 5500 && rwp.getFr() <= 5720) {
                    mp = Math.min(mp, 25);
                }
            }
            rwp.setMaxTxPower(mp);
        }
    }

    /**
     * Returns an empty list, never null, for null or empty input; otherwise it returns one detail
     * per entry in the same order.
     */
    private List<ChannelDetailDO> toChannelDetails(List<RegionWireParam> rwpList) {
        List<ChannelDetailDO> channelDetailList = new ArrayList<ChannelDetailDO>();
        if (CollectionUtils.isEmpty(rwpList)) {
            logger.debug("rwpList is empty.");
            return channelDetailList;
        }
        for (RegionWireParam regionWireParam : rwpList) {
            ChannelDetailDO channelDetail = new ChannelDetailDO();
            channelDetail.setFreq(regionWireParam.getFr());
            channelDetail.setValue(regionWireParam.getValue());
            channelDetail.setMaxPow(regionWireParam.getMaxTxPower());
            channelDetail.setWidthFlag(regionWireParam.getcFlag());
            channelDetail.setDfs(regionWireParam.getdFlag());
            channelDetail.setLimit(regionWireParam.getLm());
            channelDetailList.add(channelDetail);
        }

        return channelDetailList;
    }

    /**
     * Region defaults with no AP: both tables are converted as RegionUtil returns them, with no
     * filtering or power capping. The 5G item is always present, possibly empty.
     */
    @Override
    public List<ChannelItemDO> getDefaultChannelItems(String region) {
        // A region name that RegionUtil cannot map to a country code falls back to United States.
        if (RegionUtil.getCountryCode(region) == null) {
            region = "United States";
        }

        List<ChannelItemDO> channelItemList = new ArrayList<ChannelItemDO>();

        ChannelItemDO channelItem2g = new ChannelItemDO();
        channelItem2g.setRadioId(0);
        channelItem2g.setBand("2.4G");
        channelItem2g.setChannelList(toChannelDetails(RegionUtil.getChannelParams(region, true)));
        channelItemList.add(channelItem2g);

        ChannelItemDO channelItem5g = new ChannelItemDO();
        channelItem5g.setRadioId(1);
        channelItem5g.setBand("5G");
        channelItem5g.setChannelList(toChannelDetails(RegionUtil.get5gChannelParams(region)));
        channelItemList.add(channelItem5g);

        return channelItemList;
    }
}
