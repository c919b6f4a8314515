/*
 * Declares the setting-send operations for one device, a set of devices, or whole sites. A single
 * value goes as a CommonCloneable paired with an EapSettingType, a list goes as a List of
 * CommonCloneable, and several types at once go in a MultiSettingContainer. Per-device methods
 * return a boolean, except sendCloneableAndWait, which returns the EapConfigRespBody and takes a
 * timeoutMs. Site-level methods return nothing, so the nullable RespListener is the only parameter
 * that can carry responses back. The merge and isAsync flags appear only on some variants, and the
 * others take no such flags.
 */
package com.jaltatia.omada.device.monitor.manage.message;

import com.jaltatia.omada.device.message.CommonCloneable;
import com.jaltatia.omada.device.message.body.BaseConfigRespBody;
import com.jaltatia.omada.device.message.body.eap.EapConfigRespBody;
import com.jaltatia.omada.device.monitor.manage.message.listener.RespListener;
import com.jaltatia.omada.device.monitor.manage.message.setting.MultiSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.SettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;

import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Sends settings to APs, to one AP, a set of APs or all APs of a site.
 */
public interface ApSetMsgService extends SetMsgService {

    <T extends CommonCloneable> boolean sendCloneableToDevice(EapSettingType type, T value, String deviceId,
                                                         boolean merge, @Nullable RespListener<? extends BaseConfigRespBody> respListener, boolean isAsync);

    <T extends CommonCloneable> boolean sendCloneable(EapSettingType type, T value, String deviceId,
                                                 @Nullable RespListener<? extends BaseConfigRespBody> respListener);

    <E extends CommonCloneable> boolean sendCloneableList(EapSettingType settingType, List<E> list, String mac,
                                                          @Nullable RespListener<? extends BaseConfigRespBody> listRespListener);

    /**
     * Sends several setting types to one device in one call through a MultiSettingContainer keyed
     * by EapSettingType. The sendCloneable methods, by contrast, each carry one type and value.
     */
    boolean sendSettingToDevice(MultiSettingContainer<EapSettingType> multiSettingContainer, String deviceId,
                                @Nullable RespListener<? extends BaseConfigRespBody> listener);

    <T extends CommonCloneable> EapConfigRespBody sendCloneableAndWait(EapSettingType type, T value, String deviceId,
                                                                  long timeoutMs);

    <T extends CommonCloneable> boolean sendCloneableAsync(EapSettingType type, T value, String deviceId,
                                                      @Nullable RespListener<? extends BaseConfigRespBody> listener);

    <V extends CommonCloneable> void sendCloneableToSites(EapSettingType type, V value, boolean merge,
                                                     @Nullable RespListener<? extends BaseConfigRespBody> listener, boolean isAsync, Set<String> sites);

    <V extends CommonCloneable> void sendCloneableToSiteSet(EapSettingType type, V value,
                                                            @Nullable RespListener<? extends BaseConfigRespBody> listener, Set<String> deviceIds);

    /**
     * Despite the SiteSet name, the target is the deviceIds set. This is the MultiSettingContainer
     * counterpart of sendCloneableToSiteSet and sendCloneableListToSiteSet.
     */
    void sendSettingToSiteSet(MultiSettingContainer<EapSettingType> container,
                              @Nullable RespListener<? extends BaseConfigRespBody> listener, Set<String> deviceIds);

    <E extends CommonCloneable> void sendCloneableListToSiteSet(EapSettingType settingType, List<E> list,
                                                                @Nullable RespListener<? extends BaseConfigRespBody> listener, Set<String> deviceIds);

    /**
     * Takes a plain SettingContainer rather than a MultiSettingContainer of EapSettingType. With
     * sendCloneableToSites, it is one of only two site-level calls carrying both merge and
     * isAsync.
     */
    void sendSettingToSite(String siteId, SettingContainer container, boolean merge,
                           @Nullable RespListener<? extends BaseConfigRespBody> listener, boolean isAsync);

    <V extends CommonCloneable> void sendCloneableToSiteWithCallback(String siteId, EapSettingType type, V value,
                                                                     @Nullable RespListener<? extends BaseConfigRespBody> listener);

    <V extends CommonCloneable> void sendCloneableToSite(String siteId, EapSettingType type, V value);

    /**
     * Container form of sendCloneableToSiteWithCallback: one site id, several setting types, an
     * optional listener, and no merge or isAsync flag.
     */
    void sendSettingToSiteWithCallback(String siteId, MultiSettingContainer<EapSettingType> multiSettingContainer,
                                       @Nullable RespListener<? extends BaseConfigRespBody> listener);

    <E extends CommonCloneable> void sendCloneableListToSite(String siteId, EapSettingType settingType,
                                                             List<E> list, @Nullable RespListener<? extends BaseConfigRespBody> listener);

    <T extends CommonCloneable> void sendCloneableAsyncToSite(String siteId, EapSettingType type, T value,
                                                              @Nullable RespListener<? extends BaseConfigRespBody> listener);

    <T extends CommonCloneable> void sendCloneableListAsyncToSite(String siteId, EapSettingType type, List<T> list,
                                                                  @Nullable RespListener<? extends BaseConfigRespBody> totalRespListener);
}
