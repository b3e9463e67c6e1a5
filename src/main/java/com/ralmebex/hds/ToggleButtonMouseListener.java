/*
 * Mouse handler that drives one ToggleIconButton through its public fields. Entering swaps in the
 * rollover icon for the current selected state and leaving restores the plain one. A press flips
 * selected, updates tooltip and icon, and sets pendingSelected to the new state.
 */
package com.ralmebex.hds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ToggleButtonMouseListener extends MouseAdapter {

    private ToggleIconButton button;

    ToggleButtonMouseListener(ToggleIconButton jb) {
        button = jb;
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        button.setIcon(null);
        if (button.selected) {
            button.setIcon(button.onRolloverIcon);
        } else {
            button.setIcon(button.offRolloverIcon);
        }
    } // mouseEntered

    @Override
    public final void mouseExited(MouseEvent e) {
        if (button.selected) {
            button.setIcon(button.onIcon);
        } else {
            button.setIcon(button.offIcon);
        }
    } // mouseExited

    /**
     * An unselected button whose enabled flag is false stays off on a press; only its tooltip is
     * reset.
     */
    @Override
    public final void mousePressed(MouseEvent e) {
        if (button.selected) {
            button.selected = false;
            button.setToolTipText(button.offToolTip);
            button.setIcon(button.offIcon);
            button.pendingSelected = false; // pending state
        } else {
            if (button.enabled) {
                button.selected = true;
                button.setToolTipText(button.onToolTip);
                button.setIcon(button.onIcon);
                button.pendingSelected = true; // pending state
            } else { // reset
                button.setToolTipText(button.offToolTip);
            }
        }
    } // mousePressed
} // end class ToggleButtonMouseListener
