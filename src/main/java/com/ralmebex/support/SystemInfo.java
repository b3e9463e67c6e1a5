package com.ralmebex.support;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Scanner;

/**
 * Facts about the running program and its machine.
 */
public final class SystemInfo {

    /**
     * True when the Java runtime itself is 64-bit, whatever the operating system is.
     */
    public static boolean is64Bit() {
        String model = System.getProperty("sun.arch.data.model");
        if (model != null) {
            return model.equals("64");
        }
        return System.getProperty("os.arch").contains("64");
    }

    /**
     * The jar, or the classes folder, that holds the program.
     */
    public URL getJarLocation() throws FileNotFoundException, URISyntaxException {
        URL location = SystemInfo.class.getProtectionDomain().getCodeSource().getLocation();
        if (location == null) {
            throw new FileNotFoundException("the program's location is unknown");
        }
        return location;
    }

    /**
     * The file's first whitespace-separated token, or "" for an empty file.
     */
    public static String readFirstToken(File file) throws FileNotFoundException {
        try (Scanner scanner = new Scanner(file)) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }
}
