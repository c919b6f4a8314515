/*
 * Migrates switch port and LAG loopback detection and spanning tree settings, from 4.2 to 4.3 per
 * its own log line. upgrade walks every stored switch whose loopbackDetectEnable is TRUE. For each
 * switch, upgradeLags adjusts and saves its LAGs, upgradePorts adjusts its ports, and upgrade then
 * saves the ports and the switch. Each port or LAG either ends up with its own override (detection
 * on, spanning tree off) or has its shared LAN profile loaded and possibly switched to detection
 * on. Changed profiles are saved one at a time as soon as they change, not batched.
 */
package com.jaltatia.omada.service.device.upgrade;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.CollectionConverter;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswLagDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;
import com.jaltatia.omada.domain.entity.omada.site.LanProfileDO;
import com.jaltatia.omada.domain.repository.omada.device.OswLagRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswPortRepository;
import com.jaltatia.omada.domain.repository.omada.device.SwitchRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanProfileRepository;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class OswLoopbackUpgrade extends CompatibleBase {

    private static final Logger log = LoggerFactory.getLogger(OswLoopbackUpgrade.class);

    /**
     * All four repositories are looked up in init and must be set before upgrade runs.
     */
    private OswPortRepository oswPortRepository;
    private SwitchRepository switchRepository;
    private LanProfileRepository lanProfileRepository;
    private OswLagRepository oswLagRepository;

    public OswLoopbackUpgrade(CompatibilityContext context) {
        super(context);
    }

    @Override
    protected void init() {
        log.info("update osw from 4.2 to 4.3.");
        this.oswPortRepository = SpringContextHolder.getBean(OswPortRepository.class);
        this.switchRepository = SpringContextHolder.getBean(SwitchRepository.class);
        this.lanProfileRepository = SpringContextHolder.getBean(LanProfileRepository.class);
        this.oswLagRepository = SpringContextHolder.getBean(OswLagRepository.class);
    }

    @Override
    public void upgrade() {
        List<SwitchDO> sws = CollectionConverter.toList(this.switchRepository.findAll());
        if (CollectionUtils.isEmpty(sws)) {
            return;
        }
        for (SwitchDO sdo : sws) {
            Boolean ldpEnable = sdo.getLoopbackDetectEnable();
            // Switches whose flag is FALSE or null are skipped, so their ports, LAGs and profiles
            // stay untouched.
            if (Boolean.TRUE.equals(ldpEnable)) {
                upgradePorts(sdo);
                // Ports are saved separately from the switch, after upgradePorts has changed them
                // in memory.
                this.oswPortRepository.saveAll(sdo.getOswPorts());
                this.switchRepository.save(sdo);
            }
        }
    }

    /**
     * LAGs are handled first, so LAG changes are saved even when the switch turns out to have no
     * ports. Ports are then checked in order: mirroring override, other override, then the LAN
     * profile.
     */
    private void upgradePorts(SwitchDO sdo) {
        upgradeLags(sdo);
        List<OswPortDO> oswPorts = sdo.getOswPorts();
        if (CollectionUtils.isEmpty(oswPorts)) {
            log.warn("switch has no ports. device mac is {}.", sdo.getMac());
            return;
        }
        for (OswPortDO opdo : oswPorts) {
            //端口模式是镜像的话关闭端口ldp和stp
            if (Boolean.TRUE.equals(opdo.getProfileOverrideEnable())
                    && Objects.equals("mirroring", opdo.getOperation())) {
                opdo.setLoopbackDetectEnable(false);
                opdo.setSpanningTreeEnable(false);
                continue;
            }
            // Any non-mirroring override keeps its own settings, with detection on and spanning
            // tree off, and needs no profile lookup.
            if (Boolean.TRUE.equals(opdo.getProfileOverrideEnable())) {
                opdo.setLoopbackDetectEnable(true);
                opdo.setSpanningTreeEnable(false);
                continue;
            }
            // Without an override the port follows its LAN profile. The port must hold a non-null
            // profile reference; only a profile missing from the repository is skipped with a
            // warning.
            LanProfileDO lpdo = this.lanProfileRepository.findById(opdo.getLanProfile().getId()).orElse(null);
            if (lpdo == null) {
                log.warn("switch port error without lanProfile. device mac is {}, port number is {}",
                        sdo.getMac(),opdo.getPort());
                continue;
            }
            // A profile with spanning tree on is left unchanged, and the port switches to its own
            // override instead. Example: a profile with stp true and ldp false gives the port
            // override true, ldp true and stp false, while the profile keeps stp true.
            if (Boolean.TRUE.equals(lpdo.getSpanningTreeEnable())) {
                log.info("open osw port override ldp enable which switch mac {} and port number {}.",
                        opdo.getSwitchMac(),opdo.getPort());
                opdo.setProfileOverrideEnable(true);
                opdo.setLoopbackDetectEnable(true);
                opdo.setSpanningTreeEnable(false);
                continue;
            }
            // 当lanProfile中的ldp为null或者为false时，统一修改为true，表示当前站点使用4.2的逻辑
            if (lpdo.getLoopbackDetectEnable() == null || Boolean.FALSE.equals(lpdo.getLoopbackDetectEnable())){
                log.info("update lanProfile with profile name {} and site name {} which ldp enable to compatible 4.2.",
                        lpdo.getName(), lpdo.getSite());
                // The profile is shared, so this change reaches every port and LAG that uses it. A
                // profile whose detection is already TRUE and whose spanning tree is not TRUE gets
                // no change, and the port stays as it was.
                lpdo.setLoopbackDetectEnable(true);
                lpdo.setSpanningTreeEnable(false);
                this.lanProfileRepository.save(lpdo);
            }
        }
    }

    /**
     * Keeps only LAGs with at least one member port, and getOswLags must not return null. LAGs
     * follow the port rules, except that there is no mirroring case. When no such LAG exists, the
     * method logs and returns without saving any LAG.
     */
    private void upgradeLags(SwitchDO sdo) {
        List<OswLagDO> lags = sdo.getOswLags()
                .stream()
                .filter(oldo -> !CollectionUtils.isEmpty(oldo.getPorts()))
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(lags)) {
            log.warn("switch has no active lags. device mac is {}.", sdo.getMac());
            return;
        }
        for (OswLagDO oldo : lags) {
            if (Boolean.TRUE.equals(oldo.getProfileOverrideEnable())) {
                oldo.setLoopbackDetectEnable(true);
                oldo.setSpanningTreeEnable(false);
                continue;
            }
            // The LAG must hold a non-null profile reference. A profile missing from the
            // repository only logs a warning, which prints the LAG id as the port number.
            LanProfileDO lpdo = this.lanProfileRepository.findById(oldo.getLanProfile().getId()).orElse(null);
            if (lpdo == null) {
                log.warn("switch lag error without lanProfile. device mac is {}, port number is {}",
                        sdo.getMac(),oldo.getLagId());
                continue;
            }
            if (Boolean.TRUE.equals(lpdo.getSpanningTreeEnable())) {
                log.info("open osw lag override ldp enable which switch mac {} and port number {}.",
                        oldo.getSwitchMac(),oldo.getLagId());
                oldo.setProfileOverrideEnable(true);
                oldo.setLoopbackDetectEnable(true);
                oldo.setSpanningTreeEnable(false);
                continue;
            }
            // 当lanProfile中的ldp为null或者为false时，统一修改为true，表示当前站点使用4.2的逻辑
            if (lpdo.getLoopbackDetectEnable() == null || Boolean.FALSE.equals(lpdo.getLoopbackDetectEnable())){
                log.info("update lanProfile with profile name {} and site name {} which ldp enable to compatible 4.2.",
                        lpdo.getName(), lpdo.getSite());
                lpdo.setLoopbackDetectEnable(true);
                lpdo.setSpanningTreeEnable(false);
                this.lanProfileRepository.save(lpdo);
            }
        }
        // Only the filtered LAGs are saved, in one batch after the loop; LAGs with no member ports
        // are never written back.
        this.oswLagRepository.saveAll(lags);
    }
}
