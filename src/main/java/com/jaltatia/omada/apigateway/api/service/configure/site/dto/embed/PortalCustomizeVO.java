package com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.PortalPictureVO;
import com.jaltatia.omada.common.spring.validate.anons.NumberSet;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.PortalCustomizePO;

import javax.validation.Valid;
import javax.validation.constraints.Max;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import lombok.ToString;

import org.hibernate.validator.constraints.Length;
import org.springframework.beans.BeanUtils;

@ToString
public class PortalCustomizeVO {
    /**
     * 默认语言
     */
    @NotNull
    private Integer defaultLanguage;
    /**
     * 背景:1 图片,2 颜色
     */
    @NotNull
    @NumberSet({1, 2})
    private Integer background;
    /**
     * 当背景为图片时，背景图片Id
     * 请求附带此字段
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String backgroundPictureId;
    /**
     * 当背景为图片时，背景图片
     * 响应附带此字段
     */
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    private PortalPictureVO backgroundPicture;
    /**
     * 当背景为颜色时，背景颜色
     *
     * #Hex
     */
    @Pattern(regexp = "^#[0-9A-Fa-f]{6}$")
    private String backgroundColor;
    /**
     * 背景不透明度
     */
    @Max(100)
    private Integer backgroundOpacity;
    /**
     * Logo图片Id
     * 请求携带
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String logoPictureId;
    /**
     * Logo图片
     * 响应携带
     */
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    private PortalPictureVO logoPicture;
    /**
     * Logo位置
     */
    @NumberSet({1, 2, 3})
    private Integer logoPosition;
    /**
     * Logo是否显示
     */
    @NotNull
    private Boolean logoDisplay;
    /**
     * 输入框颜色
     */
    @Pattern(regexp = "^#[0-9A-Fa-f]{6}$")
    private String inputBoxColor;
    /**
     * 输入框不透明度
     */
    @Max(100)
    private Integer inputBoxOpacity;
    /**
     * 输入框文本颜色
     */
    @Pattern(regexp = "^#[0-9A-Fa-f]{6}$")
    private String inputTextColor;
    /**
     * 输入框文本颜色的不透明度
     */
    @Max(100)
    private Integer inputTextOpacity;
    /**
     * 按钮颜色
     */
    @Pattern(regexp = "^#[0-9A-Fa-f]{6}$")
    private String buttonColor;
    /**
     * 按钮的不透明度
     */
    @Max(100)
    private Integer buttonOpacity;
    /**
     * 按钮文本颜色
     */
    @Pattern(regexp = "^#[0-9A-Fa-f]{6}$")
    private String buttonTextColor;
    /**
     * 按钮文本不透明度
     */
    @Max(100)
    private Integer buttonTextOpacity;
    /**
     * 按钮位置：1 居中 2 居左 3 居右
     */
    @NumberSet({1, 2, 3})
    private Integer buttonPosition;
    /**
     * 欢迎信息
     */
    @NotNull
    private Boolean welcomeEnable;
    /**
     * 欢迎信息文本
     */
    private String welcomeInformation;
    /**
     * 欢迎信息颜色
     */
    @Pattern(regexp = "^#[0-9A-Fa-f]{6}$")
    private String welcomeTextColor;
    /**
     * 欢迎信息文本不透明度
     */
    @Max(100)
    private Integer welcomeTextOpacity;
    /**
     * 服务条款设置
     */
    @NotNull
    private Boolean termsOfServiceEnable;
    /**
     * 服务条款内容
     */
    @Length(max = 65535, message = "Length of terms of service should less than 65535.")
    private String termsOfService;
    /**
     * 版权设置
     */
    @NotNull
    private Boolean copyrightEnable;
    /**
     * 版权内容
     */
    @Length(max = 1024, message = "Length of Copyright should less than 1024.")
    private String copyright;
    /**
     * 自定义版权文本颜色
     *
     * #Hex
     */
    @Pattern(regexp = "^#[0-9A-Fa-f]{6}$")
    private String copyrightTextColor;
    /**
     * 版权文本不透明度
     */
    @Max(100)
    private Integer copyrightTextOpacity;

    @Valid
    private AdvertisementSettingVO advertisement;

    /**
     * Builds the response form from the stored form. The picture Id fields are WRITE_ONLY, so
     * whatever they hold is never serialized back, and the picture objects set here are what a
     * response shows.
     */
    public static PortalCustomizeVO fromPO(PortalCustomizePO portalCustomize) {
        // A null PO yields a null VO rather than an empty one, so callers must null-check the
        // result.
        if (portalCustomize == null) {
            return null;
        }
        PortalCustomizeVO portalCustomizeVO = new PortalCustomizeVO();
        // Spring BeanUtils copies each property that is readable on the PO and writable here with
        // the same name and an assignable type; properties with no such match are left null. The
        // explicit setters below run after this copy, so their values replace anything copied into
        // those three fields.
        BeanUtils.copyProperties(portalCustomize, portalCustomizeVO);
        // The stored picture is converted through PortalPictureVO.fromPO. The result is what the
        // READ_ONLY backgroundPicture field writes into responses.
        portalCustomizeVO.setBackgroundPicture(PortalPictureVO.fromPO(portalCustomize.getBackgroundPicture()));
        portalCustomizeVO.setLogoPicture(PortalPictureVO.fromPO(portalCustomize.getLogoPicture()));
        // The advertisement is converted through AdvertisementSettingVO.fromDO, unlike the
        // pictures, which use fromPO.
        portalCustomizeVO.setAdvertisement(AdvertisementSettingVO.fromDO(portalCustomize.getAdvertisement()));
        return portalCustomizeVO;
    }

	public Integer getDefaultLanguage() {
		return defaultLanguage;
	}

	public Integer getBackground() {
		return background;
	}

	/**
	 * This value comes from request JSON, and because of WRITE_ONLY it never appears in a
	 * response. fromPO sets it only if the PO exposes a readable String property of the same name.
	 */
	public String getBackgroundPictureId() {
		return backgroundPictureId;
	}

	public PortalPictureVO getBackgroundPicture() {
		return backgroundPicture;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public Integer getBackgroundOpacity() {
		return backgroundOpacity;
	}

	public String getLogoPictureId() {
		return logoPictureId;
	}

	public PortalPictureVO getLogoPicture() {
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

	/**
	 * This returns the nested object itself, so changes made through it affect this VO.
	 */
	public AdvertisementSettingVO getAdvertisement() {
		return advertisement;
	}

	public void setDefaultLanguage(Integer defaultLanguage) {
		this.defaultLanguage = defaultLanguage;
	}

	public void setBackground(Integer background) {
		this.background = background;
	}

	/**
	 * This is the request-side counterpart of backgroundPicture. The two are separate fields, so
	 * setting one leaves the other unchanged.
	 */
	public void setBackgroundPictureId(String backgroundPictureId) {
		this.backgroundPictureId = backgroundPictureId;
	}

	public void setBackgroundPicture(PortalPictureVO backgroundPicture) {
		this.backgroundPicture = backgroundPicture;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setBackgroundOpacity(Integer backgroundOpacity) {
		this.backgroundOpacity = backgroundOpacity;
	}

	/**
	 * The logo follows the same split: the Id arrives in requests and logoPicture goes out in
	 * responses.
	 */
	public void setLogoPictureId(String logoPictureId) {
		this.logoPictureId = logoPictureId;
	}

	public void setLogoPicture(PortalPictureVO logoPicture) {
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

	public void setAdvertisement(AdvertisementSettingVO advertisement) {
		this.advertisement = advertisement;
	}
    
}
