package com.ralmebex.support;

import java.io.File;

/**
 * Loads the ASIO host library that lies beside the program's jar on Windows.
 */
public final class NativeLoader {

    public static void load() {
        if (!System.getProperty("os.name").toLowerCase().startsWith("windows")) {
            return;
        }
        try {
            File folder = new File(new SystemInfo().getJarLocation().toURI()).getParentFile();
            File dll = new File(folder, SystemInfo.is64Bit() ? "jasiohost64.dll" : "jasiohost32.dll");
            if (dll.exists()) {
                System.load(dll.getAbsolutePath());
            }
        } catch (Exception | UnsatisfiedLinkError ex) {
            System.out.println("NativeLoader: ASIO host library not loaded: " + ex);
        }
    }
}
