/*
 * Maps between region names, numeric device codes and alpha-2 codes through RegionCode, and builds
 * RegionWireParam lists describing a region's channels. buildChannelParams does the building: for
 * each requested channel it works out frequency, power cap, DFS flag and width flags, and the
 * width flags depend on which neighbours are in the same request. getDefaultRegionParam and
 * supportExtendedChannel summarise such lists, and every call builds new objects.
 */
package com.jaltatia.omada.common.util;

import com.jaltatia.omada.common.region.RegionCode;
import com.jaltatia.omada.common.region.RegionWireParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Regions and their wireless channels. A region is named by its English country name, a device
 * region by its numeric code and a region code by its ISO alpha-2 code (see RegionCode).
 * <p>
 * Every region has the standard IEEE 802.11 channel plan: 2.4 GHz channels 1-13 (2407 + 5n MHz),
 * with channel 14 (2484 MHz) in Japan only; 5 GHz (5000 + 5n MHz) UNII-1 36-48, UNII-2 52-64
 * (DFS), UNII-2e 100-144 (DFS) and UNII-3 149-165. A channel's value is its channel number.
 */
public class RegionUtil {
    private static final String DEFAULT_REGION = "United States";
    private static final String CHINA = "CN";
    private static final String JAPAN = "JP";

    /**
     * Width flags of a channel: 20 MHz; 40 MHz with the secondary channel above or below; 80 and
     * 160 MHz, each together with the wide-width bit.
     */
    private static final int WIDTH_20_FLAG = 0x00010000;
    private static final int WIDTH_40_ABOVE_FLAG = 0x00020000;
    private static final int WIDTH_40_BELOW_FLAG = 0x00040000;
    private static final int WIDE_WIDTH_FLAG = 0x00000100;
    private static final int WIDTH_80_FLAG = 0x00800000;
    private static final int WIDTH_160_FLAG = 0x01000000;
    private static final int DFS_FLAG = 0x00000002;

    /**
     * Maximum EIRP in dBm: 2.4 GHz, 5150-5350 MHz, and 5470-5850 MHz.
     */
    private static final int MAX_POWER_2G = 20;
    private static final int MAX_POWER_5G_LOW = 23;
    private static final int MAX_POWER_5G_HIGH = 30;

    private static final int[] CHANNELS_5G_NON_DFS = {36, 40, 44, 48, 149, 153, 157, 161, 165};
    /**
     * With this full list, 160 MHz blocks exist at 36-64 and 100-128, while 132-160 lacks 148 and
     * gets none.
     */
    private static final int[] CHANNELS_5G = {36, 40, 44, 48, 52, 56, 60, 64, 100, 104, 108, 112, 116, 120, 124,
            128, 132, 136, 140, 144, 149, 153, 157, 161, 165};

    private RegionUtil() {
    }

    /**
     * English name of a device region code; an unknown code gives "United States".
     */
    public static String getCountryName(Integer code) {
        RegionCode regionCode = RegionCode.fromCode(code);
        return regionCode == null ? DEFAULT_REGION : regionCode.getName();
    }

    /**
     * Numeric code of a region name; null when the name is unknown.
     */
    public static Integer getCountryCode(String region) {
        RegionCode regionCode = RegionCode.fromName(region);
        return regionCode == null ? null : regionCode.getCode();
    }

    /**
     * Alpha-2 region code of a device region code, e.g. 841 gives "US"; null when unknown.
     */
    public static String getRegionCode(Integer code) {
        return RegionCode.getDisplayName(RegionCode.fromCode(code));
    }

    /**
     * Region name of an alpha-2 country code, e.g. "US" gives "United States"; null when unknown.
     */
    public static String fromCountryCode(String countryCode) {
        RegionCode regionCode = RegionCode.fromCountryCode(countryCode);
        return regionCode == null ? null : regionCode.getName();
    }

    public static boolean isChina(String regionCode) {
        return CHINA.equals(regionCode);
    }

    /**
     * Whether the region code is known and its 5 GHz plan has 80 MHz channels.
     */
    public static boolean supportExtendedChannel(String regionCode) {
        if (RegionCode.fromCountryCode(regionCode) == null) {
            return false;
        }
        // The full list is used so blocks through DFS channels also count; 36-48 alone forms an 80
        // MHz block, so every region passing the check above gives true.
        for (RegionWireParam param : buildChannelParams(regionCode, CHANNELS_5G, false)) {
            if ((param.getcFlag() & WIDTH_80_FLAG) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Channel number of a frequency in MHz; 0 for null or a frequency outside the 2.4 and 5 GHz
     * channels.
     */
    public static int frequencyToChannel(Integer freq) {
        if (freq == null) {
            return 0;
        }
        // Channel 14 lies 12 MHz above channel 13, off the 5 MHz grid, so it is matched by value.
        if (freq == 2484) {
            return 14;
        }
        if (freq >= 2412 && freq <= 2472) {
            // Integer division maps 2437 to (2437 - 2407) / 5 = 6; a frequency between grid points
            // rounds down.
            return (freq - 2407) / 5;
        }
        if (freq >= 5160 && freq <= 5885) {
            // 5180 gives 36 and 5825 gives 165; the accepted range ends at 5885, channel 177.
            return (freq - 5000) / 5;
        }
        return 0;
    }

    public static String getChannelName(Integer freq) {
        return String.valueOf(frequencyToChannel(freq));
    }

    /**
     * New channel list of the region (by name) for 2.4 GHz, or for 5 GHz without the DFS
     * channels.
     */
    public static List<RegionWireParam> getChannelParams(String region, boolean is2g) {
        // The name is turned into an alpha-2 code so that Japan can be recognised.
        String regionCode = RegionCode.getDisplayName(RegionCode.fromName(region));
        if (is2g) {
            int[] channels = new int[JAPAN.equals(regionCode) ? 14 : 13];
            for (int i = 0; i < channels.length; i++) {
                channels[i] = i + 1;
            }
            return buildChannelParams(regionCode, channels, true);
        }
        return buildChannelParams(regionCode, CHANNELS_5G_NON_DFS, false);
    }

    /**
     * New list of all 5 GHz channels of the region (by name), DFS channels included.
     */
    public static List<RegionWireParam> get5gChannelParams(String region) {
        return buildChannelParams(RegionCode.getDisplayName(RegionCode.fromName(region)), CHANNELS_5G, false);
    }

    /**
     * Band summary of a region code: value 0, the band's highest maxTxPower, and support40 when
     * any channel allows 40 MHz.
     */
    public static RegionWireParam getDefaultRegionParam(String regionCode, boolean is2g) {
        RegionWireParam regionParam = new RegionWireParam();
        regionParam.setValue(0);
        regionParam.setMaxTxPower(0);
        // The code is turned back into a name because getChannelParams looks regions up by name.
        for (RegionWireParam param : getChannelParams(fromCountryCode(regionCode), is2g)) {
            // maxTxPower starts at 0, so the result is the largest channel cap: 20 for 2.4 GHz,
            // and 30 for 5 GHz because 149-165 lie above 5320 MHz.
            regionParam.setMaxTxPower(Math.max(regionParam.getMaxTxPower(), param.getMaxTxPower()));
            regionParam.setSupport40(regionParam.isSupport40() || param.isSupport40());
        }
        return regionParam;
    }

    private static List<RegionWireParam> buildChannelParams(String regionCode, int[] channels, boolean is2g) {
        // All channels of the request are boxed first so each width check can see its neighbours;
        // the same channel can get different flags in the DFS-free and full lists, e.g. 48 has 160
        // MHz only in the full one.
        List<Integer> channelList = new ArrayList<>();
        for (int channel : channels) {
            channelList.add(channel);
        }

        List<RegionWireParam> params = new ArrayList<>();
        for (int channel : channels) {
            // For example channel 6 is 2437 MHz and channel 36 is 5180 MHz.
            int freq = is2g ? (channel == 14 ? 2484 : 2407 + 5 * channel) : 5000 + 5 * channel;
            int flag = is2g ? getWidthFlag2g(channel, channelList) : getWidthFlag5g(channel, channelList);

            RegionWireParam param = new RegionWireParam();
            param.setFr(freq);
            param.setValue(channel);
            // Up to 5320 MHz, channel 64, the 5 GHz cap is 23 dBm; above it, 30.
            param.setMaxTxPower(is2g ? MAX_POWER_2G : (freq <= 5320 ? MAX_POWER_5G_LOW : MAX_POWER_5G_HIGH));
            param.setcFlag(flag);
            param.setdFlag(freq >= 5260 && freq <= 5720 ? DFS_FLAG : 0);
            param.setSupport40((flag & (WIDTH_40_ABOVE_FLAG | WIDTH_40_BELOW_FLAG)) != 0);
            params.add(param);
        }
        return params;
    }

    /**
     * 40 MHz takes the channel 4 above or below; channel 14 is 20 MHz only.
     */
    private static int getWidthFlag2g(int channel, List<Integer> channels) {
        int flag = WIDTH_20_FLAG;
        if (channel == 14) {
            return flag;
        }
        // The "< 14" bound limits "above" to channels 1-9, and "below" needs channel - 4 in the
        // list, so channels 5 up; channel 7 gets both, channel 1 only above.
        if (channel + 4 < 14 && channels.contains(channel + 4)) {
            flag |= WIDTH_40_ABOVE_FLAG;
        }
        if (channels.contains(channel - 4)) {
            flag |= WIDTH_40_BELOW_FLAG;
        }
        return flag;
    }

    /**
     * 40, 80 and 160 MHz take the whole aligned block of 2, 4 and 8 channels, counted from 36,
     * 100 or 149; 160 MHz only from 36 or 100.
     */
    private static int getWidthFlag5g(int channel, List<Integer> channels) {
        // Channels under 100 are counted from 36, 100-148 from 100 and the rest from 149, so no
        // block spans the gaps between these groups.
        int base = channel < 100 ? 36 : (channel < 149 ? 100 : 149);
        int offset = channel - base;
        int flag = WIDTH_20_FLAG;
        // Channel numbers step by 4, so offset % 8, % 16 and % 32 find the first channel of the
        // 2-, 4- and 8-channel block; for 44, offset 8 gives pair 44-48 (secondary above), 80 MHz
        // block 36-48 and 160 MHz block 36-64.
        if (hasBlock(channel - offset % 8, 2, channels)) {
            flag |= (offset % 8 == 0) ? WIDTH_40_ABOVE_FLAG : WIDTH_40_BELOW_FLAG;
        }
        if (hasBlock(channel - offset % 16, 4, channels)) {
            flag |= WIDE_WIDTH_FLAG | WIDTH_80_FLAG;
        }
        // No 8-channel block is tried from 149, so 160 MHz is never set for 149-165.
        if (base != 149 && hasBlock(channel - offset % 32, 8, channels)) {
            flag |= WIDE_WIDTH_FLAG | WIDTH_160_FLAG;
        }
        return flag;
    }

    private static boolean hasBlock(int first, int size, List<Integer> channels) {
        for (int i = 0; i < size; i++) {
            // Members are 4 apart, so first 36 with size 4 checks 36, 40, 44 and 48.
            if (!channels.contains(first + 4 * i)) {
                return false;
            }
        }
        return true;
    }
}
