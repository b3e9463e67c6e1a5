package com.ralmebex.hds;

import java.util.HashSet;
import java.util.Set;

import com.synthbot.jasiohost.AsioChannel;
import com.synthbot.jasiohost.AsioDriver;
import com.synthbot.jasiohost.AsioDriverListener;

/**
 * Runs the BassProcessor on an ASIO driver: two inputs in, two outputs out, a block per buffer
 * switch.
 */
final class AsioStream extends Thread implements AsioDriverListener {

	private BassProcessor host;
	private String driverName;
	AsioDriver driver;
	Set<AsioChannel> channels = new HashSet<AsioChannel>();
	private AsioChannel[] inputs = new AsioChannel[2];
	private AsioChannel[] outputs = new AsioChannel[2];
	private int bufferSize;
	private float sampleRate;

	AsioStream(BassProcessor host, String driverName) {
		this.host = host;
		this.driverName = driverName;
	}

	/**
	 * Loads the named driver and prepares buffers for its first two inputs and outputs.
	 */
	final void initDriver() {
		driver = AsioDriver.getDriver(driverName);
		driver.addAsioDriverListener(this);
		bufferSize = driver.getBufferPreferredSize();
		sampleRate = (float) driver.getSampleRate();
		for (int i = 0; i < 2; i++) {
			inputs[i] = driver.getChannelInput(i);
			outputs[i] = driver.getChannelOutput(i);
			channels.add(inputs[i]);
			channels.add(outputs[i]);
		}
		driver.createBuffers(channels);
		logMessage("driver " + driverName + " ready, " + bufferSize + " frames at " + sampleRate + " Hz");
	}

	@Override
	public final void run() {
		initDriver();
		driver.start();
	}

	@Override
	public final void bufferSwitch(long systemTime, long samplePosition, Set<AsioChannel> activeChannels) {
		float[][] block = new float[2][bufferSize];
		inputs[0].read(block[0]);
		inputs[1].read(block[1]);
		notifyListeners(block);
	}

	/**
	 * Processes one input block and writes it to the outputs; null, as a reset passes, does nothing.
	 */
	final void notifyListeners(float[][] block) {
		if (block == null) {
			return;
		}
		float[][] out = new float[2][block[0].length];
		host.process(block, out, block[0].length, sampleRate);
		outputs[0].write(out[0]);
		outputs[1].write(out[1]);
	}

	@Override
	public final void resetRequest() {
		new AsioResetThread(this).start();
	}

	final void reset() {
		new AsioShutdownThread(this).start();
	}

	final void openControlPanel() {
		if (driver != null) {
			driver.openControlPanel();
		}
	}

	final void logMessage(String s) {
		System.out.println("AsioStream: " + s);
	}

	final void trace(String s) {
		System.out.println("AsioStream trace: " + s);
	}
}
