/*
 * Serializable record of one setting, with public mutable name, value, note and index fields plus
 * a no-argument constructor.
 */
package com.ralmebex.hds;

import java.io.Serializable;

public final class SettingsEntry implements Serializable {

	public String name;
	public String value;
	public String note;
	public int index = 0;

	public SettingsEntry(int index, String name, String value, String note) {
		this.name = name;
		this.value = value;
		this.note = note;
	}

	public SettingsEntry() {
		super();
	}

}
