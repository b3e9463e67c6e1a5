/*
 * Processes stereo blocks by adding a cross-coupled, sign-inverted feedback delay: each channel's
 * delay buffer is fed from the other channel's delayed signal plus either its input or its
 * filtered bass. Peaking filters can shape the input first, and with processing disabled the input
 * is only scaled. Parameters go in by index through setParameter and come back through
 * getParameter and getParameterText. The delay buffers and writeIndex persist across process
 * calls, so consecutive blocks continue one delay line.
 */
package com.ralmebex.hds;

import java.text.DecimalFormat;

import com.ralmebex.dsp.BiquadFilter;

public class BassProcessor {

	private boolean enabled;
	private float delayTime;
	/**
	 * Scales delay time to samples in setDelayTime as delayTime × (delayRange − 1), so the default
	 * time 0.25 gives 0.25 × 9 = 2.25 samples.
	 */
	private int delayRange;

	private float feedback;
	private float outputLevel;

	private int bufferSize;

	private float[] leftBuffer;

	private float[] rightBuffer;

	private BiquadFilter lowLeft, lowRight, bandLeft, bandRight, crossLeft, crossRight;

	private int writeIndex;

	private int sampleRate;
	private float delaySamples;

	private float mix;
	private int mixPercent;
	/**
	 * While program is 0, DEFAULTS[0] tracks the last delay time and levels[0] the last feedback.
	 * getParameter returns these slots for indices 0 and 1, and getParameterText uses levels[0]
	 * for index 1.
	 */
	private final float[] DEFAULTS = { 0.4f, 0.3f, 0.25f, 0.25f };
	private final float[] levels = { 0.68f, 0.64f, 0.8f, 0.73f };
	private int program;
	private int stageCount;
	private EmptyHolder[] stages;

	private boolean crossfeed;
	private boolean widen;

	private int mode;
	private boolean filterEnabled;

	private int cutoffHz;

	private int bassFrequency = 121;
	/**
	 * Once stop() sets this, process returns before writing any output, and nothing in this class
	 * clears it.
	 */
	private boolean stopped = false;

	private boolean ready;

	private DecimalFormat format = new DecimalFormat("####0");

	private HdsGui gui = null;

	public BassProcessor() {
		super();
		initialize();
	}

	/**
	 * Sets defaults and builds all six filters at 44100 Hz. setDelayTime and setFeedback run while
	 * program is still 0, so they also seed DEFAULTS[0] and levels[0].
	 */
	@SuppressWarnings("hiding")
	private void initialize() {
		delayRange = 10;
		writeIndex = 0;
		delaySamples = 2.0f;
		sampleRate = 44100;
		bufferSize = 4096;
		leftBuffer = new float[bufferSize];
		rightBuffer = new float[bufferSize];
		for (int i = 0; i < this.bufferSize; i++) {
			this.leftBuffer[i] = 0.0f;
			this.rightBuffer[i] = 0.0f;
		}
		stageCount = 4;
		stages = new EmptyHolder[stageCount];
		for (int j = 0; j <= this.stageCount - 1; j++) {
			this.stages[j] = new EmptyHolder();
		}
		program = 0;
		setDelayTime(0.25f);
		setFeedback(0.64f);
		outputLevel = 0.7f;
		mode = 1;
		mix = 0.96f;
		cutoffHz = 22;
		enabled = true;
		crossfeed = false;
		widen = true;
		filterEnabled = true;
		ready = false;
		lowLeft = new BiquadFilter(sampleRate);
		this.lowLeft.setMode(BiquadFilter.LOW_PASS);
		this.lowLeft.setFrequency( mixPercent );
		this.lowLeft.setQ(1.04D);
		lowRight = new BiquadFilter(sampleRate);
		this.lowRight.setMode(BiquadFilter.LOW_PASS);
		this.lowRight.setFrequency( mixPercent );
		this.lowRight.setQ(1.04D);
		bandLeft = new BiquadFilter(sampleRate);
		this.bandLeft.setMode(BiquadFilter.PEAKING);
		bandRight = new BiquadFilter(sampleRate);
		this.bandRight.setMode(BiquadFilter.PEAKING);
		crossLeft = new BiquadFilter(sampleRate);
		this.crossLeft.setMode(BiquadFilter.PEAKING);
		crossRight = new BiquadFilter(sampleRate);
		this.crossRight.setMode(BiquadFilter.PEAKING);		
	}

	@SuppressWarnings("unused")
	public final void setGui(HdsGui hdsgui) {
		this.gui = hdsgui;
	}

	public final void setEnabled(boolean enab) {
		enabled = enab;
	}

	public final boolean getEnabled() {
		return enabled;
	}

	public final void setCrossfeed(boolean cross) {

		crossfeed = cross;
	}

	public final void setDelaySamples(float d) {
		delaySamples = (int) d;
	}

	public final void stop() {
		stopped = true;
	}

	/**
	 * Formats a parameter for display and turns a comma decimal separator into a dot, so comma
	 * locales show the same text. Index 3, index 5 and any unlisted index give an empty string.
	 */
	public final String getParameterText(int index) {
		String s = "";
		switch (index) {
		case 0:
			s = formatFloat(this.delaySamples) + "";

			s = s.replace(',', '.');
			break;

		case 1:
			// Feedback in dB as 20·log10(levels[0]); the default 0.64 gives about −3.876, shown as
			// "-3.9".
			s = formatFloat((float) (20D * Math.log10(levels[0]))) + "";
			s = s.replace(',', '.');

			break;

		case 2:
			// Zero or negative gain has no logarithm, so it shows "-oo". Otherwise the value is
			// 20·log10(level), e.g. the default 0.7 gives about −3.098, shown as "-3.1".
			float level = outputLevel;
			if (level <= 0.0F) {
				s = "-oo";
			} else {
				DecimalFormat decimalformat = new DecimalFormat("#0.0");
				s = decimalformat.format(20F * (float) (Math.log(level) / Math.log(10)));
				s = s.replace(',', '.');
			}
			break;

		case 4:
			s = format.format(mixPercent);
			break;

		case 5:
			s = "";
			break;

		}

		return s;
	}

	public final float getParameter(int index) {
		float f = 0.0f;
		switch (index) {
		case 0:
			f = DEFAULTS[0];
			break;

		case 1:
			f = levels[0];
			break;

		case 2:
			f = outputLevel;
			break;

		case 4:
			f = mix;
			break;

		case 5:
			f = cutoffHz;
			break;

		case 6:
			f = 0.0F;
			break;

		case 7:
			f = 0.0F;
			break;

		case 8:
			f = program;
			break;

		case 9:
			f = mode;
			break;

		}

		return f;
	}

	public final void setProgram(int index) {

		program = index;
	}

	/**
	 * Keeps at most one decimal with DecimalFormat's default half-even rounding, e.g. the default
	 * delaySamples 2.25 formats as "2.2", not "2.3".
	 */
	private static String formatFloat(float f) {
		DecimalFormat decimalformat = new DecimalFormat("#0.#");
		return decimalformat.format(f);

	}

	public final void process(float[][] input, float[][] output, int frames, float rate) {
		// The rate is truncated to an int and reapplied to the filters on every call, so a rate
		// change takes effect with the next block. input and output must each hold two channel
		// arrays of at least frames samples.
		sampleRate = (int) rate;
		float[] left = new float[frames];
		float[] right = new float[frames];
		float[] outLeft = output[0];
		float[] outRight = output[1];
		float sumLeft = 0.0F;
		float sumRight = 0.0F;
		// These stay zero unless enabled and widen are both set, and the sample loop reads them
		// only under that same pair of conditions.
		float bassLeft[] = new float[frames];
		float bassRight[] = new float[frames];
		if (stopped == true) {

			return;
		} else {

			if (this.gui != null && this.gui.levelMeter != null) {
				this.gui.levelMeter.setWindowSize(sampleRate);
			}

			/* crossfeed BEGINS HERE */

			if (this.crossfeed && this.enabled) {
				float inLeft[] = input[0];
				float inRight[] = input[1];
				crossLeft.setSampleRate(sampleRate);
				crossLeft.setMode(BiquadFilter.PEAKING);
				crossLeft.setParams(22, 3.3F, 0.08F);
				crossLeft.process(inLeft, left, frames);
				crossRight.setSampleRate(sampleRate);
				crossRight.setMode(BiquadFilter.PEAKING);
				crossRight.setParams(22, 3.3F, 0.08F);
				crossRight.process(inRight, right, frames);
			} else {
				left = input[0];
				right = input[1];
			}

			/* crossfeed ENDS HERE */

			/* bass extraction BEGINS HERE */

			if (this.widen && this.enabled) {

				float[] bandInLeft;
				float[] bandInRight;

				// With filterEnabled the bass path runs low-pass and then peaking; without it the
				// peaking filter runs on the full-range signal. Either result ends up in bassLeft
				// and bassRight.
				if (filterEnabled) {

					lowLeft.setFrequency(bassFrequency);
					lowRight.setFrequency(bassFrequency);
					lowLeft.setSampleRate(sampleRate);
					lowRight.setSampleRate(sampleRate);
					lowLeft.process(left, bassLeft, frames);
					lowRight.process(right, bassRight, frames);
					bandInLeft = bassLeft;
					bandInRight = bassRight;
				} else {
					bandInLeft = left;
					bandInRight = right;
				}
				bandLeft.setSampleRate(sampleRate);
				bandRight.setSampleRate(sampleRate);
				bandLeft.setMode(BiquadFilter.PEAKING);
				bandRight.setMode(BiquadFilter.PEAKING);

				bandLeft.setParams(10944, -16.f, 1.0F);
				bandRight.setParams(10944, -16.f, 1.0F);

				bandLeft.process(bandInLeft, bassLeft, frames);
				bandRight.process(bandInRight, bassRight, frames);

			}
		}

		/*
		 * bass extraction ENDS HERE
		 */

		for (int j = 0; j < frames; j++) {
			// For each enabled sample the loop reads both channels' delayed values at writeIndex
			// and outputs (dry + delayed) × outputLevel. It then stores the other channel's
			// delayed value plus its source, negated and times feedback, int(delaySamples) slots
			// ahead. E.g. with delaySamples 2.25, a value read at slot 10 feeds slot 12 of the
			// opposite buffer.
			if (this.enabled) {

				float delayedLeft = leftBuffer[writeIndex];
				float delayedRight = rightBuffer[writeIndex];
				float sampleLeft = (left[j] + delayedLeft) * outputLevel;
				float sampleRight = (right[j] + delayedRight) * outputLevel;
				outLeft[j] = sampleLeft;
				outRight[j] = sampleRight;
				if (this.gui != null && this.gui.levelMeter != null) {
					this.gui.levelMeter.pushSamples(sampleLeft, sampleRight);
				}
				int target = (int) (delaySamples);
				target = writeIndex + target;
				int delayIndex;
				if (target >= bufferSize) {
					delayIndex = target % bufferSize;
				} else {
					delayIndex = target;
				}
				if (widen) {

					// Each trip round the loop flips the sign and multiplies by feedback. With a
					// feedback magnitude below 1 a recirculating value shrinks, e.g. to 0.64 of
					// itself per trip at the default.
					leftBuffer[delayIndex]  = -((delayedRight + bassRight[j]) * feedback) ;
					rightBuffer[delayIndex] = -((delayedLeft + bassLeft[j]) * feedback);

				} else {
					leftBuffer[delayIndex]  = -((delayedRight + right[j]) * feedback);
					rightBuffer[delayIndex] = -((delayedLeft + left[j]) * feedback);
				}
				// Clearing the slot just read keeps stale values from returning after the index
				// wraps. Because this follows the writes, an offset of 0 or any multiple of
				// bufferSize leaves no feedback at all.
				leftBuffer[writeIndex] = 0.0f;
				rightBuffer[writeIndex] = 0.0f;

				writeIndex++;
				if (writeIndex >= bufferSize) {
					writeIndex = 0;
				}
			} else {
				// Disabled output gets an extra factor of 0.85 that the meter value leaves out.
				// writeIndex and the buffers stay untouched, so stored feedback resumes once
				// processing is enabled again.
				outLeft[j] = left[j] * outputLevel * 0.85F;
				outRight[j] = right[j] * outputLevel * 0.85F;
				if (this.gui != null && this.gui.levelMeter != null) {
					this.gui.levelMeter.pushSamples(left[j] * outputLevel, right[j] * outputLevel);
				}
			}
		}

	}

	public final void processBypass(float[][] input, float[][] output, int frames) {
		float[] outLeft = output[0];
		float[] outRight = output[1];
		float[] inLeft = input[0];
		float[] inRight = input[1];
		for (int j = 0; j < frames; j++) {
			outLeft[j] = inLeft[j] * outputLevel;
			outRight[j] = inRight[j] * outputLevel;
			if (this.gui != null && this.gui.levelMeter != null) {
				this.gui.levelMeter.pushSamples(outLeft[j], outRight[j]);
			}
		}

	}

	protected final void setOutputLevel(float f) {
		outputLevel = f;
	}

	protected final void setFeedback(float f) {
		if (this.program == 0) {
			levels[0] = f;
		}
		feedback = f;
	}

	private void setDelayTime(float f) {
		if (this.program == 0) {
			DEFAULTS[0] = f;
		}
		delayTime = f;
		delaySamples = delayTime * (delayRange - 1);
	}

	/**
	 * Index 0 sets delay time, 1 feedback, 2 output level, 4 mix (also storing mix × 100
	 * truncated, e.g. 0.5 gives 50), 8 program and 9 mode, the last two truncated to int. Indices
	 * 3, 5, 6 and 7 are ignored, and any other index is only printed.
	 */
	final void setParameter(int index, float value) {
		switch (index) {
		case 0:
			this.setDelayTime(value);
			break;

		case 1:
			this.setFeedback(value);
			break;

		case 2:
			outputLevel = value;
			break;

		case 3:

			break;

		case 4:

			mix = value;
			mixPercent = (int) (mix * 100F);
			break;

		case 5:

			break;

		case 6:

			break;

		case 7:

			break;

		case 8:
			System.out.println("atc1.setParameter=presetprogr, thus calling setProgram ");
			setProgram((int) value);
			break;

		case 9:
			mode = (int) value;
			break;

		default:
			System.out.println("atc1.setParameter: SWITCH DEFAULT, index= " + index);
			break;

		}

	}
}
