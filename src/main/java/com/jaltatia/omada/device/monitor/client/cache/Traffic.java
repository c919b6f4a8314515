/*
 * Mutable counter of byte and packet traffic in both directions, used for per-connection,
 * per-session and total figures. add and addBytes change the receiver in place and return it for
 * chaining, while the static subtract helpers build a new object and log a warning through
 * RealTimeClientTraffic's logger when a byte difference is negative.
 */
package com.jaltatia.omada.device.monitor.client.cache;

class Traffic {
    long download;
    long upload;
    long downPacket;
    long upPacket;

    /**
     * All four counters start at zero.
     */
    public Traffic() {
    }

    public Traffic(long download, long upload) {
        this.download = download;
        this.upload = upload;
    }

    public Traffic(long download, long upload, long downPacket, long upPacket) {
        this.download = download;
        this.upload = upload;
        this.downPacket = downPacket;
        this.upPacket = upPacket;
    }

    Traffic add(Traffic that) {
        this.download += that.download;
        this.upload += that.upload;
        this.upPacket += that.upPacket;
        this.downPacket += that.downPacket;
        return this;
    }

    /**
     * Leaves packet counts untouched, so sessions fed only through this method keep zero packets.
     */
    Traffic addBytes(Traffic that) {
        this.download += that.download;
        this.upload += that.upload;
        return this;
    }

    /**
     * Negative differences are still returned; the warning is the only reaction.
     */
    static Traffic subtractBytes(Traffic a, Traffic b) {
        Traffic r = new Traffic();
        r.download = a.download - b.download;
        r.upload = a.upload - b.upload;
        if (r.download < 0L || r.upload < 0L) {
            RealTimeClientTraffic.log.warn("Negative number exception, download {}, upload {}.",
                    r.download, r.upload);
        }
        return r;
    }

    /**
     * Only the byte differences are checked for sign; packet differences are returned as computed.
     */
    static Traffic subtractAll(Traffic a, Traffic b) {
        Traffic r = new Traffic();
        r.download = a.download - b.download;
        r.upload = a.upload - b.upload;
        r.downPacket = a.downPacket - b.downPacket;
        r.upPacket = a.upPacket - b.upPacket;
        if (r.download < 0L || r.upload < 0L) {
            RealTimeClientTraffic.log.warn("Negative number exception, download {}, upload {}.",
                    r.download, r.upload);
        }
        return r;
    }

    @Override
    public String toString() {
        return "RealTimeClientTraffic.Traffic(download=" + this.download + ", upload="
                + this.upload + ", downPacket=" + this.downPacket + ", upPacket=" + this.upPacket
                + ")";
    }
}
