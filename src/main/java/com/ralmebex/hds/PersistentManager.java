/*
 * Keeps user settings in one serialized PersistentSettings object, stored in the file
 * soundpimp.pd. Every settings getter first re-reads the whole file and replaces the in-memory
 * object with it. Every setter changes one field of the in-memory object and rewrites the whole
 * file, so the file is what later reads see. A getter falls back to a default only when
 * deserialization raises ClassNotFoundException. A missing or unreadable file leaves the in-memory
 * values in place and clears the loaded flag. Checked failures are logged or printed rather than
 * thrown to callers.
 */
package com.ralmebex.hds;

import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

@SuppressWarnings("UnusedAssignment")
public class PersistentManager implements Serializable {

    /**
     * A relative name, so FileInputStream and FileOutputStream resolve it against the JVM's
     * working directory; the file moves with the directory the app is started from.
     */
    private String fileName = "soundpimp.pd";
    private PersistentSettings settings;
    /**
     * Starts true and is only ever set to false, by a failed load, so once a load fails isLoaded
     * reports false for the rest of this instance's life.
     */
    private boolean loaded = true;

    /**
     * Begins with a settings object whose fields hold Java's zero values (false, 0, null) apart
     * from a fresh SettingsEntry, then swaps in the file's object when it can be read.
     */
    public PersistentManager() {

        settings = new PersistentSettings(this);
        try {       // load
            loadSettings();
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(PersistentManager.class.getName()).log(Level.SEVERE, null, ex);
            loaded = false;
        }

    }

    /**
     * Writes the given values to the file at once, without reading it first, so any settings saved
     * earlier are replaced; PersistentSettings also keeps each value as its default.
     */
    public PersistentManager(SettingsEntry asioInfo,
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

        settings = new PersistentSettings(this,
                asioInfo,
                inputAutoSelect,
                outputAutoSelect,
                monitoring,
                dashboardScale,
                bufferSize,
                channelCount,
                frameCount,
                windowLocation,
                interactiveHelp,
                levelMeter,
                logging);

        saveSettings();
    }

    /**
     * Reports the flag only; it does not try a load itself.
     */
    protected final boolean isLoaded() {
        return loaded;
    }

    /**
     * On ClassNotFoundException the in-memory object is unchanged, so its default is returned;
     * when that object came from the one-argument PersistentSettings constructor, the default is
     * null.
     */
    public final SettingsEntry getAudioSystemInfo() {
        try {
            loadSettings();
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(PersistentManager.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("PersistentManager.getAudiosystem returning default values");
            return settings.defaultAudioSystemInfo;
        }
        System.out.println("PersistentManager.getAudiosystemInfo = " + settings.audioSystemInfo.index + ", " + settings.audioSystemInfo.value + ", " + settings.audioSystemInfo.note);
        return settings.audioSystemInfo;
    }

    public final void setAudioSystemInfo(SettingsEntry asio) {
        settings.audioSystemInfo = asio;
        System.out.println("PersistentManager.setAudiosystemInfo = " + settings.audioSystemInfo.index + ", " + settings.audioSystemInfo.value + ", " + settings.audioSystemInfo.note);
        saveSettings();
    }

    public final boolean getInputAutoSelect() {
        try {
            loadSettings();
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(PersistentManager.class.getName()).log(Level.SEVERE, null, ex);
            return settings.defaultInputAutoSelect; //default value
        }
        return settings.inputAutoSelect;
    }

    /**
     * Does not reload first, so any change made to the file since the last getter call is
     * overwritten along with this field.
     */
    public final void setInputAutoSelect(boolean autoSelect) {
        settings.inputAutoSelect = autoSelect;
        saveSettings();
    }

    public final boolean getOutputAutoSelect() {
        try {
            loadSettings();
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(PersistentManager.class.getName()).log(Level.SEVERE, null, ex);
            return settings.defaultOutputAutoSelect; //default value
        }
        return settings.outputAutoSelect;
    }

    public final boolean isMonitoring() {
        try {
            loadSettings();
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(PersistentManager.class.getName()).log(Level.SEVERE, null, ex);
            return settings.defaultMonitoring; //default value
        }
        return settings.monitoring;
    }

    public final void setMonitoring(boolean newMonitoring) {
        settings.monitoring = newMonitoring;
        saveSettings();
    }

    public final int getBufferSize() {
        try {
            loadSettings();
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(PersistentManager.class.getName()).log(Level.SEVERE, null, ex);
            return settings.defaultBufferSize; //default value
        }
        return settings.bufferSize;
    }

    public final void setBufferSize(int newBufferSize) {
        settings.bufferSize = newBufferSize;
        saveSettings();
    }

    public final int getChannelCount() {
        try {
            loadSettings();
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(PersistentManager.class.getName()).log(Level.SEVERE, null, ex);
            return settings.defaultChannelCount; //default value
        }
        return settings.channelCount;
    }

    public final void setChannelCount(int newChannelCount) {
        settings.channelCount = newChannelCount;
        saveSettings();
    }

    public final int getFrameCount() {
        try {
            loadSettings();
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(PersistentManager.class.getName()).log(Level.SEVERE, null, ex);
            return settings.defaultFrameCount; //default value
        }
        return settings.frameCount;
    }

    public final void setFrameCount(int newFrameCount) {
        settings.frameCount = newFrameCount;
        saveSettings();
    }

    public final Point getWindowLocation() {
        try {
            loadSettings();
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(PersistentManager.class.getName()).log(Level.SEVERE, null, ex);
            return settings.defaultWindowLocation; //default value
        }
        return settings.windowLocation;
    }

    public final void setWindowLocation(Point newLocation) {
        settings.windowLocation = newLocation;
        saveSettings();
    }

    public final void setInteractiveHelp(boolean newInteractiveHelp) {
        settings.interactiveHelp = newInteractiveHelp;
        System.out.println("interactiveHelp=  " + newInteractiveHelp);
        saveSettings();
    }

    public final boolean isInteractiveHelp() {
        try {
            loadSettings();
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(PersistentManager.class.getName()).log(Level.SEVERE, null, ex);
            return settings.defaultInteractiveHelp; //default value
        }
        return settings.interactiveHelp;
    }

    public final boolean isLevelMeter() {
        try {
            loadSettings();
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(PersistentManager.class.getName()).log(Level.SEVERE, null, ex);
            return settings.defaultLevelMeter; //default value
        }
        return settings.levelMeter;
    }

    public final boolean isLogging() {
        try {
            loadSettings();
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(PersistentManager.class.getName()).log(Level.SEVERE, null, ex);
            // PersistentSettings holds no logging default, so false is the fallback.
            return false; //default value
        }
        return settings.logging;
    }

    public final void setLogging(boolean newLogging) {
        settings.logging = newLogging;
        saveSettings();
    }

    /**
     * Opening is kept apart from the try-with-resources so a missing file returns at once;
     * FileNotFoundException also covers a path that is a directory or cannot be opened.
     */
    private void loadSettings() throws ClassNotFoundException {

        FileInputStream fin = null;
        try {
            fin = new FileInputStream(fileName);
        } catch (FileNotFoundException ex) {
            loaded = false;
            Logger.getLogger(PersistentManager.class.getName()).log(Level.SEVERE, null, ex);
            return;
        }
        try (FileInputStream in = fin) {
            ObjectInputStream ois = new ObjectInputStream(in);
            // Replaces the whole object, so a SettingsEntry or Point handed out by an earlier
            // getter is no longer the one held here. Serialization errors such as a changed class
            // shape or a corrupt stream arrive as IOException and are caught below.
            settings = (PersistentSettings) ois.readObject();
            ois.close();
        } catch (IOException ex) {
            loaded = false;
            Logger.getLogger(PersistentManager.class.getName()).log(Level.SEVERE, null, ex);
        }

        return;

    }

    /**
     * Writes the whole in-memory object, default fields included, replacing the file's previous
     * contents.
     */
    private void saveSettings() {

        // resolves the application's location; the result is not used
        try {
            URL url = this.getClass().getProtectionDomain().getCodeSource().getLocation();
            File thisFile = new File(url.toURI());
        } catch (URISyntaxException ex) {
            Logger.getLogger(PersistentManager.class.getName()).log(Level.SEVERE, null, ex);
        }

        // The false argument truncates the existing file instead of appending to it.
        try (FileOutputStream fos = new FileOutputStream(fileName, false)) {
            ObjectOutputStream out = new ObjectOutputStream(fos);
            // Every object reachable from settings must be Serializable; otherwise writeObject
            // throws NotSerializableException, an IOException, which lands in the IO exception
            // branch.
            out.writeObject(settings);
            out.close();
        } catch (FileNotFoundException t) {
            System.out.println("PersistentManager: File not found");
        } catch (IOException t) {
            System.out.println("PersistentManager: IO exception");
        }

        return;

    }
}
