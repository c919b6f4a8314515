/*
 * Holds the look of a portal's login page for backup: language, background, logo, input box,
 * button, welcome text, terms of service, footer text and an advertisement. Most fields come as
 * colour and opacity pairs. fromDO builds the DTO from a PortalCustomizePO in two steps: Spring's
 * BeanUtils.copyProperties fills every field whose name and type match the source, then the
 * advertisement is converted on its own. The class checks no values; whatever the source holds is
 * copied as it is.
 */
package com.jaltatia.omada.service.site.authentication.backup.dto;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.PortalCustomizePO;

import org.springframework.beans.BeanUtils;

/**
 * <p>
 * 门户认证Portal页面定制
 * </p>
 */
public class PortalCustomBackupDTO {

    /**
     * 默认语言
     */
    private Integer defaultLanguage;

    /**
     * 背景类型
     */
    private Integer background;

    /**
     * Typed as a backup DTO, not as the persistence object. copyProperties fills it only if the
     * source has a property of this name whose type can be assigned to PortalPicBackupDTO;
     * otherwise it stays null, because fromDO does not convert it by hand.
     */
    private PortalPicBackupDTO backgroundPicture;

    /**
     * Kept as a string and copied unchanged; no format is checked here.
     */
    private String backgroundColor;

    /**
     * Paired with backgroundColor; copied by name with no range check in this class.
     */
    private Integer backgroundOpacity;

    /**
     * Filled by the same name-and-type match as backgroundPicture, with no manual conversion.
     */
    private PortalPicBackupDTO logoPicture;

    /**
     * logo位置
     */
    private Integer logoPosition;

    /**
     * 是否显示logo
     */
    private Boolean logoDisplay;

    /**
     * 输入框 背景颜色
     */
    private String inputBoxColor;

    /**
     * Paired with inputBoxColor; copied from the source with no range check.
     */
    private Integer inputBoxOpacity;

    /**
     * 输入框 文本颜色
     */
    private String inputTextColor;

    /**
     * Paired with inputTextColor and copied the same way.
     */
    private Integer inputTextOpacity;

    /**
     * 按钮 背景颜色
     */
    private String buttonColor;

    /**
     * Paired with buttonColor; copied by name from the setting.
     */
    private Integer buttonOpacity;

    /**
     * 按钮 文本颜色
     */
    private String buttonTextColor;

    /**
     * Paired with buttonTextColor; copied by name from the setting.
     */
    private Integer buttonTextOpacity;

    /**
     * 按钮位置
     */
    private Integer buttonPosition;

    /**
     * 是否显示 欢迎说明
     */
    private Boolean welcomeEnable;

    /**
     * 欢迎说明 欢迎说明
     */
    private String welcomeInformation;

    /**
     * 欢迎说明 文字颜色
     */
    private String welcomeTextColor;

    /**
     * 欢迎说明 文字透明度
     */
    private Integer welcomeTextOpacity;

    /**
     * 是否显示服务条款
     */
    private Boolean termsOfServiceEnable;

    /**
     * 服务条款内容
     */
    private String termsOfService;

    /**
     * 是否显示 脚注
     */
    private Boolean copyrightEnable;

    /**
     * 脚注内容
     */
    private String copyright;

    /**
     * 脚注 文字颜色
     */
    private String copyrightTextColor;

    /**
     * 脚注 文字透明度
     */
    private Integer copyrightTextOpacity;

    /**
     * Unlike the other fields, always set by an explicit conversion in fromDO rather than left to
     * the property copy.
     */
    private AdvertiseBackupDTO advertisement;

    /**
     * Returns null for a null setting, so a portal without customization gives a null
     * portalCustomize in PortalSettingBackupDTO.fromPO.
     */
    public static PortalCustomBackupDTO fromDO(PortalCustomizePO setting) {
        if (setting == null) {
            return null;
        }
        PortalCustomBackupDTO dto = new PortalCustomBackupDTO();
        // Spring copies each readable source property to the writable target property of the same
        // name when the types can be assigned. Properties without a match are skipped, and the
        // copy is shallow, so nested objects are shared references. Renaming a field here, or in
        // the source, silently drops it from the backup.
        BeanUtils.copyProperties(setting, dto);
        // Must come after copyProperties. If it came first, a matching advertisement property on
        // the source could overwrite the converted value. Run in this order, the converted
        // AdvertiseBackupDTO always wins.
        dto.setAdvertisement(AdvertiseBackupDTO.fromDO(setting.getAdvertisement()));
        return dto;
    }

    public Integer getDefaultLanguage() {
        return defaultLanguage;
    }

    public Integer getBackground() {
        return background;
    }

    public PortalPicBackupDTO getBackgroundPicture() {
        return backgroundPicture;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public Integer getBackgroundOpacity() {
        return backgroundOpacity;
    }

    public PortalPicBackupDTO getLogoPicture() {
        return logoPicture;
    }

    public Integer getLogoPosition() {
        return logoPosition;
    }

    public Boolean getLogoDisplay() {
        return logoDisplay;
    }

    public String getInputBoxColor() {
        return inputBoxColor;
    }

    public Integer getInputBoxOpacity() {
        return inputBoxOpacity;
    }

    public String getInputTextColor() {
        return inputTextColor;
    }

    public Integer getInputTextOpacity() {
        return inputTextOpacity;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public Integer getButtonOpacity() {
        return buttonOpacity;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public Integer getButtonTextOpacity() {
        return buttonTextOpacity;
    }

    public Integer getButtonPosition() {
        return buttonPosition;
    }

    public Boolean getWelcomeEnable() {
        return welcomeEnable;
    }

    public String getWelcomeInformation() {
        return welcomeInformation;
    }

    public String getWelcomeTextColor() {
        return welcomeTextColor;
    }

    public Integer getWelcomeTextOpacity() {
        return welcomeTextOpacity;
    }

    public Boolean getTermsOfServiceEnable() {
        return termsOfServiceEnable;
    }

    public String getTermsOfService() {
        return termsOfService;
    }

    public Boolean getCopyrightEnable() {
        return copyrightEnable;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getCopyrightTextColor() {
        return copyrightTextColor;
    }

    public Integer getCopyrightTextOpacity() {
        return copyrightTextOpacity;
    }

    public AdvertiseBackupDTO getAdvertisement() {
        return advertisement;
    }

    public void setDefaultLanguage(Integer defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public void setBackground(Integer background) {
        this.background = background;
    }

    public void setBackgroundPicture(PortalPicBackupDTO backgroundPicture) {
        this.backgroundPicture = backgroundPicture;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundOpacity(Integer backgroundOpacity) {
        this.backgroundOpacity = backgroundOpacity;
    }

    public void setLogoPicture(PortalPicBackupDTO logoPicture) {
        this.logoPicture = logoPicture;
    }

    public void setLogoPosition(Integer logoPosition) {
        this.logoPosition = logoPosition;
    }

    public void setLogoDisplay(Boolean logoDisplay) {
        this.logoDisplay = logoDisplay;
    }

    public void setInputBoxColor(String inputBoxColor) {
        this.inputBoxColor = inputBoxColor;
    }

    public void setInputBoxOpacity(Integer inputBoxOpacity) {
        this.inputBoxOpacity = inputBoxOpacity;
    }

    public void setInputTextColor(String inputTextColor) {
        this.inputTextColor = inputTextColor;
    }

    public void setInputTextOpacity(Integer inputTextOpacity) {
        this.inputTextOpacity = inputTextOpacity;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public void setButtonOpacity(Integer buttonOpacity) {
        this.buttonOpacity = buttonOpacity;
    }

    public void setButtonTextColor(String buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public void setButtonTextOpacity(Integer buttonTextOpacity) {
        this.buttonTextOpacity = buttonTextOpacity;
    }

    public void setButtonPosition(Integer buttonPosition) {
        this.buttonPosition = buttonPosition;
    }

    public void setWelcomeEnable(Boolean welcomeEnable) {
        this.welcomeEnable = welcomeEnable;
    }

    public void setWelcomeInformation(String welcomeInformation) {
        this.welcomeInformation = welcomeInformation;
    }

    public void setWelcomeTextColor(String welcomeTextColor) {
        this.welcomeTextColor = welcomeTextColor;
    }

    public void setWelcomeTextOpacity(Integer welcomeTextOpacity) {
        this.welcomeTextOpacity = welcomeTextOpacity;
    }

    public void setTermsOfServiceEnable(Boolean termsOfServiceEnable) {
        this.termsOfServiceEnable = termsOfServiceEnable;
    }

    public void setTermsOfService(String termsOfService) {
        this.termsOfService = termsOfService;
    }

    public void setCopyrightEnable(Boolean copyrightEnable) {
        this.copyrightEnable = copyrightEnable;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setCopyrightTextColor(String copyrightTextColor) {
        this.copyrightTextColor = copyrightTextColor;
    }

    public void setCopyrightTextOpacity(Integer copyrightTextOpacity) {
        this.copyrightTextOpacity = copyrightTextOpacity;
    }

    public void setAdvertisement(AdvertiseBackupDTO advertisement) {
        this.advertisement = advertisement;
    }

    @Override
    public String toString() {
        // Includes every field in declared order, so new fields need to be added here by hand.
        return "PortalCustomBackupDTO(defaultLanguage=" + this.getDefaultLanguage() + ", background=" + this.getBackground() + ", backgroundPicture=" + this.getBackgroundPicture() + ", backgroundColor=" + this.getBackgroundColor() + ", backgroundOpacity=" + this.getBackgroundOpacity() + ", logoPicture=" + this.getLogoPicture() + ", logoPosition=" + this.getLogoPosition() + ", logoDisplay=" + this.getLogoDisplay() + ", inputBoxColor=" + this.getInputBoxColor() + ", inputBoxOpacity=" + this.getInputBoxOpacity() + ", inputTextColor=" + this.getInputTextColor() + ", inputTextOpacity=" + this.getInputTextOpacity() + ", buttonColor=" + this.getButtonColor() + ", buttonOpacity=" + this.getButtonOpacity() + ", buttonTextColor=" + this.getButtonTextColor() + ", buttonTextOpacity=" + this.getButtonTextOpacity() + ", buttonPosition=" + this.getButtonPosition() + ", welcomeEnable=" + this.getWelcomeEnable() + ", welcomeInformation=" + this.getWelcomeInformation() + ", welcomeTextColor=" + this.getWelcomeTextColor() + ", welcomeTextOpacity=" + this.getWelcomeTextOpacity() + ", termsOfServiceEnable=" + this.getTermsOfServiceEnable() + ", termsOfService=" + this.getTermsOfService() + ", copyrightEnable=" + this.getCopyrightEnable() + ", copyright=" + this.getCopyright() + ", copyrightTextColor=" + this.getCopyrightTextColor() + ", copyrightTextOpacity=" + this.getCopyrightTextOpacity() + ", advertisement=" + this.getAdvertisement() + ")";
    }
}
