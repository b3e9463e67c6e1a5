/*
 * Holds shared static values for the GUI and audio code: operating-system flags read from system
 * properties when the class loads, the colour and font palette, the labels for the audio-system
 * choices and a set of PCM audio formats. Every member is static, so callers read the fields
 * through the class name.
 */
package com.ralmebex.hds;

import java.awt.Color;
import java.awt.Font;

import javax.sound.sampled.AudioFormat;

public abstract class AppConstants {

	/**
	 * isMac reads os.name itself because it is declared above osName. Static initializers run in
	 * textual order, so osName would still be null at this point.
	 */
	public static final boolean isMac = System.getProperty("os.name").toLowerCase().startsWith("mac os x");

	private static String osName = System.getProperty("os.name");
	public static final boolean isWindows = osName.toLowerCase().startsWith("windows");
	public static final boolean isLinux = osName.toLowerCase().startsWith("linux");
	public static final String javaVersion = System.getProperty("java.version").toLowerCase();
	public static boolean is64Bit;

	static {
		// On Windows the test relies on the ProgramFiles(x86) environment variable, which 64-bit
		// Windows defines. Elsewhere os.arch is searched for "64", so "amd64" gives true and "x86"
		// gives false. This Windows check is case-sensitive, unlike isWindows.
		if (System.getProperty("os.name").contains("Windows")) {
			is64Bit = (System.getenv("ProgramFiles(x86)") != null);
		} else {
			is64Bit = (System.getProperty("os.arch").indexOf("64") != -1);
		}
	}

	/**
	 * Display labels indexed by the audio-system index that AudioDriverSelectListener logs. The
	 * padding spaces are part of the text, and entry 0 embeds osName.
	 */
	public static final String[] driverNames = { " Java Audio, using " + osName + " default  ", "    Asio        ", "    Jack" };

	/**
	 * Colours are RGBA with alpha last, from 0 (transparent) to 255 (opaque). transparentBlue has
	 * alpha 1, so it is nearly invisible.
	 */
	public static final Color panelColor = new Color(34, 55, 63, 255);
	public static final Color darkPanelColor = new Color(26, 26, 26, 255);
	private static final Color editorColor = new Color(139, 138, 90, 188);
	public static final Color accentColor = new Color(13, 142, 251, 255);
	public static final Color backgroundColor = new Color(25, 26, 32, 255);
	private static final Color buttonColor = new Color(34, 34, 41, 255);
	private static final Color toolbarColor = new Color(139, 138, 90, 60);
	public static final Color borderColor = new Color(139, 138, 90, 80);
	private static final Color panelBorderColor = new Color(138, 138, 90, 50);
	public static final Color hoverColor = new Color(76, 160, 255, 199);
	public static final Color pressedColor = new Color(76, 160, 255, 200);
	private static final Color labelColor = new Color(255, 222, 0, 200);
	public static final Color textColor = new Color(34, 55, 63, 255);
	public static final Color dimTextColor = new Color(34, 55, 63, 155);
	public static final Color greyColor = new Color(109, 121, 125, 255);
	private static final Color alwaysColor = new Color(29, 15, 21, 255);
	public static final Color goldColor = new Color(193, 179, 20, 255);
	public static final Color transparentBlue = new Color(128, 128, 255, 1);
	private static final Color subPixelBlue = Color.DARK_GRAY;
	/**
	 * These names alias the colour objects above, so each pair of names refers to one shared
	 * instance.
	 */
	public static final Color highlightColor = accentColor;
	public static final Color defaultBackground = backgroundColor;
	public static final Color axisColor = greyColor;
	public static final Color FG_COLOR1 = labelColor;
	public static final Color FG_COLOR3 = buttonColor;
	public static final Color fieldTextColor = editorColor;

	public static final Font boldFont = new Font("arial", Font.BOLD, 14);
	public static final Font plainFont = new Font("arial", Font.PLAIN, 14);
	public static final Font smallFont = new Font("arial", Font.PLAIN, 10);
	public static final Font italicFont = new Font("arial", Font.ITALIC, 10);
	public static final Font LABEL_FONT = boldFont;

	private static final AudioFormat.Encoding ENC = AudioFormat.Encoding.PCM_SIGNED;
	/**
	 * Arguments are encoding, sample rate, bits per sample, channels, frame size in bytes, frame
	 * rate and big-endian flag. 16-bit stereo needs 2 × 2 = 4 bytes per frame, and for PCM the
	 * frame rate equals the sample rate.
	 */
	public static final AudioFormat audioFormat = new AudioFormat(ENC, 44100.f, 16, 2, 4, 44100.f, false);
	private static final AudioFormat format48x16le = new AudioFormat(ENC, 48000.f, 16, 2, 4, 48000.f, false);
	private static final AudioFormat format96x16le = new AudioFormat(ENC, 96000.f, 16, 2, 4, 96000.f, false);

	private static final AudioFormat format441x24le = new AudioFormat(ENC, 44100.f, 24, 2, 8, 44100.f, true);
	private static final AudioFormat format48x24le = new AudioFormat(ENC, 48000.f, 24, 2, 8, 48000.f, false);
	private static final AudioFormat format96x24le = new AudioFormat(ENC, 96000.f, 24, 2, 6, 96000.f, true);

}
