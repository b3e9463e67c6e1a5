package com.ralmebex.dsp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BiquadFilterTest {

    private static final int RATE = 44100;

    private static float[] sine(double frequency, int count) {
        float[] s = new float[count];
        for (int i = 0; i < count; i++) {
            s[i] = (float) Math.sin(2 * Math.PI * frequency * i / RATE);
        }
        return s;
    }

    /** Peak amplitude over the second half, once the filter has settled. */
    private static double gain(BiquadFilter filter, double frequency) {
        float[] s = sine(frequency, RATE);
        filter.process(s, s, s.length);
        double peak = 0;
        for (int i = s.length / 2; i < s.length; i++) {
            peak = Math.max(peak, Math.abs(s[i]));
        }
        return peak;
    }

    private static BiquadFilter lowPass() {
        BiquadFilter filter = new BiquadFilter(RATE);
        filter.setMode(BiquadFilter.LOW_PASS);
        filter.setFrequency(121);
        filter.setQ(1.04);
        return filter;
    }

    @Test
    void lowPassPassesBassAndCutsTreble() {
        assertEquals(1.0, gain(lowPass(), 50), 0.15);
        assertTrue(gain(lowPass(), 10000) < 0.001);
    }

    @Test
    void peakingBandChangesItsCentreByItsGain() {
        BiquadFilter cut = new BiquadFilter(RATE);
        cut.setMode(BiquadFilter.PEAKING);
        cut.setParams(10944, -16f, 1.0f);
        assertEquals(Math.pow(10, -16 / 20.0), gain(cut, 10944), 0.01);
        BiquadFilter boost = new BiquadFilter(RATE);
        boost.setMode(BiquadFilter.PEAKING);
        boost.setParams(1000, 6f, 1.0f);
        assertEquals(Math.pow(10, 6 / 20.0), gain(boost, 1000), 0.02);
        assertEquals(1.0, gain(boost, 20000), 0.05);
    }

    @Test
    void stateCarriesOverBetweenBlocks() {
        float[] signal = sine(300, 256);
        float[] whole = new float[256];
        lowPass().process(signal, whole, 256);
        BiquadFilter split = lowPass();
        float[] first = new float[128];
        float[] second = new float[128];
        split.process(java.util.Arrays.copyOfRange(signal, 0, 128), first, 128);
        split.process(java.util.Arrays.copyOfRange(signal, 128, 256), second, 128);
        assertArrayEquals(java.util.Arrays.copyOfRange(whole, 128, 256), second, 1e-6f);
    }
}
