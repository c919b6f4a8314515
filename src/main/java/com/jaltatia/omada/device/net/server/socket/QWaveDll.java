/*
 * JNA binding to the Windows qwave library, declaring the two calls used to create a QoS handle
 * and add a socket to a flow, plus the QOS_VERSION structure passed by pointer to the first call.
 */
package com.jaltatia.omada.device.net.server.socket;

import com.sun.jna.Native;
import com.sun.jna.Structure;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.StdCallLibrary;
import com.jaltatia.omada.common.obfuscate.KeepClass;

import java.util.ArrayList;
import java.util.List;

@KeepClass
public interface QWaveDll extends StdCallLibrary {
    /**
     * The library is loaded when the interface is first initialised; Native.load throws if qwave
     * cannot be found.
     */
    QWaveDll INSTANCE = Native.load("qwave", QWaveDll.class);

    boolean QOSCreateHandle(QWaveDll.QOS_VERSION.ByReference pVersion, WinNT.HANDLEByReference pHandle);

    boolean QOSAddSocketToFlow(WinNT.HANDLE hFlow, int socket, Structure.ByReference destAddress, int trafficType,
            int flags, IntByReference bufSize);

    @KeepClass
    class QOS_VERSION extends Structure {
        /**
         * JNA lays out the native structure in this order, so it must match the field names below
         * exactly.
         */
        protected List<String> getFieldOrder() {
            List<String> list = new ArrayList<>();
            list.add("MajorVersion");
            list.add("MinorVersion");
            return list;
        }

        public WinDef.USHORT MajorVersion;
        public WinDef.USHORT MinorVersion;

        /**
         * Implementing Structure.ByReference makes JNA pass the structure as a pointer, which
         * QOSCreateHandle expects.
         */
        @KeepClass
        public static class ByReference extends QWaveDll.QOS_VERSION implements Structure.ByReference {

        }
    }
}
