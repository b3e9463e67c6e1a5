package com.ralmebex.hds;

import java.io.Serializable;

/**
 * Holds one setting as a name, value and note. The constructor leaves index at 0.
 */
public final class SettingsEntry implements Serializable {

	public String name;
	public String value;
	public String note;
	public int index = 0;

	public SettingsEntry(int idx, String n, String v, String n2) {
		name = n;
		value = v;
		note = n2;
	}

	public SettingsEntry() {
		super();
	}

}
