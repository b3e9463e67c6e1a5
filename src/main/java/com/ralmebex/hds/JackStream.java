package com.ralmebex.hds;

import java.util.EnumSet;

import org.jaudiolibs.jnajack.Jack;
import org.jaudiolibs.jnajack.JackClient;
import org.jaudiolibs.jnajack.JackException;
import org.jaudiolibs.jnajack.JackOptions;
import org.jaudiolibs.jnajack.JackPort;
import org.jaudiolibs.jnajack.JackPortFlags;
import org.jaudiolibs.jnajack.JackPortType;
import org.jaudiolibs.jnajack.JackProcessCallback;
import org.jaudiolibs.jnajack.JackStatus;

/**
 * Runs the BassProcessor as a JACK client with two input and two output ports. It joins a running
 * server and never starts one; connecting the ports is left to the user.
 */
final class JackStream extends Thread implements JackProcessCallback {

	private BassProcessor host;
	private JackClient client;
	private JackPort[] inputs = new JackPort[2];
	private JackPort[] outputs = new JackPort[2];
	private float sampleRate;

	JackStream(BassProcessor host) {
		this.host = host;
	}

	@Override
	public final synchronized void run() {
		try {
			client = Jack.getInstance().openClient("SoundPimp", EnumSet.of(JackOptions.JackNoStartServer),
					EnumSet.noneOf(JackStatus.class));
			for (int i = 0; i < 2; i++) {
				inputs[i] = client.registerPort("in_" + (i + 1), JackPortType.AUDIO, JackPortFlags.JackPortIsInput);
				outputs[i] = client.registerPort("out_" + (i + 1), JackPortType.AUDIO, JackPortFlags.JackPortIsOutput);
			}
			sampleRate = client.getSampleRate();
			client.setProcessCallback(this);
			client.activate();
			System.out.println("JackStream: client " + client.getName() + " active at " + sampleRate + " Hz");
		} catch (JackException ex) {
			System.out.println("JackStream: could not connect to a JACK server: " + ex.getMessage());
			close();
		}
	}

	@Override
	public final boolean process(JackClient jackClient, int frames) {
		float[][] in = new float[2][frames];
		float[][] out = new float[2][frames];
		for (int i = 0; i < 2; i++) {
			inputs[i].getFloatBuffer().get(in[i]);
		}
		host.process(in, out, frames, sampleRate);
		for (int i = 0; i < 2; i++) {
			outputs[i].getFloatBuffer().put(out[i]);
		}
		return true;
	}

	final synchronized void close() {
		if (client != null) {
			client.deactivate();
			client.close();
			client = null;
		}
	}
}
