/*
 * Carries a hotspot operator between the API and the stored HotspotOperatorDO. Clients send name,
 * password, note and selectedSites, which Bean Validation checks. Jackson writes id, lastSite,
 * timeZone and dst into responses but ignores them when reading a request. fromDO fills only some
 * fields, so timeZone, dst and sites stay null unless their setters are called.
 */
package com.jaltatia.omada.apigateway.api.service.hotspot;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SiteVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.DstDTO;
import com.jaltatia.omada.domain.entity.omada.user.HotspotOperatorDO;

import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

public class HotspotOperatorVO {

    /**
     * READ_ONLY makes Jackson include id in responses and ignore any id sent in a request body.
     */
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    private String id;

    @Pattern(regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,126}[\\041-\\0176]$")
    @NotNull(message = "Operator parameter [name] should not be null.")
    private String name;

    /**
     * Uses the same rules as name: 1 to 128 characters, no edge spaces, and null rejected.
     */
    @Pattern(regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,126}[\\041-\\0176]$")
    @NotNull(message = "Operator parameter [password] should not be null.")
    private String password;

    @Pattern(regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,254}[\\041-\\0176]$")
    private String note;

    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    private String lastSite;

    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    private String timeZone;

    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    private DstDTO dst;

    private List<SiteVO> sites;

    @NotNull(message = "Operator parameter [selectedSites] should not be null.")
    @Size(min = 1, message = "Please select at least one site for this operator.")
    private List<String> selectedSites;

    /**
     * For a null operatorDO, returns a VO with every field null rather than throwing. Otherwise it
     * copies the DO's siteKeys into selectedSites and leaves timeZone, dst and sites null.
     */
    public static HotspotOperatorVO fromDO(HotspotOperatorDO operatorDO) {
        HotspotOperatorVO operatorVO = new HotspotOperatorVO();
        if (operatorDO == null) {
            return operatorVO;
        }
        operatorVO.setId(operatorDO.getId());
        operatorVO.setName(operatorDO.getName());
        operatorVO.setPassword(operatorDO.getPassword());
        operatorVO.setNote(operatorDO.getNote());
        operatorVO.setLastSite(operatorDO.getLastSite());
        operatorVO.setSelectedSites(operatorDO.getSiteKeys());
        return operatorVO;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getNote() {
        return note;
    }

    public String getLastSite() {
        return lastSite;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public DstDTO getDst() {
        return dst;
    }

    public List<SiteVO> getSites() {
        return sites;
    }

    public List<String> getSelectedSites() {
        return selectedSites;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setLastSite(String lastSite) {
        this.lastSite = lastSite;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setDst(DstDTO dst) {
        this.dst = dst;
    }

    public void setSites(List<SiteVO> sites) {
        this.sites = sites;
    }

    public void setSelectedSites(List<String> selectedSites) {
        this.selectedSites = selectedSites;
    }

    @Override
    public String toString() {
        return "HotspotOperatorVO(id=" + this.getId() + ", name=" + this.getName() + ", password=" + this.getPassword() + ", note=" + this.getNote() + ", lastSite=" + this.getLastSite() + ", timeZone=" + this.getTimeZone() + ", dst=" + this.getDst() + ", sites=" + this.getSites() + ", selectedSites=" + this.getSelectedSites() + ")";
    }
}
