/*
 * Holds the app and device environment sent with an upload: app name and version, platform and
 * system versions, screen resolution and dpi, CPU model, storage and memory sizes, and a root
 * flag. Every value, including the sizes, dpi and the root flag, is kept as a string, so no
 * parsing, unit conversion or range check happens here. BasicDataDTO carries one instance in its
 * srp field.
 */
package com.jaltatia.omada.datatrack.datacollect.model.common;

public class SrpDataDTO {

    /**
     * app name
     */
    private String apn;

    /**
     * app version
     */
    private String apv;

    /**
     * android version
     */
    private String plv;

    /**
     * system version
     */
    private String sv;

    /**
     * device resolution
     */
    private String reso;

    /**
     * device dpi
     */
    private String dpi;

    /**
     * device cpu model
     */
    private String cpu;

    /**
     * device rom size
     */
    private String rom;

    /**
     * device ram size
     */
    private String ram;

    /**
     * android root
     */
    private String isro;


    public String getApn() {
        return apn;
    }

    public String getApv() {
        return apv;
    }

    public String getPlv() {
        return plv;
    }

    public String getSv() {
        return sv;
    }

    public String getReso() {
        return reso;
    }

    public String getDpi() {
        return dpi;
    }

    public String getCpu() {
        return cpu;
    }

    public String getRom() {
        return rom;
    }

    public String getRam() {
        return ram;
    }

    /**
     * Returns the root flag as raw text; no boolean form exists, so callers must compare the
     * string themselves.
     */
    public String getIsro() {
        return isro;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public void setApv(String apv) {
        this.apv = apv;
    }

    public void setPlv(String plv) {
        this.plv = plv;
    }

    public void setSv(String sv) {
        this.sv = sv;
    }

    public void setReso(String reso) {
        this.reso = reso;
    }

    public void setDpi(String dpi) {
        this.dpi = dpi;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

    public void setIsro(String isro) {
        this.isro = isro;
    }

    @Override
    public String toString() {
        // Prints all ten values, showing unset ones as the text null.
        return "SrpDataDTO(apn=" + this.getApn() + ", apv=" + this.getApv() + ", plv=" + this.getPlv() + ", sv=" + this.getSv() + ", reso=" + this.getReso() + ", dpi=" + this.getDpi() + ", cpu=" + this.getCpu() + ", rom=" + this.getRom() + ", ram=" + this.getRam() + ", isro=" + this.getIsro() + ")";
    }
}
