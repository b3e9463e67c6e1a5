/*
 * Builds and runs the always-on-top desktop window that controls an audio effect engine, and keeps
 * the engine, the widgets and the stored settings in step. The constructor does all the setup in a
 * fixed order: it waits for EngineLoader to supply audioEngine, loads images, reads or writes
 * persistent settings, sends the stored levels to the engine, and lays every widget onto one
 * JLayeredPane over a skin image. On Windows it may then register a virtual audio device and retry
 * until it opens. Afterwards, slider changes arrive through stateChanged, and the many listener
 * objects call back into the package-visible fields and methods such as setHdsEnabled,
 * setWindowVisible, showHelpText and shutdown.
 */
package com.ralmebex.hds;

import com.ralmebex.vad.ClassFactory;
import com.ralmebex.vad.IVSC;
import com.ralmebex.plot.EqualizerPanel;
import com.ralmebex.support.MessageDialog;
import com.ralmebex.support.SystemInfo;
import com.synthbot.jasiohost.AsioDriver;

import com4j.ComException;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The frame is also the ChangeListener for all four sliders, so stateChanged must tell them apart
 * by which slider sent the event.
 */
public final class HdsGui extends JFrame implements ChangeListener {

    JSlider bassSlider;
    JSlider hdsSlider;
    JSlider volumeSlider;
    JSlider surroundSlider;
    JTextField bassValueField;
    private JTextField hdsValueField;
    JTextField volumeValueField;
    JTextField surroundValueField;
    private ImageIcon currentSkinIcon;
    private ImageIcon skin1Icon;
    private ImageIcon skin2Icon;
    JButton skinButton;
    JButton exitButton;
    JButton helpButton;
    JButton driverButton;
    JButton lineButton;
    JButton resetButton;
    JButton minimizeButton;
    JComboBox driverComboBox;
    /**
     * Starts as null, and nothing in this class assigns it, so a value can only come from the
     * listener classes, which get this frame.
     */
    String selectedDriverName = null;
    Color textColor = AppConstants.greyColor;
    Color highlightColor = Color.YELLOW;
    private Rectangle meterBounds;
    private Rectangle bassBounds;
    private Rectangle resetBounds;
    private Rectangle hdsBounds;
    private Rectangle helpTextBounds;
    private Rectangle driverBounds;
    private Rectangle systemBounds;
    private Rectangle lineBounds;
    private Rectangle hdsSliderBounds;
    private Rectangle minimizeBounds;
    private Rectangle volumeSliderBounds;
    private Rectangle helpBounds;
    private Rectangle exitBounds;
    private Rectangle skinBounds;
    private boolean showTitleBar;
    private JMenu setupMenu;
    private JMenu exitMenu;
    private JMenu eqMenu;
    private JMenu helpMenu;
    private boolean decorated = false;
    private JMenuBar menuBar;
    private JMenuItem selectLinesItem;
    private JMenuItem aboutItem;
    private JMenuItem onlineHelpItem;
    private JMenuItem exitItem;
    JMenuItem bassLevelItem;
    private JCheckBoxMenuItem showHelpItem;
    private boolean levelMeterEnabled = true;
    /**
     * Read from the stored settings. It gates showHelpText and is passed to
     * MessageDialog.setEnabled, so turning it off silences both the inline hints and the dialogs.
     */
    boolean interactiveHelp = true;
    private String bassLevelText = "";
    JPopupMenu popupMenu;
    /**
     * Mirrors whether the frame is on screen. Both setWindowVisible and hideWindow store it
     * through setInputAutoSelect, and the next start reads it back from getInputAutoSelect.
     */
    private boolean windowShown = true;
    private boolean pendingHide = false;
    /**
     * Only 1 and 2 select a skin image in setSkin, and the value is stored through setFrameCount.
     */
    int skinIndex;
    private ImageIcon toggleOnIcon;
    private ImageIcon toggleOnRollover;
    private ImageIcon toggleOffIcon;
    private ImageIcon toggleOffRollover;
    private ImageIcon toggleDisabledIcon;
    private boolean classicLayout = true;
    private JLayeredPane layeredPane;
    private JLabel backgroundLabel;
    JLabel helpTextLabel;
    private Dimension skinSize;
    private Dimension screenSize;
    JButton hdsToggleButton;
    private ImageIcon hdsOnIcon;
    private ImageIcon hdsOffIcon;
    private ImageIcon hdsRolloverIcon;
    private ImageIcon bassOnIcon;
    private ImageIcon bassOffIcon;
    private ImageIcon bassRolloverIcon;
    ImageIcon refreshIcon;
    ImageIcon refreshRolloverIcon;
    private ImageIcon audioSelectorIcon;
    private ImageIcon audioSelectorRolloverIcon;
    private ImageIcon audioLineIcon;
    private ImageIcon audioLineRolloverIcon;
    ImageIcon helpIcon;
    ImageIcon helpRolloverIcon;
    private ToggleIconButton eqOnButton;
    private ToggleIconButton eqHideButton;
    ToggleIconButton bassButton;
    private boolean initialSelected;
    JLabel bassLabel;
    JLabel audioSystemLabel;
    protected LevelMeter levelMeter;
    private SystemTrayIcon systrayIcon;
    /**
     * The float values are the fractions sent to the engine. The int levels beside them are the
     * whole percentages kept in the sliders and the settings, where value = level / 100.
     */
    private float bassValue;
    private float hdsValue;
    private float volumeValue;
    private float surroundValue;
    private float delayValue;
    private int volumeLevel;
    private int hdsLevel;
    boolean bassEnabled = false;
    private boolean layoutPending;
    boolean hdsEnabled;
    boolean showVisualizer = false;
    private UIDefaults uiDefaults;
    /**
     * Public and assigned from outside the constructor's own code. EngineLoader sets it while the
     * constructor waits on join, and every later engine call depends on it.
     */
    public BassProcessor audioEngine;
    /**
     * A stored point of (0,0) means no location, and the constructor then works out a default near
     * the bottom-right corner of the screen.
     */
    Point windowLocation;
    private boolean undecoratedDefault = !AppConstants.isMac;
    protected EqualizerPanel visualizerPanel;
    AudioSetup driverPanel;
    /**
     * Index into audioSystemIcons. Only entries 0 to 2 are loaded, so initAudioSystem must return
     * one of those for audioSystemLabel to get an icon.
     */
    int audioSystemIndex = 0;
    ImageIcon[] audioSystemIcons;
    private boolean setupComplete = false;
    private boolean asioActive;
    private boolean jackMode;
    /**
     * Lets startRefreshTimer call start the first time and restart on every later call.
     */
    private boolean timerStarted = false;
    Timer refreshTimer;
    boolean trialMode = false;
    private String titleText;
    private JLabel trialLabel;
    private boolean showTrialLabel = true;
    String helpUrl = "http://www.audio-help.example/help";
    URI helpUri;
    PersistentManager persistentSettings;
    /**
     * Records that the virtual audio device was already set up. It is stored through the settings'
     * setLogging and isLogging, so a success on one start skips the device check on later starts.
     */
    private boolean vadReady = false;

    /**
     * Everything happens here, and the order matters. setSkin must run after backgroundLabel and
     * persistentSettings exist, because it writes to both, and before any bounds are computed,
     * because they read skinSize. The window is shown or hidden only at the very end, through
     * setWindowVisible.
     */
    HdsGui( String title) throws InterruptedException {
        log("HdsGui constructor");
        setTitle("SoundPimp Audio Enhancer");
        setAlwaysOnTop(true);

        log("Java runtime is 64bit? "+SystemInfo.is64Bit());
        System.out.println(" os.arch : " + System.getProperty("os.arch").toString());

        if (classicLayout )
        {
            // In the classic layout, closing the window disposes of this frame only and does not
            // end the JVM. Only shutdown ends the program. The frame is undecorated on every
            // platform except Mac.
            this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            setUndecorated(!AppConstants.isMac);
            decorated = false;
        }
        else
        {
            setUndecorated(undecoratedDefault);
            decorated = false;
        }

        setResizable(false);

        this.titleText = title;
        // start followed at once by join blocks the constructor until the loader thread finishes.
        // That way audioEngine is set before any engine call below, and the MAX_PRIORITY setting
        // makes no difference to that order.
        EngineLoader engineLoader = new EngineLoader(this);
        engineLoader.setPriority(Thread.MAX_PRIORITY);
        engineLoader.start();
        engineLoader.join();
        delayValue = 2;
        volumeLevel = 64;
        hdsLevel = 72;
        skinIndex = 2;
        windowShown = true;
        vadReady = false;

        try {
            String imagePath = "resources/";
            // Each getResource call resolves a path relative to this class's package. If an image
            // is missing, the ImageIcon constructor throws, and the catch below logs it, leaving
            // that field and every later one in this block null.
            skin1Icon = new ImageIcon(getClass().getResource(imagePath + "SoundPimpSkin1.png"));
            skin2Icon = new ImageIcon(getClass().getResource(imagePath + "SoundPimpSkin2.png"));

            hdsOnIcon = new ImageIcon(getClass().getResource(imagePath + "hdsIconOn.png"));
            hdsOffIcon = new ImageIcon(getClass().getResource(imagePath + "hdsIconOff.png"));
            hdsRolloverIcon = new ImageIcon(getClass().getResource(imagePath + "hdsRolloverOff.png"));

            new ImageIcon(getClass().getResource(imagePath + "SliderOn.png"));
            new ImageIcon(getClass().getResource(imagePath + "SliderOff.png"));
            new ImageIcon(getClass().getResource(imagePath + "ButtonOn.png"));
            toggleOnIcon = new ImageIcon(getClass().getResource(imagePath + "ButtonOn.png"));
            new ImageIcon(getClass().getResource(imagePath + "ButtonRolloverOn.png"));
            toggleOnRollover = new ImageIcon(getClass().getResource(imagePath + "ButtonRolloverOn.png"));
            toggleOffRollover = new ImageIcon(getClass().getResource(imagePath + "ButtonRolloverOff.png"));
            toggleOffIcon = new ImageIcon(getClass().getResource(imagePath + "ButtonOff.png"));
            toggleDisabledIcon = new ImageIcon(getClass().getResource(imagePath + "ButtonOff.png"));

            bassOnIcon = new ImageIcon(getClass().getResource(imagePath + "ExtraBassOn.png"));
            bassOffIcon = new ImageIcon(getClass().getResource(imagePath + "ExtraBassOff.png"));
            bassRolloverIcon = new ImageIcon(getClass().getResource(imagePath + "ExtraBassRollover.png"));

            new ImageIcon(getClass().getResource(imagePath + "SpeakerWide.png"));
            new ImageIcon(getClass().getResource(imagePath + "SpeakerRolloverWide.png"));
            new ImageIcon(getClass().getResource(imagePath + "SpeakerNarrow.png"));
            new ImageIcon(getClass().getResource(imagePath + "SpeakerRolloverNarrow.png"));

            refreshIcon = new ImageIcon(getClass().getResource(imagePath + "RefreshButton.png"));
            refreshRolloverIcon = new ImageIcon(getClass().getResource(imagePath + "RefreshButtonRollover.png"));
            audioSelectorIcon = new ImageIcon(getClass().getResource(imagePath + "AudioSelector24.png"));
            audioSelectorRolloverIcon = new ImageIcon(getClass().getResource(imagePath + "AudioSelectorRollover.png"));
            audioLineIcon = new ImageIcon(getClass().getResource(imagePath + "AudioLine24.png"));
            audioLineRolloverIcon = new ImageIcon(getClass().getResource(imagePath + "AudioLineRollover.png"));
            helpIcon = new ImageIcon(getClass().getResource(imagePath + "help.png"));
            helpRolloverIcon = new ImageIcon(getClass().getResource(imagePath + "helpRollover.png"));

            // The array has six slots, but only indices 0 to 2 are filled. These match the audio
            // systems that the label below can show.
            audioSystemIcons = new ImageIcon[6];
            audioSystemIcons[0] = new ImageIcon(getClass().getResource(imagePath + "AudioSystemJava78.png"));
            audioSystemIcons[1] = new ImageIcon(getClass().getResource(imagePath + "AudioSystemAsio.png"));
            audioSystemIcons[2] = new ImageIcon(getClass().getResource(imagePath + "AudioSystemJack78.png"));
            Image image = Toolkit.getDefaultToolkit().getImage(getClass().getResource(imagePath + "systrayAtcOn.png"));
            // The window icon is the tray image scaled to 24 by 24 pixels.
            setIconImage(image.getScaledInstance(24, 24, Image.SCALE_SMOOTH));
        } catch (Exception e) {
            log("HdsGui.loadUI_images: Exception");
        }
        log("HdsGui.loadUI_images: UI images was loaded successfully");

        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        windowLocation = new Point(0, 0);

        persistentSettings = new PersistentManager();
        // With stored settings, each one replaces the default set just above. The stored getters
        // are named for other data: volume level comes from getBufferSize, HDS level from
        // getChannelCount, skin from getFrameCount, and the device-ready flag from isLogging.
        // jackMode can only become true on Mac.
        if (persistentSettings.isLoaded()) {
            windowShown = persistentSettings.getInputAutoSelect();
            jackMode = persistentSettings.getOutputAutoSelect() && AppConstants.isMac;
            bassEnabled = persistentSettings.isMonitoring();
            volumeLevel = persistentSettings.getBufferSize();
            hdsLevel = persistentSettings.getChannelCount();
            skinIndex = persistentSettings.getFrameCount();
            windowLocation = persistentSettings.getWindowLocation();
            interactiveHelp = persistentSettings.isInteractiveHelp();
            levelMeterEnabled = persistentSettings.isLevelMeter();
            vadReady = persistentSettings.isLogging();
        } else {
            // On a first run, all current defaults are written at once: shown window, volume 64,
            // HDS 72, skin 2, delay 2 and location (0,0). The next start then finds stored
            // settings.
            log("HdsGui.constructor: Writing default persistent data");
            SettingsEntry defaultSettings = new SettingsEntry(0, "Java Audio Engine", "", "");
            persistentSettings = new PersistentManager(defaultSettings, windowShown, jackMode, bassEnabled,
                    delayValue, volumeLevel, hdsLevel, skinIndex, windowLocation, interactiveHelp, levelMeterEnabled, vadReady);
        }

        MessageDialog.setEnabled(interactiveHelp);
        volumeValue = volumeLevel / 100.0F;
        // EngineLoader assigned audioEngine before the constructor went on past it. The values sent
        // here are whole percentages scaled to 0–1: a stored volume level of 64 becomes 0.64.
        audioEngine.setOutputLevel(volumeValue);
        hdsValue = hdsLevel / 100.0F;
        // HDS level is scaled like volume, so the default 72 is sent to setFeedback as 0.72.
        audioEngine.setFeedback(hdsValue);
        audioEngine.setCrossfeed(bassEnabled);
        audioEngine.setDelaySamples(delayValue);
        // The visualizer is created now but only added to the layered pane near the end of the
        // constructor. showVisualizer starts false, so it begins hidden.
        visualizerPanel = new EqualizerPanel(52, 78, 600, 135);
        layoutPending = false;
        layeredPane = new JLayeredPane();
        // currentSkinIcon is still null here. setSkin below sets the label's icon once the skin is
        // chosen.
        backgroundLabel = new JLabel(currentSkinIcon);
        backgroundLabel.setOpaque(true);
        backgroundLabel.setBackground(AppConstants.darkPanelColor);

        int skin = skinIndex;
        int classicX = 48;
        int classicY = 160;
        if (!classicLayout) {
            classicX = 427;
            classicY = 212;
        }
        if (classicLayout) {
            // setSkin must run before the bounds below, because the volume, exit and minimize
            // bounds are measured from skinSize.width. For a 300-pixel-wide skin, the volume
            // slider's x is 270, the exit button's x is 248 and the minimize button's x is 273.
            setSkin(skin);
            meterBounds = new Rectangle(classicX, classicY+2, 173, 19);
            // The help text shares the meter's area, offset 10 pixels right and 6 pixels up. This
            // lets showHelpText swap one for the other in place.
            helpTextBounds = new Rectangle(classicX + 10, meterBounds.y - 6, 200, 30);
            // A width and height of 0 mean only the x and y are used here. The button sizes are
            // taken from their icon dimensions when the buttons are placed.
            bassBounds = new Rectangle(222, classicY - 18, 0, 0);
            resetBounds = new Rectangle(18, classicY , 0, 0);
            hdsBounds = new Rectangle(21, 76, 0, 0);
            driverBounds = new Rectangle(180, 20, 78, 16);
            systemBounds = new Rectangle(6, 141, 0, 0);
            lineBounds = new Rectangle(210, 20, 78, 16);
            helpBounds = new Rectangle(238, 21, 52, 20);
            skinBounds = new Rectangle(156, 32, 6, 6);
            showTitleBar = false;
            hdsSliderBounds = new Rectangle(86, 136, 144, 25);
            volumeSliderBounds = new Rectangle(skinSize.width - 34 + 4, 40, 25, 96);
            exitBounds = new Rectangle(skinSize.width - 52, 142, 70, 13);
            minimizeBounds = new Rectangle(skinSize.width - 18 - 9, 12, 18, 13);
        } else {
            meterBounds = new Rectangle(427,209);
            hdsBounds = new Rectangle(804, 78, 0, 0);
            volumeSliderBounds = new Rectangle(798, 178, 150, 25);
            hdsSliderBounds = new Rectangle(798, 137, 150, 25);
        }

        Cursor cursor = new Cursor(Cursor.MOVE_CURSOR);
        backgroundLabel.setCursor(cursor);
        backgroundLabel.setBounds(0, 0, skinSize.width, skinSize.height);
        // On a JLayeredPane, higher layer numbers paint on top. The background at -1 lies under
        // every control, and the sliders at layer 8 lie above everything else.
        layeredPane.add(backgroundLabel, new Integer(-1));
        layeredPane.setPreferredSize(skinSize);
        layeredPane.setVisible(true);
        // The engine gets a reference back to this frame, so engine-side code can reach the GUI
        // from here on.
        audioEngine.setGui(this);

        exitButton = new JButton("Exit");
        exitButton.setBounds(exitBounds.x, exitBounds.y, exitBounds.width, exitBounds.height);
        exitButton.setOpaque(false);
        exitButton.setBorderPainted(false);
        exitButton.setMargin(new Insets(0, 0, 0, 0));
        exitButton.setForeground(AppConstants.textColor);
        exitButton.setContentAreaFilled(true);
        exitButton.setBackground(AppConstants.transparentBlue);
        exitButton.setFont(AppConstants.smallFont);
        exitButton.setAlignmentY(BOTTOM_ALIGNMENT);
        exitButton.setVisible(true);
        // Exit is handled by the mouse listener, not an ActionListener, so keyboard activation of
        // the button does nothing.
        exitButton.addMouseListener(new ColorHoverListener(this));
        layeredPane.add(exitButton, new Integer(4));
        helpButton = new JButton(helpIcon);
        helpButton.setBounds(helpBounds.x, helpBounds.y, helpIcon.getIconWidth(), helpIcon.getIconHeight());
        helpButton.setOpaque(false);
        helpButton.setBorderPainted(false);
        helpButton.setMargin(new Insets(0, 0, 0, 0));
        helpButton.setForeground(textColor);
        helpButton.setContentAreaFilled(true);
        helpButton.setBackground(AppConstants.transparentBlue);
        helpButton.setFont(new Font("arial", Font.BOLD, 14));
        helpButton.setAlignmentY(TOP_ALIGNMENT);
        helpButton.setVisible(true);
        helpButton.setToolTipText("Open online help section");
        helpButton.addMouseListener(new LinkMouseListener(this));
        layeredPane.add(helpButton, new Integer(4));
        // The popup offers Exit, Setup (not on Mac), EQ and Help menus. It is opened by
        // PopupTriggerListener on the frame, and menuBar is created but never installed.
        if (classicLayout) {
            menuBar = new JMenuBar();
            exitMenu = new JMenu("Exit");
            setupMenu = new JMenu("Setup");
            eqMenu = new JMenu("EQ");
            helpMenu = new JMenu("Help");
            popupMenu = new JPopupMenu("SoundPimp menu");
            popupMenu.add(exitMenu);
            if (!AppConstants.isMac) {
                popupMenu.add(setupMenu);
            }
            popupMenu.add(eqMenu);
            popupMenu.add(helpMenu);
            addMouseListener(new PopupTriggerListener(this));
            // On Windows, the stored shown-window flag is cleared here. setWindowVisible at the
            // end writes it back as true if the window is shown.
            if (AppConstants.isWindows) {
                asioActive = false;
                audioSystemIndex = 0;
                persistentSettings.setInputAutoSelect(false);
            }
            selectLinesItem = new JMenuItem("Select Audio Lines");
            selectLinesItem.addActionListener(new EngineActionListener(this));
            exitItem = new JMenuItem("Exit SoundPimp");
            exitItem.addActionListener(new RunActionListener(this));
            // The Select Audio Lines item is offered only outside jackMode, so the Setup menu
            // stays empty in that mode.
            if (!jackMode) {
                setupMenu.add(selectLinesItem);
            }
            exitMenu.add(exitItem);
            bassLevelItem = new JMenuItem("Set bass level higher");
            // The bass menu text always offers the opposite of the current state. With bass
            // enabled, the item reads "lower".
            if (bassEnabled) {
                bassLevelText = "Set bass level lower";
                bassLevelItem.setText(bassLevelText);
            }
            bassLevelItem.addActionListener(new BassToggleListener(this));
            eqMenu.add(bassLevelItem);
            onlineHelpItem = new JMenuItem("Online help");
            onlineHelpItem.addActionListener(new LinkActionListener(this));
            aboutItem = new JMenuItem("About");
            aboutItem.addActionListener(new AboutActionListener(this));
            showHelpItem = new JCheckBoxMenuItem("Show interactive help");
            showHelpItem.setSelected(interactiveHelp);
            showHelpItem.addItemListener(new StateChangeListener(this));
            helpMenu.add(showHelpItem);
            helpMenu.addSeparator();
            helpMenu.add(onlineHelpItem);
            helpMenu.add(aboutItem);
        }
        uiDefaults = UIManager.getDefaults();
        // This changes the shared UIManager defaults, which affects text fields created after this
        // line anywhere in the application, not just this frame.
        uiDefaults.put("TextField.foreground", AppConstants.fieldTextColor);
        Font font = new Font("arial", Font.BOLD, 16);
        int orientation = JSlider.HORIZONTAL;
        if (classicLayout) {
            orientation = JSlider.VERTICAL;
        }
        // JSlider rejects an initial value outside its min–max range with an
        // IllegalArgumentException. The stored volume level therefore has to be 1–100, and the
        // stored HDS level 11–92.
        volumeSlider = new JSlider(orientation, 1, 100, volumeLevel);
        hdsSlider = new JSlider(JSlider.HORIZONTAL, 11, 92, hdsLevel);
        // The engine returns fractions, and they are cast to whole percentages by truncation. For
        // example, 0.355 becomes 35. A result below the slider's minimum of 12 would make the
        // JSlider constructor throw.
        bassSlider = new JSlider(JSlider.HORIZONTAL, 12, 100, (int) (audioEngine.getParameter(0) * 100.0f));
        surroundSlider = new JSlider(JSlider.HORIZONTAL, 1, 100, (int) (audioEngine.getParameter(4) * 100.0f));
        volumeSlider.addChangeListener(this);
        hdsSlider.addChangeListener(this);
        bassSlider.addChangeListener(this);
        surroundSlider.addChangeListener(this);
        // Parameter indices 2, 1, 0 and 4 supply volume, HDS, bass and surround text. The bass and
        // surround fields are refreshed from the same indices in stateChanged.
        volumeValueField = new JTextField(audioEngine.getParameterText(2));
        hdsValueField = new JTextField(audioEngine.getParameterText(1));
        bassValueField = new JTextField(audioEngine.getParameterText(0));
        surroundValueField = new JTextField(audioEngine.getParameterText(4));
        volumeValueField.setHorizontalAlignment(SwingConstants.RIGHT);
        hdsValueField.setHorizontalAlignment(SwingConstants.RIGHT);
        bassValueField.setHorizontalAlignment(SwingConstants.RIGHT);
        surroundValueField.setHorizontalAlignment(SwingConstants.RIGHT);

        bassSlider.setBounds(800, 107, 150, 25);
        bassSlider.setPaintTrack(false);
        bassSlider.setMajorTickSpacing(10);
        bassSlider.setOpaque(false);
        bassValueField.setBounds(680, 93, 70, 50);
        bassValueField.setFont(font);
        bassValueField.setBorder(null);
        bassValueField.setOpaque(false);
        hdsSlider.setBounds(hdsSliderBounds.x, hdsSliderBounds.y, hdsSliderBounds.width, hdsSliderBounds.height);
        hdsSlider.setPaintTrack(false);
        hdsSlider.setOpaque(false);
        hdsSlider.setToolTipText("Slide the HDS intensity level");
        hdsValueField.setBounds(686, 106, 70, 50);
        hdsValueField.setFont(font);
        hdsValueField.setBorder(null);
        hdsValueField.setOpaque(false);
        volumeSlider.setBounds(volumeSliderBounds.x, volumeSliderBounds.y, volumeSliderBounds.width, volumeSliderBounds.height);
        volumeSlider.setPaintTrack(false);
        volumeSlider.setOpaque(false);
        volumeSlider.setToolTipText("Set input volum as high as possible");
        volumeValueField.setBounds(686, 168, 70, 50);
        volumeValueField.setFont(font);
        volumeValueField.setBorder(null);
        volumeValueField.setOpaque(false);
        surroundSlider.setBounds(795, 238, 148, 25);
        surroundSlider.setPaintTrack(true);
        surroundSlider.setOpaque(false);
        surroundValueField.setBounds(680, 186, 70, 50);
        surroundValueField.setFont(font);
        surroundValueField.setBorder(null);
        surroundValueField.setOpaque(false);
        // Only the HDS and volume sliders go onto the pane. The bass and surround sliders and
        // fields are built, but are only added to the pane in the non-classic branch or not at
        // all.
        layeredPane.add(hdsSlider, new Integer(8));
        layeredPane.add(volumeSlider, new Integer(8));
        if (!classicLayout) {
            layeredPane.add(volumeValueField, new Integer(1));
            layeredPane.add(hdsValueField, new Integer(1));
        }

        driverPanel = new AudioSetup(audioEngine, persistentSettings);
        // Opening the audio system here also decides which system icon is shown further down.
        audioSystemIndex = driverPanel.initAudioSystem();
        driverButton = new JButton(audioSelectorIcon);
        driverButton.setRolloverIcon(audioSelectorRolloverIcon);
        driverButton.setBounds(driverBounds.x, driverBounds.y, audioSelectorIcon.getIconWidth(), audioSelectorIcon.getIconHeight());
        driverButton.setContentAreaFilled(true);
        driverButton.setOpaque(false);
        driverButton.setBackground(AppConstants.transparentBlue);
        driverButton.setBorderPainted(false);
        driverButton.setToolTipText("Audio driver selector");
        driverButton.setVisible(true);
        layeredPane.add(driverButton, new Integer(4));
        int driverCount = 0;
        // Driver names are listed only on Windows when the setup reports those drivers ready.
        // Otherwise the list starts empty. The two fixed entries are always appended.
        if (!AppConstants.isWindows || !driverPanel.isAsioReady()) {
            driverComboBox = new JComboBox();
        } else {
            driverCount = AsioDriver.getDriverNames().toArray().length;
            driverComboBox = new JComboBox<>(AsioDriver.getDriverNames().toArray());
        }
        driverComboBox.setBounds(46, 50, 156, 20);
        driverComboBox.addItem("Java Audio Engine");
        driverComboBox.addItem("Jack Direct Connect");
        // The row count is the number of drivers plus the two fixed entries. With three drivers,
        // five rows show without scrolling.
        driverComboBox.setMaximumRowCount(driverCount + 2);
        // The selection is set before the ActionListener is attached. Setting it at startup
        // therefore does not trigger a driver switch.
        driverComboBox.setSelectedItem(driverPanel.getDriverName());
        driverComboBox.setVisible(true);
        driverComboBox.addActionListener(new AudioDriverSelectListener(this));
        layeredPane.add(driverComboBox, new Integer(4));
        audioSystemLabel = new JLabel(audioSystemIcons[audioSystemIndex]);
        audioSystemLabel.setBounds(systemBounds.x, systemBounds.y, audioSystemIcons[audioSystemIndex].getIconWidth(), audioSystemIcons[audioSystemIndex].getIconHeight());
        audioSystemLabel.setToolTipText("The current audio system");
        audioSystemLabel.setOpaque(false);
        layeredPane.add(audioSystemLabel, new Integer(4));
        driverButton.addMouseListener(new AudioSystemLabelListener(this));
        lineButton = new JButton(audioLineIcon);
        lineButton.setRolloverIcon(audioLineRolloverIcon);
        lineButton.setBounds(lineBounds.x, lineBounds.y, audioLineIcon.getIconWidth(), audioLineIcon.getIconHeight());
        lineButton.setContentAreaFilled(true);
        lineButton.setBorderPainted(false);
        lineButton.setOpaque(false);
        lineButton.setBackground(AppConstants.transparentBlue);
        lineButton.setToolTipText("Audio line selector");
        lineButton.setVisible(true);
        layeredPane.add(lineButton, new Integer(4));
        lineButton.addMouseListener(new AudioLinesLabelListener(this));
        resetButton = new JButton(refreshIcon);
        resetButton.setOpaque(false);
        resetButton.setBounds(resetBounds.x, resetBounds.y, refreshIcon.getIconWidth(), refreshIcon.getIconHeight());
        resetButton.setContentAreaFilled(false);
        resetButton.setBorderPainted(false);
        resetButton.setToolTipText("Reset the audio system");
        // This must come after resetButton exists. It only changes the tooltip on Mac.
        updateResetTooltip();
        layeredPane.add(resetButton, new Integer(5));
        resetButton.addMouseListener(new HoverIconListener(this));

        // The button state comes from the engine rather than the settings. Whatever EngineLoader
        // left the engine in is shown as is.
        hdsEnabled = audioEngine.getEnabled();
        hdsToggleButton = new JButton();
        hdsToggleButton.setIcon(hdsOffIcon);
        hdsToggleButton.setSelectedIcon(hdsOnIcon);
        hdsToggleButton.setRolloverIcon(hdsRolloverIcon);
        // Rollover is turned off, so hdsRolloverIcon never shows on its own. Any hover effect must
        // come from SelectToggleListener.
        hdsToggleButton.setRolloverEnabled(false);
        hdsToggleButton.setContentAreaFilled(false);
        hdsToggleButton.setToolTipText("Toggle High Definition Stereo");
        hdsToggleButton.setBounds(hdsBounds.x, hdsBounds.y, hdsOnIcon.getIconWidth(), hdsOnIcon.getIconHeight());
        hdsToggleButton.setSelected(hdsEnabled);
        hdsToggleButton.setBorderPainted(false);
        hdsToggleButton.addMouseListener(new SelectToggleListener(this));
        initialSelected = false;
        eqOnButton = new ToggleIconButton("Set Equalizer OFF", "Set Equalizer ON", initialSelected, toggleOnIcon, toggleOnRollover, toggleOffIcon, toggleOffRollover, toggleDisabledIcon);
        eqOnButton.setLocation(36, 243);
        eqOnButton.addMouseListener(new EmptyMouseListener(this));
        initialSelected = false;
        eqHideButton = new ToggleIconButton("Hide Equalizer", "Show Equalizer", initialSelected, toggleOnIcon, toggleOnRollover, toggleOffIcon, toggleOffRollover, toggleDisabledIcon);
        eqHideButton.setLocation(136, 223);
        eqHideButton.addMouseListener(new PanelSwitchListener(this));
        initialSelected = bassEnabled;
        // The bass toggle uses the same rollover image for both states, and passes null for the
        // disabled image.
        bassButton = new ToggleIconButton("Set bass level lower", "Set bass level higher", initialSelected, bassOnIcon, bassRolloverIcon, bassOffIcon, bassRolloverIcon, null);
        bassButton.setLocation(bassBounds.x, bassBounds.y);
        bassButton.addActionListener(new BassToggleListener(this));
        bassLabel = new JLabel("bass");
        bassLabel.setFont(AppConstants.plainFont);
        if (classicLayout) {
            bassLabel.setBounds(30, 27, 60, 60);
        }
        // The label is highlighted only when bass is on. setHdsEnabled later dims it again while
        // HDS is off.
        if (bassEnabled) {
            bassLabel.setForeground(AppConstants.accentColor);
        } else {
            bassLabel.setForeground(AppConstants.darkPanelColor);
        }
        bassLabel.setVisible(true);
        layeredPane.add(hdsToggleButton, new Integer(1));
        layeredPane.add(eqHideButton, new Integer(1));
        layeredPane.add(bassButton, new Integer(2));
        skinButton = new JButton();
        skinButton.setBackground(AppConstants.transparentBlue);
        skinButton.setBounds(skinBounds.x, skinBounds.y, skinBounds.width, skinBounds.height);
        skinButton.setContentAreaFilled(true);
        skinButton.setVisible(true);
        skinButton.setOpaque(false);
        skinButton.setBorderPainted(true);
        skinButton.setMargin(new Insets(0, 0, 0, 0));
        skinButton.setToolTipText("Select skin for this dashboard");
        layeredPane.add(skinButton, new Integer(4));
        skinButton.addMouseListener(new ModeToggleListener(this));
        if (!classicLayout) {
            driverPanel.setBounds(48, 68, 678, 155);
            driverPanel.setOpaque(true);
            driverPanel.setVisible(true);
            layeredPane.add(driverPanel, new Integer(1));
        }
        // If writing the activation failed on Windows, a local error page is shown. Mac only logs.
        if (ActivationDialog.isWriteFailed()) {
            if (AppConstants.isWindows) {
                MessageDialog.showPage(getClass().getResource("resources/ActivationErrorWin.htm"));
            } else if (AppConstants.isMac) {
                log("no help for mac x has been created yet, abc290311");
            }
        }
        trialMode = ActivationDialog.isActivated();
        if (trialMode) {
            // The timer's first firing comes 300000 ms (five minutes) after start, and it then
            // fires every 10 s. Coalescing merges firings that pile up while the event thread is
            // busy into one.
            refreshTimer = new Timer(10000, new TimerActionListener(this));
            refreshTimer.setCoalesce(true);
            refreshTimer.setInitialDelay(300000);
            startRefreshTimer();
            MessageDialog.showPage(getClass().getResource("resources/AboutTrial.htm"));
            titleText = "Trial version";
            showTrialLabel = true;
        } else if (!vadReady && AppConstants.isWindows) {
            int attempts = 0;
            // check if vad is installed/activated correctly
            System.out.println(" 64bit os / 64 jvm ?  " + AppConstants.is64Bit + " / " + SystemInfo.is64Bit());
            // With a 64-bit OS and a 32-bit JVM, the device cannot be opened. After the message,
            // vadReady is set to true, which skips the retry loop below.
            if (AppConstants.is64Bit && !SystemInfo.is64Bit()) {
                MessageDialog.showMessage(new String[]{"This machine is installed with 64bit Windows,", "but the Java Virtual Machine (JVM) seems to be a 32bit version", " ", "Required action: ", " ", "1. Install the latest 64bit version of Java", "2. Restart SoundPimp"}, "SoundPimp error message");
                vadReady = true;
            }
            boolean gaveUp = false;

            Runtime runtime = Runtime.getRuntime();
            try {
                String vadPath;
                // The registration tool's DLL is picked by OS bitness, not JVM bitness. The /S
                // switch keeps regsvr32 silent.
                if (AppConstants.is64Bit) {
                    vadPath = "regsvr32 /S uninst_win64/SP_VAD_TOOL.dll";
                } else {
                    vadPath = "regsvr32 /S uninst_win32/SP_VAD_TOOL.dll";
                }
                // exec starts the registration process and returns without waiting for it to
                // finish. The loop below then keeps trying to open the device.
                runtime.exec(vadPath);
            } catch (IOException ex) {
                Logger.getLogger(HdsGui.class.getName()).log(Level.SEVERE, null, ex);
            }

            // Each failure before the eleventh sleeps 500 ms. After the eleventh failure the loop
            // gives up, so it makes at most 11 attempts and waits about 5 s in total before the
            // error message.
            while (!vadReady && !gaveUp) {
                attempts++;
                try {
                    System.out.println("VAD prepare");
                    // The COM object is opened, set to one instance with its volume control off,
                    // and closed again. Any ComException along the way lands in the retry branch.
                    IVSC ivsc = ClassFactory.createVSC();
                    System.out.println("VAD created");
                    ivsc.openInterface();
                    System.out.println("VAD opened");
                    ivsc.setLicenseCode("XXXXX-XXXXX-XXXXX-XXXXX-XXXXX");
                    ivsc.instanceCount(1);
                    log(new StringBuilder("Instance: ").append(ivsc.instanceCount()).toString());
                    ivsc.volumeControlEnabled(false);
                    ivsc.closeInterface();
                    System.out.println("VAD ok");
                    MessageDialog.showMessage(new String[]{"SoundPimp configuration tip: ", " ", "In the Windows control panel for sound, please verify that the SoundPimp", "Virtual Audio Device has been set as the default playback device"}, "SoundPimp Informational message");
                    vadReady = true;
                    persistentSettings.setLogging(vadReady);
                } catch (ComException ex) {
                    System.err.println("ComException: Is the SP VAD driver installed ?");
                    Logger.getLogger(HdsGui.class.getName()).log(Level.SEVERE, null, ex);
                    if (attempts <= 10) {
                        Thread.sleep(500);
                    } else {
                        MessageDialog.showMessage(new String[]{"SoundPimp Virtual Audio Device could not be activated properly", "", "Perhaps it was not installed, or it will run as trial version", " ", "Is SoundPimp installed from administrator user ?", ""}, "SoundPimp error message");
                        gaveUp = true;
                    }
                }
            }
        }

        // The label shows titleText. That is "Trial version" in the trial branch, and otherwise
        // the title passed to the constructor.
        if (showTrialLabel) {
            this.trialLabel = new JLabel(titleText);
            this.trialLabel.setFont(AppConstants.smallFont);
            if (classicLayout) {
                this.trialLabel.setBounds(11, 111, 150, 40);
            } else {
                this.trialLabel.setBounds(476, 19, 350, 40);
            }
            this.trialLabel.setOpaque(false);
            this.trialLabel.setBackground(AppConstants.transparentBlue);
            this.trialLabel.setForeground(Color.DARK_GRAY);
            this.trialLabel.setVisible(true);
            layeredPane.add(this.trialLabel, new Integer(4));
        }
        // The placeholder text is never seen: the label starts hidden, and showHelpText sets real
        // text before showing it.
        helpTextLabel = new JLabel("testing info label");
        helpTextLabel.setBounds(helpTextBounds.x, helpTextBounds.y, helpTextBounds.width, helpTextBounds.height);
        helpTextLabel.setBackground(AppConstants.transparentBlue);
        helpTextLabel.setOpaque(false);
        helpTextLabel.setForeground(AppConstants.panelColor);
        helpTextLabel.setFont(new Font("arial", Font.BOLD, 14));
        helpTextLabel.setVisible(false);
        layeredPane.add(helpTextLabel, new Integer(4));
        levelMeter = new LevelMeter(meterBounds.x, meterBounds.y, meterBounds.width, meterBounds.height);
        levelMeter.setOpaque(false);
        levelMeter.setBackground(AppConstants.backgroundColor);
        levelMeter.setVisible(true);
        layeredPane.add(levelMeter, new Integer(4));

        systrayIcon = new SystemTrayIcon();
        systrayIcon.updateIcon(hdsEnabled);
        // Without a system tray on the desktop there is no tray icon to click.
        if (systrayIcon.trayIcon != null) systrayIcon.trayIcon.addMouseListener(new SystrayMouseListener(this));
        systrayIcon.launchItem.addActionListener(new EnableActionListener(this));
        systrayIcon.exitItem.addActionListener(new RunActionListener(this));

        // This must run after the bounds and layeredPane exist. The button is visible only when
        // undecoratedDefault is true, that is, off Mac, where there is no title bar to minimize
        // from.
        createMinimizeButton();
        visualizerPanel.setVisible(showVisualizer);
        layeredPane.add(visualizerPanel, new Integer(4));
        getContentPane().add(layeredPane);

        addMouseListener(new FocusMouseListener(this));
        addMouseMotionListener(new WindowDragListener(this));
        // For a 1920 by 1080 screen and a 300 by 170 skin, x = 10 + 1920 - 300 - 99 + 11 = 1542
        // and y = 1080 - 170 - 99 = 811.
        if (windowLocation.x == 0 && windowLocation.y == 0) {
            windowLocation = new Point(10 + screenSize.width - skinSize.width - 99 + 11, screenSize.height - skinSize.height - 99);
        }


        if (classicLayout) {

            setBounds(windowLocation.x, windowLocation.y, skinSize.width, skinSize.height);
        } else {
            setBounds((screenSize.width - skinSize.width) / 2, screenSize.height - skinSize.height - 99, skinSize.width, skinSize.height);
        }
        // pack sizes the frame to the layered pane's preferred size, which is skinSize. It also
        // adds any window decorations, so the size given to setBounds above only fixes the
        // position.
        pack();
        setAlwaysOnTop(true);
        if ( !windowShown )
        {
           pendingHide = true;
        }
        else
        {
           pendingHide = false;
        }
        // This is the single point where the frame is first shown or kept hidden. The choice
        // follows the stored window flag.
        setWindowVisible(windowShown);
        // The hover listeners for the sliders are attached last, after the window state is
        // settled.
        volumeSlider.addMouseListener(new SecondaryHoverListener(this));
        bassSlider.addMouseListener(new HoverPanelListener(this));
        surroundSlider.addMouseListener(new HoverPressListener(this));
    }

    /**
     * Relies on minimizeBounds and layeredPane already being set by the constructor. Layer 6 keeps
     * it above the buttons at layers 4 and 5.
     */
    private void createMinimizeButton() {
        minimizeButton = new JButton("_");
        minimizeButton.setBounds(minimizeBounds.x, minimizeBounds.y, minimizeBounds.width, minimizeBounds.height);
        minimizeButton.setOpaque(false);
        minimizeButton.setBorderPainted(false);
        minimizeButton.setForeground(AppConstants.textColor);
        minimizeButton.setContentAreaFilled(false);
        minimizeButton.setVisible(undecoratedDefault);
        minimizeButton.setToolTipText("Minimize SoundPimp dashboard");
        minimizeButton.addMouseListener(new BorderHoverListener(this));
        layeredPane.add(minimizeButton, new Integer(6));
    }

    /**
     * Pushes one HDS on/off state to every place that shows it: engine, toggle button, bass
     * toggle, level meter and tray icon. The bass label color changes only while bass is on, and
     * it dims when HDS goes off.
     */
    public final void setHdsEnabled(boolean hdsOn) {
        hdsEnabled = hdsOn;
        audioEngine.setEnabled(hdsEnabled);
        hdsToggleButton.setSelected(hdsEnabled);
        bassButton.setToggleEnabled(hdsEnabled);
        levelMeter.setActive(hdsEnabled);
        if (bassEnabled) {
            if (hdsEnabled) {
                bassLabel.setForeground(AppConstants.accentColor);
            } else {
                bassLabel.setForeground(AppConstants.darkPanelColor);
            }
        }
        systrayIcon.updateIcon(hdsEnabled);
    }

    /**
     * Off Mac the method does nothing, so the tooltip set in the constructor stays. On Mac in
     * jackMode, the text adds a step to take after the reset.
     */
    final void updateResetTooltip() {
        if (AppConstants.isMac) {
            if (jackMode) {
                resetButton.setToolTipText("Reset the audio system. Please reset connection in JackPilot/Routing afterwards");
                return;
            }
            resetButton.setToolTipText("Reset the audio system");
        }
    }

    /**
     * Only 1 and 2 pick an image. skinSize is measured from the chosen icon, so another value
     * leaves nothing to measure. The choice is stored through setFrameCount.
     */
    public final void setSkin(int skin) {
        ImageIcon icon = null;
        if (skin == 1)
        {
            icon = skin1Icon;
        }
        else if (skin == 2)
        {
            icon = skin2Icon;
        }
        currentSkinIcon = icon;
        backgroundLabel.setIcon(icon);
        skinSize = new Dimension(currentSkinIcon.getIconWidth(), currentSkinIcon.getIconHeight());
        persistentSettings.setFrameCount(skin);
    }

    @Override
    public final void stateChanged(ChangeEvent event) {
        JSlider source = (JSlider) event.getSource();
        if (source == volumeSlider) {
            volumeLevel = source.getValue();
            volumeValue = volumeLevel / 100.0f;
            audioEngine.setOutputLevel(volumeValue);
            persistentSettings.setBufferSize(volumeLevel);
        } else if (source == hdsSlider) {
            hdsLevel = source.getValue();
            hdsValue = hdsLevel / 100.0f;
            audioEngine.setFeedback(hdsValue);
            persistentSettings.setChannelCount(hdsLevel);
        } else if (source == bassSlider) {
            bassValue = source.getValue() / 100.0f;
            audioEngine.setParameter(0, bassValue);
            bassValueField.setText(audioEngine.getParameterText(0));
        } else if (source == surroundSlider) {
            surroundValue = source.getValue() / 100.0f;
            audioEngine.setParameter(4, surroundValue);
            surroundValueField.setText(audioEngine.getParameterText(4));
        }
    }

    /**
     * Needs refreshTimer, which is created only in the constructor's trial branch. restart cancels
     * pending firings and waits the initial delay again.
     */
    final void startRefreshTimer() {
        if (!timerStarted) {
            refreshTimer.start();
            timerStarted = true;
            return;
        }
        refreshTimer.restart();
    }

    /**
     * Showing clears pendingHide, then shows the frame and stores the state. Hiding goes through
     * hideWindow, so both paths persist the flag.
     */
    final void setWindowVisible(boolean visible) {
        if ( visible )
        {
            pendingHide = false;
            if (!pendingHide) {
                windowShown = visible;
                setVisible(visible);
                persistentSettings.setInputAutoSelect(visible);
            }
        }
        else
        {
            hideWindow();
        }
    }

    /**
     * Stores the hidden state before hiding, so the next start also begins hidden.
     */
    public final void hideWindow() {
        windowShown = false;
        persistentSettings.setInputAutoSelect(false);
        setVisible(false);
    }

    /**
     * The tray icon is removed first, then the engine is stopped before its audio system is
     * closed. System.exit ends the JVM, so nothing runs after this call.
     */
    public final void shutdown() {
        System.out.println("closing systray");
        systrayIcon.removeIcon();
        System.out.println("Closing audiolines, then the HDS application");
        audioEngine.stop();
        driverPanel.closeAudioSystem();
        System.exit(0);
    }

    /**
     * Logging goes to standard output only. It is static so it can be used before and outside any
     * instance.
     */
    static void log(String str) {
        System.out.println(str);
    }

    // Shows a hint in the info label in place of the level meter
    void showHelpText(String text) {
        // Does nothing while interactive help is off. The level meter is hidden because the label
        // is drawn over the same area.
        if (interactiveHelp) {
            if (levelMeter != null) {
                levelMeter.setVisible(false);
            }
            helpTextLabel.setText(text);
            helpTextLabel.setVisible(true);
        }
    }

    /**
     * Unlike showHelpText, this is not gated by interactiveHelp, so it always brings the level
     * meter back.
     */
    void hideHelpText() {
        helpTextLabel.setVisible(false);
        if (levelMeter != null) {
            levelMeter.setVisible(true);
        }
    }

    /**
     * Any exception from the constructor, including an InterruptedException from the device retry
     * loop, is logged, and no window results.
     */
    static void createGui(String title) {
        try {
            // The new frame is not kept in a variable. The constructor has already shown it or
            // left it hidden.
            new HdsGui(title);
        } catch (Exception e) {
            Logger.getLogger(HdsGui.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    public static void main(String[] args) throws FileNotFoundException, InterruptedException, InvocationTargetException, URISyntaxException {
        // No window is built unless the license check passes. invokeAndWait runs GuiNotifier on
        // the Swing event thread and blocks main until it returns.
        boolean checkLicense = ActivationDialog.checkLicense();
        if ( checkLicense ) {
            System.out.println("HdsGui Main: license OK, now invoking gui");
            SwingUtilities.invokeAndWait(new GuiNotifier());
        }    
    }

}
