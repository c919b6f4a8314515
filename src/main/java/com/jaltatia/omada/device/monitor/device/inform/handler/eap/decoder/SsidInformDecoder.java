/*
 * Sums the per-SSID byte counters reported for the 2.4G and 5G radios into one SsidTrafficBO and
 * collects the reported BSSIDs. handle skips the work only when both lists are null; otherwise
 * aggregateSsidStats builds a new BO, with all-zero totals when both lists are empty, and replaces
 * the traffic and BSSID fields of the inform data.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler.eap.decoder;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.body.eap.EapInformBody;
import com.jaltatia.omada.device.message.manage.inform.eap.SsidStats;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.SsidTrafficBO;
import com.jaltatia.omada.device.monitor.device.inform.handler.InformDecoder;
import com.jaltatia.omada.device.monitor.device.inform.handler.eap.EapInformData;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class SsidInformDecoder extends InformDecoder<EapInformBody, EapInformData> {
    @Override
    public void handle(String siteId, String deviceMac, String deviceModel, EapInformBody informBody, EapInformData informData) {
        if (informBody.getSsidStats2G() == null && informBody.getSsidStats5G() == null) {
            return;
        }
        aggregateSsidStats(informBody.getSsidStats2G(), informBody.getSsidStats5G(), informData);
    }

    private void aggregateSsidStats(List<SsidStats> ssidStats2g, List<SsidStats> ssidStats5g, EapInformData informData) {
        long download2g = 0, upload2g = 0;
        long download5g = 0, upload5g = 0;
        List<String> bssids = null;
        if (!CollectionUtils.isEmpty(ssidStats2g)) {
            for (SsidStats stats : ssidStats2g) {
                // A null byte count adds 0, so an entry missing one direction still contributes
                // the other.
                download2g += stats.getDownBytes() == null ? 0 : stats.getDownBytes();
                upload2g += stats.getUpBytes() == null ? 0 : stats.getUpBytes();
                if (!StringUtil.isEmpty(stats.getBssid())) {
                    // The list is created on the first non-empty BSSID, so bssids stays null
                    // rather than empty when no SSID reports one; 2.4G entries are added before 5G
                    // ones.
                    if (bssids == null) {
                        bssids = new ArrayList<>();
                    }
                    bssids.add(stats.getBssid());
                }
            }
        }
        if (!CollectionUtils.isEmpty(ssidStats5g)) {
            for (SsidStats stats : ssidStats5g) {
                download5g += stats.getDownBytes() == null ? 0 : stats.getDownBytes();
                upload5g += stats.getUpBytes() == null ? 0 : stats.getUpBytes();
                if (!StringUtil.isEmpty(stats.getBssid())) {
                    if (bssids == null) {
                        bssids = new ArrayList<>();
                    }
                    bssids.add(stats.getBssid());
                }
            }
        }

        // For example, 2.4G entries with down 100 and 50 and one 5G entry with down 200 give
        // download2g 150, download5g 200 and download 350.
        long download = download2g + download5g;
        long upload = upload2g + upload5g;
        SsidTrafficBO ssidTrafficBO = new SsidTrafficBO();
        ssidTrafficBO.setDownload(download);
        ssidTrafficBO.setUpload(upload);
        ssidTrafficBO.setDownload2g(download2g);
        ssidTrafficBO.setUpload2g(upload2g);
        ssidTrafficBO.setDownload5g(download5g);
        ssidTrafficBO.setUpload5g(upload5g);
        informData.setSsidTraffic(ssidTrafficBO);
        // Set even when null, which overwrites any list from an earlier decode of this data.
        informData.setBssids(bssids);
    }
}
