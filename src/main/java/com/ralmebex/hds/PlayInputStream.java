/*
 * Captures audio from an input line, passes each block through host.process and plays the result
 * on an output line, on its own thread. setAudioLines has to run first: it opens and starts the
 * capture line, looks up the playback line and sets linesReady. run then opens the playback line
 * and loops: it reads up to 32 frames, decodes the bytes into per-channel floats and hands them to
 * host.process. It then encodes the shared outBuffer back to bytes and writes them out.
 * closeAudioLines stops or closes the lines, depending on platform flags.
 */
package com.ralmebex.hds;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

import com.ralmebex.support.MessageDialog;

public class PlayInputStream extends Thread {

    private BassProcessor host;
    private TargetDataLine inputLine;
    private SourceDataLine outputLine;
    /**
     * Set only in setAudioLines; when false, run returns without touching any line.
     */
    private boolean linesReady = false;
    private Mixer.Info outputMixerInfo;
    private Mixer.Info inputMixerInfo;
    private AudioInputStream inputStream;
    /**
     * Replaced in setAudioLines by the capture stream's format, which run then uses for the
     * playback line, decoding and encoding.
     */
    private AudioFormat format = AppConstants.audioFormat;

    private int channelCount;
    private int frameSize;

    public PlayInputStream(BassProcessor parent) {
        host = parent;
    }

    /**
     * With autoSelect false, the capture line comes from inputInfo's mixer and the playback line
     * from outputInfo's. With autoSelect true, both infos are ignored and the system default lines
     * are used.
     */
    public final void setAudioLines(Mixer.Info inputInfo, Mixer.Info outputInfo, boolean autoSelect) {

        // Kept even when autoSelect is true, though the default-line path ignores them.
        inputMixerInfo = inputInfo;
        outputMixerInfo = outputInfo;


        try {
//            Start Input (target data line)
            DataLine.Info dataLineInfo = new DataLine.Info(TargetDataLine.class, format);
            // AudioSystem.getLine throws IllegalArgumentException when no matching line exists;
            // the broad catch below handles that with the dialog.
            if (autoSelect) {
                inputLine = (TargetDataLine) AudioSystem.getLine(dataLineInfo);
                System.out.println("PlayInputStream.setAudioLines: INPUT mixer autoselected");
            } else {
                inputLine = (TargetDataLine) AudioSystem.getMixer(inputMixerInfo).getLine(dataLineInfo);
            }
            // Set up the INPUT to be recorded:
            //

            linesReady = true;
            // linesReady was set true just before this call and the catch sets it false, so it
            // stays true only if open succeeds.
            inputLine.open(format);
        } catch (Exception ex) {
            Logger.getLogger(HdsGui.class.getName()).log(Level.SEVERE, null, ex);

            // ^ ALERT USER ^
            //
            String msg1 = "Could not connect via Java Audio Engine.";
            String msg2 = " ";
            String msg3 = "1. Verify that only one SoundPimp app is running";
            String msg4 = "2. Verify physical connections as relevant";
            String msg5 = "3. Try to reset audio via the SoundPimp dashboard";
            String msg6 = " ";

            MessageDialog.showMessage(new String[] {msg1,msg2,msg3,msg4,msg5,msg6}, "SoundPimp error message");

            //
            // ^ END USER ALERT ^

            linesReady = false;
            // Returns before the playback line is looked up, so outputLine keeps whatever it held
            // before.
            return;
        }

        try {
            // AudioInputStream reads only whole frames, which keeps numBytesRead a multiple of
            // frameSize in run.
            inputStream = new AudioInputStream(inputLine);// set up the audio stream to accept input
        } catch (Exception ex) {
            ex.printStackTrace();
            linesReady = false;
            return;
        }

        // The stream takes the line's format, so channelCount and frameSize match what run reads.
        format = inputStream.getFormat(); //to do: should this be set?
        channelCount = format.getChannels();
        frameSize = format.getFrameSize();

        inputLine.start();
        System.out.println("PlayInputStream.setAudioLines: INPUT line started, format: " + format);


        try { // Start Output (source data line)
            DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);

            if (autoSelect) {
                // AudioSystem.getLine throws IllegalArgumentException when no line matches; the
                // catch below takes only LineUnavailableException, so that also reaches the
                // caller.
                outputLine = (SourceDataLine) AudioSystem.getLine(info);
                System.out.println("PlayInputStream.setAudioLines: OUTPUT mixer auto selected");
            } else {
                Mixer mixer = AudioSystem.getMixer(outputMixerInfo);

                //here, make sure source line is supported
                // An unsupported line is only reported here. mixer.getLine then throws
                // IllegalArgumentException, which this try does not catch, so it reaches the
                // caller.
                if (!mixer.isLineSupported(info)) {
                    System.out.println("PlayInputStream.setAudioLines: OUTPUT LINE not supported: " + outputMixerInfo.getName());
                }
                outputLine = (SourceDataLine) mixer.getLine(info);
                System.out.println("PlayInputStream.setAudioLines: OUTPUT mixer manually selected, format: " + outputLine.getFormat());
            }

        } catch (LineUnavailableException ex) {
            Logger.getLogger(HdsGui.class.getName()).log(Level.SEVERE, null, ex);
            // The capture line opened above stays open and started; with linesReady false, run
            // will not read from it.
            linesReady = false;
        }


    }

    @Override
    public void run() {

        try {

            if (linesReady) {
                try {
                    // If open fails, the error is only logged and the isOpen check below keeps the
                    // loop from running.
                    outputLine.open(format);
                } catch (LineUnavailableException ex) {
                    Logger.getLogger(PlayInputStream.class.getName()).log(Level.SEVERE, null, ex);
                }
                outputLine.start();

                // Room for 32 frames; for 16-bit stereo, frameSize is 4, so 128 bytes.
                byte[] inputByteBuffer = new byte[32 * frameSize];
                float[][] outBuffer = null;

                // The same 32-frame array serves as outBuffer on every pass, so the encoder reads
                // whatever host.process leaves in it.
                float[][] inputSamples = new float[channelCount][32];
                // Primed to 1 so the loop is entered once; it ends when a read returns 0 or -1.
                int numBytesRead = 1;
                int line_bufferSize = 32;

                if (outputLine.isOpen()) {

                    //loop until dataLine is closed
                    while (numBytesRead > 0) {

                        // A read of -1 gives nFrames = -1 / frameSize = 0, so decoding runs on
                        // empty arrays, host.process still gets nFrames 0, the write is skipped
                        // and the loop then ends.
                        numBytesRead = inputStream.read(inputByteBuffer, 0, inputByteBuffer.length);

                        //
                        //START INPUT DECODING FOLLOWED BY PROCESSING, THEN OUTPUT DATA CONVERSION TO BYTE BUFFER

                        //create input variables; a short read, e.g. while the line stops, gives fewer frames
                        int nFrames = numBytesRead / frameSize;
                        byte[] inBuffer = inputByteBuffer;

                        //Decoding inputByteBuffer into float[][] decoded; the processed signal goes to outBuffer
                        outBuffer = inputSamples;
                        int chans = format.getChannels();
                        int sampleSizeBits = format.getSampleSizeInBits();

                        // get info from format.
                        int bytesPerVal = sampleSizeBits / 8;
                        // Shadows the field of the same name; for PCM it is the same value, e.g. 2
                        // bytes times 2 channels = 4.
                        int frameSize = bytesPerVal * chans;
                        boolean bLittleEndian = !format.isBigEndian();
                        // 2^bits, e.g. 65536 for 16 bits, so 16-bit values from -32768 to 32767
                        // map to -0.5 up to just under 0.5.
                        float maxVal = (float) Math.pow(2, sampleSizeBits);

                        // a new buffer is allocated for every block
                        float[][] decoded = new float[chans][nFrames];

                        // Byte offset of the current frame; channel c's sample starts c *
                        // bytesPerVal bytes into it, as samples are interleaved by frame.
                        int whichByte = 0;
                        int smp;

                        switch (sampleSizeBits) {
                            case 24:
                                if (bLittleEndian) {
                                    for (int f = 0; f < nFrames; f++) {
                                        for (int c = 0; c < chans; c++) {
                                            int b1 = inBuffer[whichByte + (c * bytesPerVal)] & 0xFF;
                                            int b2 = inBuffer[whichByte + (c * bytesPerVal) + 1] & 0xFF;
                                            // Only the top byte is left unmasked, so its sign
                                            // extends through the int: bytes 00 00 80 give -128 <<
                                            // 16 = -8388608, and -8388608 / 16777216 = -0.5.
                                            int b3 = inBuffer[whichByte + (c * bytesPerVal) + 2];
                                            smp = b1 | b2 << 8 | b3 << 16;
                                            decoded[c][f] = ((smp) / maxVal);
                                        }
                                        whichByte += frameSize;
                                    }
                                } else {
                                    for (int f = 0; f < nFrames; f++) {
                                        for (int c = 0; c < chans; c++) {
                                            // Big-endian order puts the top, sign-carrying byte
                                            // first and the lowest byte last.
                                            int b3 = inBuffer[whichByte + (c * bytesPerVal)];
                                            int b2 = (inBuffer[whichByte + (c * bytesPerVal) + 1] & 0xFF) << 8;
                                            int b1 = inBuffer[whichByte + (c * bytesPerVal) + 2] & 0xFF;
                                            smp = b1 | b2 | b3 << 16;
                                            decoded[c][f] = ((smp) / maxVal);
                                        }
                                        whichByte += frameSize;
                                    }
                                }
                                // 24-bit input is not passed on for processing
                                decoded = null;
                                break;

                            case 16:
                                if (bLittleEndian) {
                                    for (int f = 0; f < nFrames; f++) {
                                        for (int c = 0; c < chans; c++) {
                                            int b2 = inBuffer[whichByte + (c * bytesPerVal)] & 0xFF;
                                            // The high byte keeps its sign while the low byte is
                                            // masked: bytes 00 C0 give -64 << 8 = -16384, and
                                            // -16384 / 65536 = -0.25.
                                            int b1 = inBuffer[whichByte + (c * bytesPerVal) + 1] << 8;
                                            smp = b1 | b2;
                                            decoded[c][f] = (smp / maxVal);
                                        }
                                        whichByte += frameSize;
                                    }
                                } else {
                                    for (int f = 0; f < nFrames; f++) {
                                        for (int c = 0; c < chans; c++) {
                                            // Same sign handling as above, with the high byte
                                            // first.
                                            int b1 = inBuffer[whichByte + (c * bytesPerVal)] << 8;
                                            int b2 = inBuffer[whichByte + (c * bytesPerVal) + 1] & 0xFF;
                                            smp = b1 | b2;
                                            decoded[c][f] = (smp / maxVal);
                                        }
                                        whichByte += frameSize;
                                    }
                                }
                                break;
                            default:
                                // Any size other than 16 or 24 bits gives host.process no decoded
                                // data.
                                decoded = null;
                        }


                        //
                        //END INPUT DECODING, START NODE PROCESSING

                        host.process(decoded, outBuffer, nFrames, format.getSampleRate());

                        //
                        //END NODE PROCESSING, START DATA CONVERSION AND OUTPUT TO INPUT BYTE BUFFER

                        //now convert data and stream to output.
                        nFrames = line_bufferSize;

                        // nFrames was reset to 32 just above, so this always holds a full 32-frame
                        // block to match outBuffer: for 16-bit stereo, 32 * 2 * 2 = 128 bytes.
                        byte[] tempbuffer = new byte[nFrames * (sampleSizeBits / 8) * chans];
                        bLittleEndian = !format.isBigEndian();
                        // Same 2^bits scale as decoding, so a decoded 16-bit value comes back
                        // unchanged: 16384 decodes to 0.25 and re-encodes to 16384, bytes 00 40
                        // little-endian. Louder samples are clipped to the range 16 bits hold on
                        // this scale, -0.5 to 0.5 - 1 / maxVal.
                        maxVal = (float) Math.pow(2, sampleSizeBits);

                        // Restarts at 0 and advances one sample at a time; with interleaved frames
                        // this yields the same layout the decoder read.
                        whichByte = 0;
                        float sample = 0;
                        float signal;
                        switch (sampleSizeBits) {
                            case 24:
                                // 24-bit output leaves tempbuffer all zeros, so those bytes are
                                // silence.
                                break;

                            case 16:
                                if (bLittleEndian) {
                                    for (int f = 0; f < nFrames; f++) {
                                        for (int c = 0; c < chans; c++) {
                                            sample = outBuffer[c][f];

                                            // A sample of 0.7 clamps to 0.5 - 1 / 65536, which
                                            // times 65536 rounds to 32767, written as bytes FF 7F.
                                            signal = Math.min(0.5f - 1 / maxVal, Math.max(-0.5f, sample));
                                            // The byte cast keeps the low 8 bits; shifting right
                                            // by 8 first keeps the next 8.
                                            tempbuffer[whichByte] = (byte) Math.round(signal * maxVal);
                                            tempbuffer[whichByte + 1] = (byte) (Math.round(signal * maxVal) >> 8);
                                            whichByte += bytesPerVal;
                                        }
                                    }
                                } else {
                                    for (int f = 0; f < nFrames; f++) {
                                        for (int c = 0; c < chans; c++) {
                                            sample = outBuffer[c][f];

                                            signal = Math.min(0.5f - 1 / maxVal, Math.max(-0.5f, sample));
                                            tempbuffer[whichByte] = (byte) (Math.round(signal * maxVal) >> 8);
                                            tempbuffer[whichByte + 1] = (byte) Math.round(signal * maxVal);
                                            whichByte += bytesPerVal;
                                        }
                                    }
                                }
                                break;
                            default:
                                // For other sizes the next read and write get a null buffer.
                                tempbuffer = null;
                        }

                        // The next read fills this new buffer; for 16 bits its length equals the
                        // first buffer's, 32 * frameSize.
                        inputByteBuffer = tempbuffer;

                        //
                        //END DATA CONVERSION, PLAY TO OUTPUT

                        if (numBytesRead >= 0) {
                            // A closed line is only reported; the write is still attempted.
                            if (!outputLine.isOpen()) {
                                System.out.println("source line NOT OPEN ! " + numBytesRead);
                            }
                            // Writes numBytesRead bytes, as many frames as were read: 64 bytes
                            // read from 16-bit stereo input send the first 16 of the 32 encoded
                            // frames. SourceDataLine.write blocks until the line has taken all the
                            // bytes, which paces the loop.
                            outputLine.write(inputByteBuffer, 0, numBytesRead);
                        }
                    } //end while dataLine not @end
                } else {
                    System.out.println("PlayInputStream.playAudioInput: source line NOT OPEN, could not WRITE data ! ");

                }
            }
        } catch (Exception ex) {
            // Any exception, including one from decoding or writing, ends the thread after
            // logging; the lines are not closed here.
            java.util.logging.Logger.getLogger(PlayInputStream.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Adds nothing to Thread.start; a second call still throws IllegalThreadStateException.
     */
    @Override
    public void start() {
        // start thread
        super.start();
    }

    /**
     * When neither isMac nor isLinux is set, both lines are closed and stopped. With isMac, both
     * are only stopped. With isLinux, only the capture line is stopped and the playback line is
     * left as is. If setAudioLines never obtained a line, the NullPointerException is caught and
     * the Could Not Close message printed.
     */
    public final void closeAudioLines() {
        //input
        try {
            if (inputLine.isOpen()) {
                if (!(AppConstants.isMac || AppConstants.isLinux)) { //input line requires regular functionality (see else)
                    inputLine.close();
                } else {
                    System.out.println("cannot close TL lines on osx/lin; must stop lines, see PlayInputStream.closeAudioLines");
                }
                System.out.println("PlayInputStream.closeAudioLines: About to stop TL lines...");
                inputLine.stop(); //required on osx/lin to get out of loop
                System.out.println("PlayInputStream.closeAudioLines: TL Lines stopped...");

            }
        } catch (Exception ex) {
            System.out.println("PlayInputStream.closeAudioLines: Could Not Close TL lines");
        }

        if (!AppConstants.isLinux) {
            try {
                if (outputLine.isOpen()) {
                    // drain blocks until the queued data has played, so the last block is heard
                    // before the line stops.
                    outputLine.drain();
                    // Inside this branch isLinux is already false, so only isMac decides.
                    if (!(AppConstants.isMac || AppConstants.isLinux)) {
                        outputLine.close();
                    } else {
                        System.out.println("cannot close SL lines on osx/lin; must stop lines, see PlayInputStream.closeAudioLines");
                    }
                    outputLine.stop();
                }
            } catch (Exception ex) {
                System.out.println("PlayInputStream.closeAudioLines: Could Not Close SL lines");
            }
        }//end if linux
        System.out.println(" finished closing lines");
    }
}
