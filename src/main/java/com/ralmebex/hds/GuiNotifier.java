package com.ralmebex.hds;

/**
 * Builds the dashboard; meant to be run on the event dispatch thread once the licence check has passed.
 */
final class GuiNotifier implements Runnable {

	@Override
	public final void run() {
		HdsGui.createGui("SoundPimp Audio Enhancer");
	}
}
