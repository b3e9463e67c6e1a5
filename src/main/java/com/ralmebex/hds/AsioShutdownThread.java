package com.ralmebex.hds;

final class AsioShutdownThread extends Thread {

    private AsioStream driver;

    AsioShutdownThread(AsioStream parent) {
        driver = parent;
    }

    @Override
    public final void run() {
        driver.logMessage("stoprequest received. Closing AsioDriver");
        // driver.driver is cleared last, so a second run only logs and skips the shutdown.
        if (driver.driver != null) {
            driver.driver.shutdownAndUnloadDriver();
            driver.channels.clear();
            driver.driver = null;
        }
    } // close-sequence
} // end class AsioShutdownThread
