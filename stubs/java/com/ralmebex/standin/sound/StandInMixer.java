/*
 * Stand-in sound device for Java Sound, for machines without a sound card. See README.
 * A mixer that offers one kind of line, capture or playback, in 16-bit stereo PCM at 44.1 kHz.
 */
package com.ralmebex.standin.sound;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

final class StandInMixer extends NoControlsLine implements Mixer {

    static final AudioFormat FORMAT = new AudioFormat(44100f, 16, 2, true, false);

    private final Mixer.Info info;
    private final Class<?> lineClass;
    private final DataLine.Info lineInfo;

    StandInMixer(Mixer.Info info, Class<?> lineClass) {
        this.info = info;
        this.lineClass = lineClass;
        this.lineInfo = new DataLine.Info(lineClass, FORMAT);
    }

    @Override
    public Mixer.Info getMixerInfo() {
        return info;
    }

    private boolean isCapture() {
        return lineClass == TargetDataLine.class;
    }

    @Override
    public Line.Info[] getSourceLineInfo() {
        return isCapture() ? new Line.Info[0] : new Line.Info[] { lineInfo };
    }

    @Override
    public Line.Info[] getTargetLineInfo() {
        return isCapture() ? new Line.Info[] { lineInfo } : new Line.Info[0];
    }

    @Override
    public Line.Info[] getSourceLineInfo(Line.Info wanted) {
        return isLineSupported(wanted) ? getSourceLineInfo() : new Line.Info[0];
    }

    @Override
    public Line.Info[] getTargetLineInfo(Line.Info wanted) {
        return isLineSupported(wanted) ? getTargetLineInfo() : new Line.Info[0];
    }

    @Override
    public boolean isLineSupported(Line.Info wanted) {
        if (!wanted.getLineClass().isAssignableFrom(lineClass)) {
            return false;
        }
        return !(wanted instanceof DataLine.Info) || ((DataLine.Info) wanted).isFormatSupported(FORMAT);
    }

    @Override
    public Line getLine(Line.Info wanted) throws LineUnavailableException {
        if (!isLineSupported(wanted)) {
            throw new IllegalArgumentException("not supported by " + info.getName() + ": " + wanted);
        }
        return new StandInLine(lineInfo, isCapture());
    }

    @Override
    public int getMaxLines(Line.Info wanted) {
        return isLineSupported(wanted) ? AudioSystem.NOT_SPECIFIED : 0;
    }

    /**
     * Both line lists stay empty even while lines from this mixer are open, unlike a real mixer,
     * which lists its open lines.
     */
    @Override
    public Line[] getSourceLines() {
        return new Line[0];
    }

    @Override
    public Line[] getTargetLines() {
        return new Line[0];
    }

    @Override
    public void synchronize(Line[] lines, boolean maintainSync) {
        throw new IllegalArgumentException("the stand-in mixer does not synchronize lines");
    }

    @Override
    public void unsynchronize(Line[] lines) {
    }

    @Override
    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
        return false;
    }

    @Override
    public Line.Info getLineInfo() {
        return new Line.Info(Mixer.class);
    }

    /**
     * Opening and closing do nothing and isOpen always reports true, whereas a real mixer reports
     * closed until it is opened.
     */
    @Override
    public void open() {
    }

    @Override
    public void close() {
    }

    @Override
    public boolean isOpen() {
        return true;
    }
}
