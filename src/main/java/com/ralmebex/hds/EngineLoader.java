package com.ralmebex.hds;

final class EngineLoader extends Thread {

	private HdsGui gui;

	EngineLoader(HdsGui gui) {

		this.gui = gui;
	}

	@Override
	public final void run() {
		// Runs on its own thread; HdsGui waits for it before it uses the engine, which starts enabled.
		gui.audioEngine = new BassProcessor();
	}
}
