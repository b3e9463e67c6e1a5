package com.ralmebex.hds;

/**
 * Opens the activation dialog; meant to be run on the event dispatch thread.
 */
final class ActivationLauncher implements Runnable {

    /**
     * Opens the activation dialog.
     */
    @Override
    public final void run() {
        ActivationDialog.launch();
    }
}
