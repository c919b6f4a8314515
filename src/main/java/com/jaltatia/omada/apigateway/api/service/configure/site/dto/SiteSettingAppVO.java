/*
 * Holds a site-settings request body bound from JSON. Each field takes the object under its
 * @JsonProperty key, and @Valid makes bean validation check inside each nested value object.
 * convertToDOMap passes every setting object that was sent to putDOInstance, which turns it into a
 * new domain object, and the result is a map keyed by the same JSON names.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.common.exception.HandlerChainException;
import com.jaltatia.omada.domain.entity.omada.site.setting.AbstractSiteSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AdvancedFeatureDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AirtimeFairnessSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AlertSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AutoUpgradeSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.BandSteeringDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.BeaconControlDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.ChannelLimitSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.DeviceAccountSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.LedSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MeshSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.RemoteLogSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.RoamingSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.SpeedTestSettingDO;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.validation.Valid;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;

@Getter
@Setter
@ToString
public class SiteSettingAppVO {

    /**
     * This field is bound and validated like the others, but convertToDOMap never reads it, so no
     * site data appears in the returned map.
     */
    @Valid
    @JsonProperty("site")
    private SiteVO siteVO;

    @Valid
    @JsonProperty("led")
    private LedSettingVO ledSettingVO;
    @Valid
    @JsonProperty("autoUpgrade")
    private AutoUpgradeSettingVO autoUpgradeSettingVO;
    @Valid
    @JsonProperty("channelLimit")
    private ChannelLimitSettingVO channelLimitSettingVO;
    @Valid
    @JsonProperty("mesh")
    private MeshSettingVO meshSettingVO;
    @Valid
    @JsonProperty("speedTest")
    private SpeedTestSettingVO speedTestSettingVO;
    @Valid
    @JsonProperty("alert")
    private AlertSettingVO alertSettingVO;
    @Valid
    @JsonProperty("remoteLog")
    private RemoteLogSettingVO remoteLogSettingVO;
    @Valid
    @JsonProperty("advancedFeature")
    private AdvancedFeatureVO advancedFeatureVO;
    @Valid
    @JsonProperty("deviceAccount")
    private DeviceAccountSettingVO deviceAccountSettingVO;
    /**
     * This field is a RoamingSettingAppVO but is converted into a RoamingSettingDO. Copying
     * matches properties by name, so properties that RoamingSettingDO lacks are dropped without
     * error.
     */
    @Valid
    @JsonProperty("roaming")
    private RoamingSettingAppVO roamingSettingVO;
    @Valid
    @JsonProperty("airtimeFairness")
    private AirtimeFairnessSettingVO airtimeFairnessSettingVO;
    @Valid
    @JsonProperty("bandSteering")
    private BandSteeringAppVO bandSteeringVO;
    @Valid
    @JsonProperty("beaconControl")
    private BeaconControlVO beaconControlVO;

    /**
     * The returned map is never null, and a body with no settings gives an empty map. The
     * LinkedHashMap keeps the order of the calls below, not the JSON order, so a body with mesh
     * then led yields the entries led, mesh.
     */
    public Map<String, AbstractSiteSettingDO> convertToDOMap(){
        Map<String, AbstractSiteSettingDO> ret = new LinkedHashMap<>();
        putDOInstance(ret, ledSettingVO, LedSettingDO.class, "led");
        putDOInstance(ret, autoUpgradeSettingVO, AutoUpgradeSettingDO.class, "autoUpgrade");
        putDOInstance(ret, channelLimitSettingVO, ChannelLimitSettingDO.class, "channelLimit");
        putDOInstance(ret, meshSettingVO, MeshSettingDO.class, "mesh");
        putDOInstance(ret, speedTestSettingVO, SpeedTestSettingDO.class, "speedTest");
        putDOInstance(ret, alertSettingVO, AlertSettingDO.class, "alert");
        putDOInstance(ret, remoteLogSettingVO, RemoteLogSettingDO.class, "remoteLog");
        putDOInstance(ret, advancedFeatureVO, AdvancedFeatureDO.class, "advancedFeature");
        putDOInstance(ret, deviceAccountSettingVO, DeviceAccountSettingDO.class, "deviceAccount");
        putDOInstance(ret, roamingSettingVO, RoamingSettingDO.class, "roaming");
        putDOInstance(ret, airtimeFairnessSettingVO, AirtimeFairnessSettingDO.class, "airtimeFairness");
        putDOInstance(ret, bandSteeringVO, BandSteeringDO.class, "bandSteering");
        putDOInstance(ret, beaconControlVO, BeaconControlDO.class, "beaconControl");
        return ret;
    }

    /**
     * vo is typed Object, so nothing checks at compile time that it fits entryClass. A mismatch
     * only shows up as target properties left unset.
     */
    private <DO extends AbstractSiteSettingDO> void putDOInstance(Map<String, AbstractSiteSettingDO> ret, Object vo, Class<DO> entryClass, String settingKey) {
        // An absent setting gets no map entry at all, rather than an entity with default values.
        if(vo == null){
            return;
        }

        try {
            // This needs a public no-argument constructor, because getConstructor() finds only
            // public ones. Otherwise it throws NoSuchMethodException, which is wrapped below.
            DO assdo = entryClass.getConstructor().newInstance();
            // Spring copies each readable source property onto the writable target property of the
            // same name when the types are assignable. The other target properties keep their
            // constructor values.
            BeanUtils.copyProperties(vo, assdo);
            ret.put(settingKey, assdo);
        } catch (Exception e) {
            // Any reflection or copy failure ends the whole conversion, so convertToDOMap returns
            // no partial map.
            throw new HandlerChainException(e);
        }
    }
}
