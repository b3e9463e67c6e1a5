package com.ralmebex.hds;

final class EngineLoader extends Thread {

	private HdsGui gui;

	EngineLoader(HdsGui gui) {

		this.gui = gui;
	}

	@Override
	public final void run() {
		// Runs on its own thread. The engine is assigned before setHdsEnabled(true) is called.
		gui.audioEngine = new BassProcessor();
		gui.setHdsEnabled(true);
	}
}
