/*
 * Builds per-SSID rate limit entries for device config, each builder keeping only the SSIDs of one
 * radio band. The instance builders convert each SSID through buildRateLimit. That method either
 * loads a named rate limit profile by id within the site, or converts the SSID's own custom
 * limits. The static fromRateLimitPo variants instead apply one given profile to every SSID on the
 * band, keyed by each SSID's entry id. Missing or invalid input usually yields null rather than an
 * empty list.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.manage.config.eap.SsidRateLimit;
import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.RateLimitSettingDO;
import com.jaltatia.omada.domain.repository.omada.site.RateLimitProfileRepository;
import com.jaltatia.omada.manager.util.BandUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.shiro.util.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class RateLimitEncoder {

    @Autowired
    private RateLimitProfileRepository rateLimitProfileRepository;

    /**
     * Returns a list of at most one entry. It is empty when the band is not 2.4 GHz, and null when
     * the entry cannot be built, for example when the referenced profile is not found in the site.
     */
    public List<SsidRateLimit> buildSsidRateLimits(String site, int ssidEntryId, RateLimitSettingDO settingDO, Integer band) {
        if (ssidEntryId < 0 || settingDO == null) {
            return null;
        }

        List<SsidRateLimit> ssidRateLimits = new ArrayList<>(1);
        // 2.4g 频段下的ssid 同步速率限制
        if (BandUtil.isBand2g(band)) {
            SsidRateLimit ssidRateLimit = buildRateLimit(site, ssidEntryId, settingDO);
            if (ssidRateLimit == null) {
                return null;
            }
            ssidRateLimits.add(ssidRateLimit);
        }
        return ssidRateLimits;
    }

    /**
     * A null or empty input returns null, and an input with no 2.4 GHz SSID returns an empty list.
     * SSIDs whose entry cannot be built are skipped instead of failing the whole list.
     */
    public List<SsidRateLimit> buildSsidRateLimitList(List<SsidDO> ssidDOList) {
        if (CollectionUtils.isEmpty(ssidDOList)) {
            return null;
        }
        List<SsidRateLimit> ssidRateLimits = new ArrayList<>(ssidDOList.size());

        for (SsidDO ssidDO : ssidDOList) {
            // 2.4g 频段下的ssid 同步速率限制
            if (BandUtil.isBand2g(ssidDO.getBand())) {
                SsidRateLimit ssidRateLimit = buildRateLimit(ssidDO.getSite(), ssidDO.getEntryId(), ssidDO.getRateLimit());
                if (ssidRateLimit == null) {
                    continue;
                }
                ssidRateLimits.add(ssidRateLimit);
            }
        }

        return ssidRateLimits;
    }

    /**
     * Every 2.4 GHz SSID gets the same enable flag and limits from this one profile and differs
     * only in its id.
     */
    public static List<SsidRateLimit> fromRateLimitPo(List<SsidDO> ssidDOS, RateLimitPO rateLimitPO) {
        if (CollectionUtils.isEmpty(ssidDOS) || rateLimitPO == null) {
            return null;
        }
        List<SsidRateLimit> ssidRateLimits = new ArrayList<>(ssidDOS.size());
        for (SsidDO ssidDO : ssidDOS) {
            // 2.4g 频段下的ssid 同步速率
            if (BandUtil.isBand2g(ssidDO.getBand())) {
                SsidRateLimit ssidRateLimit = new SsidRateLimit();
                // Limiting is enabled when either direction's switch is true; a null switch counts
                // as false. Null limits are sent as 0.
                ssidRateLimit.setEnable(Boolean.TRUE.equals(rateLimitPO.getDownLimitEnable()) || Boolean.TRUE.equals(rateLimitPO.getUpLimitEnable()));
                ssidRateLimit.setDownLimit(rateLimitPO.getDownLimit() == null ? 0 : rateLimitPO.getDownLimit().intValue());
                ssidRateLimit.setUpLimit(rateLimitPO.getUpLimit() == null ? 0 : rateLimitPO.getUpLimit().intValue());
                ssidRateLimit.setId(ssidDO.getEntryId());
                ssidRateLimits.add(ssidRateLimit);
            }
        }
        return ssidRateLimits;
    }


    // 以下5GHz专用


    public List<SsidRateLimit> buildSsidRateLimitsForBand(String site, int ssidEntryId, RateLimitSettingDO settingDO, Integer band) {
        // This is the 5 GHz counterpart of buildSsidRateLimits, with the same rules for null input
        // and for the single entry.
        if (ssidEntryId < 0 || settingDO == null) {
            return null;
        }

        List<SsidRateLimit> ssidRateLimits = new ArrayList<>();
        if (BandUtil.isBand5g(band)) {
            SsidRateLimit ssidRateLimit = buildRateLimit(site, ssidEntryId, settingDO);
            if (ssidRateLimit == null) {
                return null;
            }
            ssidRateLimits.add(ssidRateLimit);
        }
        return ssidRateLimits;
    }

    public List<SsidRateLimit> buildRateLimitListForBand(List<SsidDO> ssidDOList) {
        // This is the 5 GHz counterpart of buildSsidRateLimitList; SSIDs whose entry cannot be
        // built are skipped.
        if (CollectionUtils.isEmpty(ssidDOList)) {
            return null;
        }
        List<SsidRateLimit> ssidRateLimits = new ArrayList<>(ssidDOList.size());

        for (SsidDO ssidDO : ssidDOList) {
            if (BandUtil.isBand5g(ssidDO.getBand())) {
                SsidRateLimit ssidRateLimit = buildRateLimit(ssidDO.getSite(), ssidDO.getEntryId(), ssidDO.getRateLimit());
                if (ssidRateLimit == null) {
                    continue;
                }
                ssidRateLimits.add(ssidRateLimit);
            }
        }

        return ssidRateLimits;
    }

    public static List<SsidRateLimit> fromRateLimitPoForBand(List<SsidDO> ssidDOS, RateLimitPO rateLimitPO) {
        // This is the 5 GHz counterpart of fromRateLimitPo. Once the inputs pass this check the
        // result can be empty but not null.
        if (CollectionUtils.isEmpty(ssidDOS) || rateLimitPO == null) {
            return null;
        }
        List<SsidRateLimit> ssidRateLimits = new ArrayList<>(ssidDOS.size());
        for (SsidDO ssidDO : ssidDOS) {
            if (BandUtil.isBand5g(ssidDO.getBand())) {
                SsidRateLimit ssidRateLimit = new SsidRateLimit();
                ssidRateLimit.setEnable(Boolean.TRUE.equals(rateLimitPO.getDownLimitEnable()) || Boolean.TRUE.equals(rateLimitPO.getUpLimitEnable()));
                ssidRateLimit.setDownLimit(rateLimitPO.getDownLimit() == null ? 0 : rateLimitPO.getDownLimit().intValue());
                ssidRateLimit.setUpLimit(rateLimitPO.getUpLimit() == null ? 0 : rateLimitPO.getUpLimit().intValue());
                ssidRateLimit.setId(ssidDO.getEntryId());
                ssidRateLimits.add(ssidRateLimit);
            }
        }
        return ssidRateLimits;
    }


    // 以下为公有方法

    /**
     * 按频段取出ssid列表进行操作
     * @param type 0 为2.4GHz, 1 为5GHz
     * @param ssidDOList Ssid
     * @return SsidRateLimit
     */
    public List<SsidRateLimit> buildRateLimitsByType(int type, List<SsidDO> ssidDOList) {
        if (org.springframework.util.CollectionUtils.isEmpty(ssidDOList)) {
            return null;
        }
        List<SsidRateLimit> ssidRateLimits = new ArrayList<>();

        for (SsidDO ssidDO : ssidDOList) {
            // Unlike the other builders, this asks whether each SSID supports the band rather than
            // matching one band value. A type other than 0 or 1 filters nothing, so every SSID is
            // encoded.
            if ((!BandUtil.supportsBand2g(ssidDO) && type == 0) || (!BandUtil.supportsBand5g(ssidDO) && type == 1)) {
                continue;
            }
            // Entries keep the input order, and each one takes the SSID's own entry id.
            SsidRateLimit ssidRateLimit = buildRateLimit(ssidDO.getSite(), ssidDO.getEntryId(), ssidDO.getRateLimit());
            if (ssidRateLimit == null) {
                continue;
            }
            ssidRateLimits.add(ssidRateLimit);
        }

        return ssidRateLimits;
    }


    private SsidRateLimit buildRateLimit(String site, Integer ssidId, RateLimitSettingDO settingDO) {
        if (StringUtil.isEmpty(site) || ssidId == null || settingDO == null) {
            return null;
        }
        // 根据id和site查询
        if (!StringUtil.isEmpty(settingDO.getRateLimitId())) {
            RateLimitPO rateLimitPO = rateLimitProfileRepository.findByIdAndSite(settingDO.getRateLimitId(), site);
            if (rateLimitPO == null) {
                return null;
            }
            SsidRateLimit ssidRateLimit = new SsidRateLimit();
            // 上下行限制开关 任一为真则使能限制
            ssidRateLimit.setEnable(Boolean.TRUE.equals(rateLimitPO.getDownLimitEnable()) || Boolean.TRUE.equals(rateLimitPO.getUpLimitEnable()));
            // Profile limits are sent as stored, converted with intValue, and a null limit becomes
            // 0.
            ssidRateLimit.setDownLimit(rateLimitPO.getDownLimit() == null ? 0 : rateLimitPO.getDownLimit().intValue());
            ssidRateLimit.setUpLimit(rateLimitPO.getUpLimit() == null ? 0 : rateLimitPO.getUpLimit().intValue());
            ssidRateLimit.setId(ssidId);
            return ssidRateLimit;
        }
        // 不根据id查 自定义的rate limit
        else {
            SsidRateLimit ssidRateLimit = new SsidRateLimit();
            ssidRateLimit.setEnable(settingDO.getDownLimitEnable() || settingDO.getUpLimitEnable());
            // Custom limits go through BandUtil.toLimitValue together with their limit type,
            // unlike profile limits, which are not converted that way.
            ssidRateLimit.setDownLimit(BandUtil.toLimitValue(settingDO.getDownLimit(), settingDO.getDownLimitType()));
            ssidRateLimit.setUpLimit(BandUtil.toLimitValue(settingDO.getUpLimit(), settingDO.getUpLimitType()));
            ssidRateLimit.setId(ssidId);
            return ssidRateLimit;
        }
    }
}
