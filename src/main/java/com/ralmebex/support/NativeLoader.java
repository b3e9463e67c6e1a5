package com.ralmebex.support;

import java.io.File;

import com.ralmebex.hds.AppConstants;

/**
 * Loads the ASIO host library that lies beside the program's jar on Windows, the same file that
 * AudioSetup looks for.
 */
public final class NativeLoader {

    public static void load() {
        if (!AppConstants.isWindows) {
            return;
        }
        try {
            File folder = new File(new SystemInfo().getJarLocation().toURI()).getParentFile();
            File dll = new File(folder, AppConstants.is64Bit ? "jasiohost64.dll" : "jasiohost32.dll");
            if (dll.exists()) {
                System.load(dll.getAbsolutePath());
            }
        } catch (Exception | UnsatisfiedLinkError ex) {
            System.out.println("NativeLoader: ASIO host library not loaded: " + ex);
        }
    }
}
