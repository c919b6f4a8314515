/*
 * Represents one VPN client user embedded in a VPN document and chooses a fresh random entry id
 * for new users. The username and password accessors run AesUtil on every set and get, so the
 * fields hold the encrypted form while callers see plain text. getAvailableNum collects entry ids
 * from the site's client VPN documents and from the host document, then draws numbers until one is
 * free or 15 seconds pass.
 */
package com.jaltatia.omada.domain.entity.omada.site.embed;

import com.jaltatia.omada.common.util.crypto.AesUtil;
import com.jaltatia.omada.common.constant.CommonConstants;
import com.jaltatia.omada.common.exception.ServiceException;
import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.domain.entity.omada.IEntry;
import com.jaltatia.omada.domain.entity.omada.site.VpnDO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.mapping.Field;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.util.CollectionUtils;

/**
 * VPN client user
 * @see VpnDO
 */
@Deprecated
@ToString
public class VPNUserDO implements IEntry {

    private static final long TIMEOUT_PERIOD = 15000; // ms

    @Getter
    @Setter
    @Field(value = "entryId")
    private Integer entryId;

    @Field(value = "username")
    private String username;

    @Field(value = "password")
    private String password;

    @Getter
    @Setter
    @Field(value = "client_mode")
    private Integer clientMode;

    @Getter
    @Setter
    @Field(value = "max_connections")
    private Integer maxConnections;

    @Getter
    @Setter
    @Field(value = "user_remote_subnets")
    private List<IPSubnetsDO> userRemoteSubnets;

    public String getUsername() {
        return AesUtil.decryptString(username);
    }

    public void setUsername(String username) {
        // Encrypts before storing, so the field keeps the encrypted value rather than the input.
        this.username = AesUtil.encryptString(username);
    }

    public String getPassword() {
        return AesUtil.decryptString(password);
    }

    public void setPassword(String password) {
        // Same scheme as the username: encrypted here, decrypted by getPassword.
        this.password = AesUtil.encryptString(password);
    }

    @Override
    public Integer getAvailableNum(String siteId, MongoTemplate mongoTemplate, Object hostEntry) {
        long startTime = System.currentTimeMillis();
        boolean isDuplicate;
        boolean nonTimeout;
        Integer num = null;
        List<VpnDO> siteServices = mongoTemplate.find(
                new Query(Criteria.where("site").is(siteId).and("client_vpn_type2").in(Arrays.asList
                (CommonConstants.VPN_CLIENT_TYPE_0, CommonConstants.VPN_CLIENT_TYPE_1))), VpnDO.class);

        List<VPNUserDO> entries = new ArrayList<>(50);
        Set<Integer> siteIdSet = null;
        if (!CollectionUtils.isEmpty(siteServices)) {
            for (VpnDO service : siteServices) {
                // VPN documents without users are skipped, so addAll never gets a null list.
                if (CollectionUtils.isEmpty(service.getVpnUsers())) {
                    continue;
                }
                entries.addAll(service.getVpnUsers());
            }
            // Left null when the site has no matching VPN documents; isEmpty in the loop handles
            // that.
            siteIdSet = entries.stream().map(entry -> entry.getEntryId()).collect(Collectors.toSet());
        }
        // hostEntry must be a VpnDO; its user list is checked on its own, apart from the stored
        // documents.
        List<VPNUserDO> vpnUsers = ((VpnDO) hostEntry).getVpnUsers();
        Set<Integer> hostIdSet = null;
        if (!CollectionUtils.isEmpty(vpnUsers)) {
            hostIdSet = vpnUsers.stream().map(vpnUserDO -> vpnUserDO.getEntryId()).collect(Collectors.toSet());
        }
        do {
            // Draws from 1 to Integer.MAX_VALUE: Math.random() below 1, times MAX_VALUE, plus 1,
            // with the int cast clamping the top.
            num = (int) (Math.random() * Integer.MAX_VALUE + 1);
            isDuplicate = false;
            if (!CollectionUtils.isEmpty(siteIdSet) && siteIdSet.contains(num)) {
                isDuplicate = true;
            }
            if (!CollectionUtils.isEmpty(hostIdSet) && hostIdSet.contains(num)) {
                isDuplicate = true;
            }
            nonTimeout = !TimeUtil.isTimedOutMillis(startTime, TIMEOUT_PERIOD); //无法保证一定可以选出一个不冲突的
        } while (isDuplicate && nonTimeout);
        // Reached once 15 seconds have passed since startTime at the last check, including the
        // query time.
        if (!nonTimeout) {
            throw new ServiceException("Failed to getAvailableNum, site:" + siteId + " class:" + this.getClass());
        }
        return num;
    }
}
