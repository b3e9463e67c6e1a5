/*
 * Stand-in sound device for Java Sound, for machines without a sound card. See README.
 * Only while the system property hds.standin.input names a file does it offer two mixers: a
 * capture mixer that reads that file, and "Speakers (stand-in)" that appends what is played to
 * the file named by hds.standin.output.
 */
package com.ralmebex.standin.sound;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

public final class StandInMixerProvider extends MixerProvider {

    /** Mixer.Info compares by identity, so each mixer keeps one fixed Info. */
    private static final class Info extends Mixer.Info {
        Info(String name, String description) {
            super(name, "stand-in", description, "1.0");
        }
    }

    static final Mixer.Info CAPTURE = new Info("Capture (stand-in)", "reads the file named by hds.standin.input");
    static final Mixer.Info PLAYBACK = new Info("Speakers (stand-in)", "appends to the file named by hds.standin.output");

    @Override
    public Mixer.Info[] getMixerInfo() {
        if (System.getProperty("hds.standin.input") == null) {
            return new Mixer.Info[0];
        }
        return new Mixer.Info[] { CAPTURE, PLAYBACK };
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (System.getProperty("hds.standin.input") != null) {
            if (info == CAPTURE) {
                return new StandInMixer(CAPTURE, TargetDataLine.class);
            }
            if (info == PLAYBACK) {
                return new StandInMixer(PLAYBACK, SourceDataLine.class);
            }
        }
        throw new IllegalArgumentException("not a stand-in mixer: " + info);
    }
}
