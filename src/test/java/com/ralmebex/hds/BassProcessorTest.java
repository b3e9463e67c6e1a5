package com.ralmebex.hds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BassProcessorTest {

    private static final int N = 64;

    /** An impulse on the left channel only. */
    private static float[][] impulse() {
        float[][] in = new float[2][N];
        in[0][0] = 0.5f;
        return in;
    }

    private static float[][] run(BassProcessor processor, float[][] in) {
        float[][] out = new float[2][N];
        processor.process(in, out, N, 44100);
        return out;
    }

    @Test
    void enabledFeedsAnInvertedEchoOfEachChannelIntoTheOther() {
        BassProcessor processor = new BassProcessor();
        processor.setOutputLevel(0.5f);
        float[][] out = run(processor, impulse());
        assertEquals(0.25f, out[0][0], 1e-6f);
        assertEquals(0f, out[1][0]);
        assertEquals(0f, out[1][1]);
        // The default delay is two samples, and the echo comes back inverted.
        assertTrue(out[1][2] < 0f);
    }

    @Test
    void reportsTheFeedbackItStartsWith() {
        BassProcessor processor = new BassProcessor();
        assertEquals(0.64f, processor.getParameter(1));
        assertEquals("-3.9", processor.getParameterText(1));
    }

    @Test
    void disabledPassesTheInputTimesTheVolumeTrimmed() {
        BassProcessor processor = new BassProcessor();
        processor.setEnabled(false);
        processor.setOutputLevel(0.5f);
        float[][] out = run(processor, impulse());
        assertEquals(0.5f * 0.5f * 0.85f, out[0][0], 1e-6f);
        for (int i = 0; i < N; i++) {
            assertEquals(0f, out[1][i]);
        }
    }

    @Test
    void crossfeedFiltersTheDirectSignal() {
        BassProcessor plain = new BassProcessor();
        BassProcessor crossfed = new BassProcessor();
        crossfed.setCrossfeed(true);
        assertNotEquals(run(plain, impulse())[0][0], run(crossfed, impulse())[0][0]);
    }

    @Test
    void bypassAppliesOnlyTheVolumeAndKeepsTheDelayLine() {
        BassProcessor processor = new BassProcessor();
        processor.setOutputLevel(0.5f);
        float[][] out = new float[2][N];
        processor.processBypass(impulse(), out, N);
        assertEquals(0.25f, out[0][0], 1e-6f);
        assertEquals(0f, out[1][2]);
        // The echo that bypass did not write into the delay line is not there afterwards either.
        assertEquals(0f, run(processor, new float[2][N])[1][2]);
    }
}
