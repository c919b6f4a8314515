/*
 * Holds two site statistics counts, a site number and a country number, each 0 until set.
 */
package com.jaltatia.omada.service.site.bo;

public class SiteStatisticsDTO {
    /**
     * Site数量
     */
    private int siteNum = 0;

    /**
     * 国家数量
     */
    private int countryNum = 0;

    public int getSiteNum() {
        return siteNum;
    }

    public int getCountryNum() {
        return countryNum;
    }

    public void setSiteNum(int siteNum) {
        this.siteNum = siteNum;
    }

    public void setCountryNum(int countryNum) {
        this.countryNum = countryNum;
    }

    @Override
    public String toString() {
        // Prints both counts, for example SiteStatisticsDTO(siteNum=3, countryNum=1).
        return "SiteStatisticsDTO(siteNum=" + this.getSiteNum() + ", countryNum=" + this.getCountryNum() + ")";
    }
}
