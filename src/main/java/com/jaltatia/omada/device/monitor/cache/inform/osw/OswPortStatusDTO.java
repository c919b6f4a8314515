/*
 * Mutable bean holding the status of one switch port: link state, PoE readings, traffic counters,
 * rates and an STP discarding value. clearCounters zeroes the cumulative counters in place while
 * keeping every other field, and toString lists each field through its getter. All fields are
 * boxed, so any field never set stays null.
 */
package com.jaltatia.omada.device.monitor.cache.inform.osw;

public class OswPortStatusDTO {

    private Integer port;
    private Integer linkStatus;
    private Integer linkSpeed;
    private Integer duplex;
    /**
     * Boolean rather than boolean, so an unknown PoE state stays null instead of defaulting to
     * false.
     */
    private Boolean poe;
    private Integer pdClass;
    /**
     * The three PoE readings are separate fields; nothing here derives power from voltage and
     * current.
     */
    private Double poePower;
    private Double poeVoltage;
    private Double poeCurrent;
    /**
     * Counters from here on are Long, so a counter stays null until a setter or clearCounters
     * assigns it.
     */
    private Long tx;
    private Long txPkts;
    private Long txBroadPkts;
    private Long txMultiPkts;
    /**
     * Rates are separate from the cumulative counters and clearCounters does not touch them.
     */
    private Long txRate;
    private Long txErrors;
    private Long rx;
    private Long rxPkts;
    private Long rxBroadPkts;
    private Long rxMultiPkts;
    private Long rxErrors;
    private Long rxRate;
    /**
     * Integer rather than boolean, and left unchanged by clearCounters.
     */
    private Integer stpDiscarding;

    /**
     * Sets the ten cumulative byte, packet, broadcast, multicast and error counters to 0L, five
     * per direction. txRate, rxRate and the link, PoE and STP fields keep their values, so after a
     * clear a port can show a nonzero rate with zero totals. Each setter only assigns, so calling
     * this twice has the same effect as calling it once.
     */
    public void clearCounters() {
        // Goes through the setters, so a subclass overriding them sees each reset.
        setTx(0L);
        setTxErrors(0L);
        setTxPkts(0L);
        setTxMultiPkts(0L);
        setTxBroadPkts(0L);

        // The receive side mirrors the transmit side, field for field.
        setRx(0L);
        setRxErrors(0L);
        setRxPkts(0L);
        setRxMultiPkts(0L);
        setRxBroadPkts(0L);
    }

    public Integer getPort() {
        return port;
    }

    public Integer getLinkStatus() {
        return linkStatus;
    }

    public Integer getLinkSpeed() {
        return linkSpeed;
    }

    public Integer getDuplex() {
        return duplex;
    }

    public Boolean getPoe() {
        return poe;
    }

    public Integer getPdClass() {
        return pdClass;
    }

    public Double getPoePower() {
        return poePower;
    }

    public Double getPoeVoltage() {
        return poeVoltage;
    }

    public Double getPoeCurrent() {
        return poeCurrent;
    }

    public Long getTx() {
        return tx;
    }

    public Long getTxPkts() {
        return txPkts;
    }

    public Long getTxBroadPkts() {
        return txBroadPkts;
    }

    public Long getTxMultiPkts() {
        return txMultiPkts;
    }

    public Long getTxRate() {
        return txRate;
    }

    public Long getTxErrors() {
        return txErrors;
    }

    public Long getRx() {
        return rx;
    }

    public Long getRxPkts() {
        return rxPkts;
    }

    public Long getRxBroadPkts() {
        return rxBroadPkts;
    }

    public Long getRxMultiPkts() {
        return rxMultiPkts;
    }

    public Long getRxErrors() {
        return rxErrors;
    }

    public Long getRxRate() {
        return rxRate;
    }

    public Integer getStpDiscarding() {
        return stpDiscarding;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public void setLinkStatus(Integer linkStatus) {
        this.linkStatus = linkStatus;
    }

    public void setLinkSpeed(Integer linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public void setDuplex(Integer duplex) {
        this.duplex = duplex;
    }

    public void setPoe(Boolean poe) {
        this.poe = poe;
    }

    public void setPdClass(Integer pdClass) {
        this.pdClass = pdClass;
    }

    public void setPoePower(Double poePower) {
        this.poePower = poePower;
    }

    public void setPoeVoltage(Double poeVoltage) {
        this.poeVoltage = poeVoltage;
    }

    public void setPoeCurrent(Double poeCurrent) {
        this.poeCurrent = poeCurrent;
    }

    public void setTx(Long tx) {
        this.tx = tx;
    }

    public void setTxPkts(Long txPkts) {
        this.txPkts = txPkts;
    }

    public void setTxBroadPkts(Long txBroadPkts) {
        this.txBroadPkts = txBroadPkts;
    }

    public void setTxMultiPkts(Long txMultiPkts) {
        this.txMultiPkts = txMultiPkts;
    }

    public void setTxRate(Long txRate) {
        this.txRate = txRate;
    }

    public void setTxErrors(Long txErrors) {
        this.txErrors = txErrors;
    }

    public void setRx(Long rx) {
        this.rx = rx;
    }

    public void setRxPkts(Long rxPkts) {
        this.rxPkts = rxPkts;
    }

    public void setRxBroadPkts(Long rxBroadPkts) {
        this.rxBroadPkts = rxBroadPkts;
    }

    public void setRxMultiPkts(Long rxMultiPkts) {
        this.rxMultiPkts = rxMultiPkts;
    }

    public void setRxErrors(Long rxErrors) {
        this.rxErrors = rxErrors;
    }

    public void setRxRate(Long rxRate) {
        this.rxRate = rxRate;
    }

    public void setStpDiscarding(Integer stpDiscarding) {
        this.stpDiscarding = stpDiscarding;
    }

    @Override
    public String toString() {
        // Builds the string by concatenation, so null fields print as null; fields appear in
        // declaration order.
        return "OswPortStatusDTO(port=" + this.getPort() + ", linkStatus=" + this.getLinkStatus() + ", linkSpeed=" + this.getLinkSpeed() + ", duplex=" + this.getDuplex() + ", poe=" + this.getPoe() + ", pdClass=" + this.getPdClass() + ", poePower=" + this.getPoePower() + ", poeVoltage=" + this.getPoeVoltage() + ", poeCurrent=" + this.getPoeCurrent() + ", tx=" + this.getTx() + ", txPkts=" + this.getTxPkts() + ", txBroadPkts=" + this.getTxBroadPkts() + ", txMultiPkts=" + this.getTxMultiPkts() + ", txRate=" + this.getTxRate() + ", txErrors=" + this.getTxErrors() + ", rx=" + this.getRx() + ", rxPkts=" + this.getRxPkts() + ", rxBroadPkts=" + this.getRxBroadPkts() + ", rxMultiPkts=" + this.getRxMultiPkts() + ", rxErrors=" + this.getRxErrors() + ", rxRate=" + this.getRxRate() + ", stpDiscarding=" + this.getStpDiscarding() + ")";
    }
}
