package com.jaltatia.omada.backup.overdue.dto.v310;

import com.jaltatia.omada.common.util.StringUtil;

/**
 * Setters for free-text fields (name, IP ranges, MAC, URL) pass input through
 * StringUtil.sanitize, so a stored value can differ from what the caller gave.
 */
public class FreeAuthenticationPolicyOverdue {

	private String id;

	private Integer idInt;

	private Boolean enable;

	private String name;
	
	private String sourceIpRange;
	
	private String destinationIpRange;
	
	private String sourceMac;
	
	private Integer port;

    private String site;
    
    public String getSite() {
        return site;
    }
	
	private Integer matchMode;

	private String url;

    private Integer type;

    private Integer stackHeight;

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the idInt
	 */
	public Integer getIdInt() {
		return idInt;
	}

	/**
	 * @return the enable
	 */
	public Boolean getEnable() {
		return enable;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = StringUtil.sanitize(name);
	}

	/**
	 * @return the sourceIpRange
	 */
	public String getSourceIpRange() {
		return sourceIpRange;
	}

	/**
	 * @param sourceIpRange the sourceIpRange to set
	 */
	public void setSourceIpRange(String sourceIpRange) {
		this.sourceIpRange = StringUtil.sanitize(sourceIpRange);
	}

	/**
	 * @return the destinationIpRange
	 */
	public String getDestinationIpRange() {
		return destinationIpRange;
	}

	/**
	 * @param destinationIpRange the destinationIpRange to set
	 */
	public void setDestinationIpRange(String destinationIpRange) {
		this.destinationIpRange = StringUtil.sanitize(destinationIpRange);
	}

	/**
	 * @return the sourceMac
	 */
	public String getSourceMac() {
		return sourceMac;
	}

	/**
	 * @param sourceMac the sourceMac to set
	 */
	public void setSourceMac(String sourceMac) {
		this.sourceMac = StringUtil.sanitize(sourceMac);
	}

	/**
	 * @return the port
	 */
	public Integer getPort() {
		return port;
	}

	@Override
	public String toString() {
		// matchMode, url, type, stackHeight and site are left out of this string.
		return "FreeAuthenticationPolicy [id=" + id + ", idInt=" + idInt + ", enable=" + enable + ", name=" + name + ", sourceIpRange=" + sourceIpRange + ", destinationIpRange=" + destinationIpRange + ", sourceMac=" + sourceMac + ", port=" + port + "]";
	}

    public Integer getMatchMode() {
        return matchMode;
    }

    public void setMatchMode(Integer matchMode) {
        this.matchMode = matchMode;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * setUrl is private, so code outside this class cannot set url through it; like the public
     * setters, it sanitizes the value.
     */
    private void setUrl(String url) {
        this.url = StringUtil.sanitize(url);
    }

    public Integer getStackHeight() {
        return stackHeight;
    }

    public void setStackHeight(Integer stackHeight) {
        this.stackHeight = stackHeight;
    }
}
