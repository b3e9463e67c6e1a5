package com.ralmebex.hds;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;

/**
 * The dashboard's icon in the system tray, with a menu that opens the dashboard or exits. Where
 * the desktop has no system tray, java.awt cannot create a tray icon: trayIcon stays null and the
 * menu items exist without a tray.
 */
final class SystemTrayIcon {

	TrayIcon trayIcon;
	MenuItem launchItem = new MenuItem("Open the SoundPimp dashboard");
	MenuItem exitItem = new MenuItem("Exit SoundPimp");
	private Image onImage;
	private Image offImage;

	SystemTrayIcon() {
		onImage = Toolkit.getDefaultToolkit().getImage(getClass().getResource("resources/systrayAtcOn.png"));
		offImage = Toolkit.getDefaultToolkit().getImage(getClass().getResource("resources/systrayAtcOff.png"));
		if (!SystemTray.isSupported()) {
			System.out.println("SystemTrayIcon: this desktop has no system tray");
			return;
		}
		PopupMenu menu = new PopupMenu();
		menu.add(launchItem);
		menu.add(exitItem);
		trayIcon = new TrayIcon(offImage, "SoundPimp Audio Enhancer", menu);
		trayIcon.setImageAutoSize(true);
		try {
			SystemTray.getSystemTray().add(trayIcon);
		} catch (AWTException ex) {
			System.out.println("SystemTrayIcon: the icon could not be added to the tray: " + ex);
		}
	}

	final void updateIcon(boolean on) {
		if (trayIcon != null) {
			trayIcon.setImage(on ? onImage : offImage);
		}
	}

	final void removeIcon() {
		if (trayIcon != null) {
			SystemTray.getSystemTray().remove(trayIcon);
		}
	}
}
