/*
 * Holds the current settings and a second set of default fields, all written and read as one
 * object by Java serialization. The full constructor copies each given value into both the current
 * field and its default. The one-argument constructor leaves every field at Java's zero value
 * apart from a fresh SettingsEntry in audioSystemInfo. No serialVersionUID is declared, so the
 * stream ID is computed from the class shape and adding or removing fields can make earlier files
 * unreadable.
 */
package com.ralmebex.hds;

import java.awt.Point;
import java.io.Serializable;

/**
 * Serializable holder of the user settings that a PersistentManager
 * saves and loads, together with their default values.
 */
public final class PersistentSettings implements Serializable {

    SettingsEntry audioSystemInfo = new SettingsEntry();
    boolean inputAutoSelect;
    boolean outputAutoSelect;
    boolean monitoring;
    int bufferSize;
    int channelCount;
    int frameCount;
    Point windowLocation;

    boolean interactiveHelp;
    boolean levelMeter;
    boolean logging;


    SettingsEntry defaultAudioSystemInfo;
    boolean defaultInputAutoSelect;
    boolean defaultOutputAutoSelect;

    boolean defaultMonitoring;
    int defaultBufferSize;
    int defaultChannelCount;
    int defaultFrameCount;
    Point defaultWindowLocation;
    boolean defaultInteractiveHelp;
    boolean defaultLevelMeter;


    public PersistentSettings(PersistentManager parent) {

    }

    public PersistentSettings(PersistentManager parent,
            SettingsEntry asio,
            boolean inputAutoSelect,
            boolean outputAutoSelect,
            boolean monitoring,
            float dashboardScale,
            int bufferSize,
            int channelCount,
            int frameCount,
            Point windowLocation,
            boolean interactiveHelp,
            boolean levelMeter,
            boolean logging) {



        this(parent);

        this.audioSystemInfo = asio;

        this.inputAutoSelect = inputAutoSelect;
        this.outputAutoSelect = outputAutoSelect;
        this.monitoring = monitoring;
        this.bufferSize = bufferSize;
        this.channelCount = channelCount;
        this.frameCount = frameCount;
        this.windowLocation = windowLocation;

        this.interactiveHelp = interactiveHelp;
        this.levelMeter = levelMeter;
        this.logging = logging;

        // Current and default fields share the same SettingsEntry and Point objects, so changing
        // one of those objects in place changes the default as well; replacing the field does not.
        defaultAudioSystemInfo = audioSystemInfo;
        defaultInputAutoSelect = inputAutoSelect;
        defaultOutputAutoSelect = outputAutoSelect;

        defaultMonitoring = monitoring;
        defaultBufferSize = bufferSize;
        defaultChannelCount = channelCount;
        defaultFrameCount = frameCount;
        defaultWindowLocation = windowLocation;
        defaultInteractiveHelp = interactiveHelp;
        defaultLevelMeter = levelMeter;
        this.logging = logging;


    }

}
