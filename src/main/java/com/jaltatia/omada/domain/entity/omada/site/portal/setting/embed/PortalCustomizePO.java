/*
 * Holds the look-and-feel settings of a portal page as a MongoDB sub-document. Each field is
 * mapped by @Field to a snake_case key. The two picture fields are stored as DBRef references to
 * separate picture documents, while the advertisement block is nested in place as its own settings
 * object. defaultSetting builds the starting state, the getters and setters are plain field
 * access, and toString prints every field in declaration order through the getters. Every field is
 * a boxed type, so any value that is never set stays null.
 */
package com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPicturePO;

import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Field;

public class PortalCustomizePO {
    @Field("default_language")
    private Integer defaultLanguage;
    @Field("background")
    private Integer background;
    @DBRef
    @Field("background_picture")
    private PortalPicturePO backgroundPicture;
    @Field("background_color")
    private String backgroundColor;
    @Field("background_opacity")
    private Integer backgroundOpacity;
    /**
     * Stored as a reference in the same way as backgroundPicture, so the picture document itself
     * belongs to its own collection and not to this object.
     */
    @DBRef
    @Field("logo_picture")
    private PortalPicturePO logoPicture;
    /**
     * Positions are plain integer codes with no range check here; defaultSetting gives both the
     * logo and the button the value 2.
     */
    @Field("logo_position")
    private Integer logoPosition;
    @Field("logo_display")
    private Boolean logoDisplay;
    @Field("input_box_color")
    private String inputBoxColor;
    @Field("input_box_opacity")
    private Integer inputBoxOpacity;
    @Field("input_text_color")
    private String inputTextColor;
    @Field("input_text_opacity")
    private Integer inputTextOpacity;
    @Field("button_color")
    private String buttonColor;
    @Field("button_opacity")
    private Integer buttonOpacity;
    @Field("button_text_color")
    private String buttonTextColor;
    @Field("button_text_opacity")
    private Integer buttonTextOpacity;
    @Field("button_position")
    private Integer buttonPosition;
    @Field("welcome_enable")
    private Boolean welcomeEnable;
    @Field("welcome_information")
    private String welcomeInformation;
    @Field("welcome_text_color")
    private String welcomeTextColor;
    @Field("welcome_text_opacity")
    private Integer welcomeTextOpacity;
    @Field("terms_of_service_enable")
    private Boolean termsOfServiceEnable;
    @Field("terms_of_service")
    private String termsOfService;
    @Field("copyright_enable")
    private Boolean copyrightEnable;
    @Field("copyright")
    private String copyright;
    @Field("copyright_text_color")
    private String copyrightTextColor;
    @Field("copyright_text_opacity")
    private Integer copyrightTextOpacity;

    /**
     * Embedded in place rather than referenced, so it is written and read together with this
     * object.
     */
    @Field("advertisement")
    private AdvertisementSettingPO advertisement;

    public static PortalCustomizePO defaultSetting() {
        PortalCustomizePO po = new PortalCustomizePO();
        po.setBackground(2);
        po.setLogoPosition(2);
        po.setButtonPosition(2);
        po.setWelcomeEnable(false);
        po.setTermsOfServiceEnable(false);
        // Takes the nested block's starting state from AdvertisementSettingPO's own defaults
        // instead of leaving it null.
        po.setAdvertisement(AdvertisementSettingPO.defaultSetting());
        return po;
    }

    public Integer getDefaultLanguage() {
        return defaultLanguage;
    }

    public Integer getBackground() {
        return background;
    }

    public PortalPicturePO getBackgroundPicture() {
        return backgroundPicture;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public Integer getBackgroundOpacity() {
        return backgroundOpacity;
    }

    public PortalPicturePO getLogoPicture() {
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

    public AdvertisementSettingPO getAdvertisement() {
        return advertisement;
    }

    public void setDefaultLanguage(Integer defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public void setBackground(Integer background) {
        this.background = background;
    }

    public void setBackgroundPicture(PortalPicturePO backgroundPicture) {
        this.backgroundPicture = backgroundPicture;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundOpacity(Integer backgroundOpacity) {
        this.backgroundOpacity = backgroundOpacity;
    }

    public void setLogoPicture(PortalPicturePO logoPicture) {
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

    public void setAdvertisement(AdvertisementSettingPO advertisement) {
        this.advertisement = advertisement;
    }

    @Override
    public String toString() {
        // Values are appended in field order through the getters, so the pictures and the
        // advertisement block appear through their own toString, and an unset field prints as
        // null.
        return "PortalCustomizePO(defaultLanguage=" + this.getDefaultLanguage() + ", background=" + this.getBackground() + ", backgroundPicture=" + this.getBackgroundPicture() + ", backgroundColor=" + this.getBackgroundColor() + ", backgroundOpacity=" + this.getBackgroundOpacity() + ", logoPicture=" + this.getLogoPicture() + ", logoPosition=" + this.getLogoPosition() + ", logoDisplay=" + this.getLogoDisplay() + ", inputBoxColor=" + this.getInputBoxColor() + ", inputBoxOpacity=" + this.getInputBoxOpacity() + ", inputTextColor=" + this.getInputTextColor() + ", inputTextOpacity=" + this.getInputTextOpacity() + ", buttonColor=" + this.getButtonColor() + ", buttonOpacity=" + this.getButtonOpacity() + ", buttonTextColor=" + this.getButtonTextColor() + ", buttonTextOpacity=" + this.getButtonTextOpacity() + ", buttonPosition=" + this.getButtonPosition() + ", welcomeEnable=" + this.getWelcomeEnable() + ", welcomeInformation=" + this.getWelcomeInformation() + ", welcomeTextColor=" + this.getWelcomeTextColor() + ", welcomeTextOpacity=" + this.getWelcomeTextOpacity() + ", termsOfServiceEnable=" + this.getTermsOfServiceEnable() + ", termsOfService=" + this.getTermsOfService() + ", copyrightEnable=" + this.getCopyrightEnable() + ", copyright=" + this.getCopyright() + ", copyrightTextColor=" + this.getCopyrightTextColor() + ", copyrightTextOpacity=" + this.getCopyrightTextOpacity() + ", advertisement=" + this.getAdvertisement() + ")";
    }
}
