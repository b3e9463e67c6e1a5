/*
 * A JButton that acts as an on/off toggle drawn with images: it tracks its own selected, enabled
 * and pendingSelected flags and swaps icon and tooltip to match. ToggleButtonMouseListener changes
 * the state on mouse events and applySelection does the same from code. setToggleEnabled remembers
 * a selection across a disable so it can be restored when enabled again.
 */
package com.ralmebex.hds;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

public final class ToggleIconButton extends JButton {

    private int buttonWidth, buttonHeight;
    public ImageIcon onIcon;
    public ImageIcon onRolloverIcon;
    public ImageIcon offIcon;
    public ImageIcon offRolloverIcon;
    public boolean selected;  //not pending
    /**
     * This flag is separate from Swing's enabled state, so the disabled icon set in the
     * constructor shows only after setEnabled(false).
     */
    public boolean enabled;  //a translucent version of toggle (not pending)
    public boolean pendingSelected;
    public String onToolTip;
    public String offToolTip;

    public ToggleIconButton(String onToolTip,
            String offToolTip,
            boolean initialState,
            ImageIcon onIcon,
            ImageIcon onRollover,
            ImageIcon offIcon,
            ImageIcon offRollover,
            ImageIcon disabledIcon) {

        this.selected = initialState;
        this.pendingSelected = initialState;
        this.enabled = true; //set enabled to default

        this.onToolTip = onToolTip;
        this.offToolTip = offToolTip;

        this.onIcon = onIcon;
        this.onRolloverIcon = onRollover;
        this.offIcon = offIcon;
        this.offRolloverIcon = offRollover;

        buttonWidth = offIcon.getIconWidth();
        // Sized from the off icon plus 25 pixels of height: a 40 by 30 icon gives a 40 by 55
        // button.
        buttonHeight = 25 + offIcon.getIconHeight();

        if (selected) {
            setIcon(onIcon);
            setToolTipText(onToolTip);
        } else {
            setIcon(offIcon);
            setToolTipText(offToolTip);
        }
        setDisabledIcon(disabledIcon);

        // These entries go into the shared UIDefaults table with a fully transparent color, so
        // they reach other buttons that read these keys too, not only this one.
        UIDefaults defaults = UIManager.getDefaults();
        Color c = new Color(255, 255, 255, 0);
        defaults.put("Button.focus", c);
        defaults.put("Button.select", c);

        setBorderPainted(false);
        setBackground(c);
        setOpaque(false);
        setRolloverEnabled(true);
        setSize(buttonWidth, buttonHeight);

        addMouseListener(new ToggleButtonMouseListener(this));

    }//cons

    /**
     * Selecting has no effect while the enabled flag is false; deselecting always applies.
     */
    final public void applySelection(boolean value) {
        //code as per mouselistener
        if (!value) {
            selected = false;
            setToolTipText(offToolTip);
            setIcon(offIcon);
            pendingSelected = false;
        } else {
            if (enabled) {
                selected = true;
                setToolTipText(onToolTip);
                setIcon(onIcon);
                pendingSelected = true;
            }
        }
    }

    /**
     * Trace: a selected button that is disabled shows the off icon with pendingSelected true;
     * enabling it again sees pendingSelected and turns it back on, clearing the flag.
     */
    final public void setToggleEnabled(boolean value) {
        enabled = value;

        //if selected && disabled->unselect
        if (!enabled && selected) {
            setIcon(offIcon);
            selected = false;
            setToolTipText(offToolTip);
            pendingSelected = true;
            //if !selected && disabled -> clear pending
        } else if (!enabled && !selected) {
            pendingSelected = false;
            setToolTipText(offToolTip);
            //if pending && enabled -> select
        }
        if (enabled && pendingSelected) {
            setIcon(onIcon);
            selected = true;
            setToolTipText(onToolTip);
            pendingSelected = false;
        }

    }
} // end class ToggleIconButton
