package com.ralmebex.hds;

final class AsioShutdownThread extends Thread {

    private AsioStream owner;

    AsioShutdownThread(AsioStream parent) {
        owner = parent;
    }

    @Override
    public final void run() {
        owner.logMessage("stoprequest received. Closing AsioDriver");
        // owner.driver is cleared last, so a second run only logs and skips the shutdown.
        if (owner.driver != null) {
            owner.driver.shutdownAndUnloadDriver();
            owner.channels.clear();
            owner.driver = null;
        }
    } // close-sequence
} // end class AsioShutdownThread
