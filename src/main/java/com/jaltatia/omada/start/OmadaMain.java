/*
 * Windows entry point: sets eap.home from the location of the running code, starts log watching
 * and runs the bootstrap, registering a shutdown hook for it.
 */
package com.jaltatia.omada.start;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.common.util.SystemUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

@KeepClass
public class OmadaMain {

    public static void main(String[] args) throws Exception {
        System.setProperty("eap.home", getMyDIR() + File.separator + "..");
        LogConfigWatcher.startWatching();
        if (SystemUtil.isWindows()) {
            startBootstrap();
        } else {
            System.err.println("Error: system is not windows, should not call this founction");
        }
    }
    /**
     * Returns the directory containing the code source. A '+' is escaped as %2B before decoding
     * because URLDecoder turns '+' into a space; e.g. "/C:/My%20App/a+b/lib/app.jar" decodes to
     * "/C:/My App/a+b/lib/app.jar" and yields its parent lib directory. On a decode failure the
     * undecoded path is used.
     */
    public static String getMyDIR() {
        String path = OmadaMain.class.getProtectionDomain()
                .getCodeSource().getLocation().getFile();
        // 处理中文路径以及空格等的问题
        try {
            path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.err.println("Encoding is invalid.");
            e.printStackTrace();
        }
        return new File(path).getParentFile().getAbsolutePath();
    }


    private static void startBootstrap() throws Exception {
        OmadaBootstrap bootstrap = new OmadaBootstrap();
        Runtime.getRuntime().addShutdownHook(new BootstrapShutdownHook(bootstrap));
        int result = bootstrap.startController();
        // Unlike the Linux entry point, a failed start just returns without System.exit and skips
        // the startup tasks.
        if (result == 0) {

            bootstrap.runStartupTasks();
        }
    }


}
