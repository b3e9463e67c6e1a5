package com.ralmebex.hds;

final class HoverPanelListener extends SecondaryHoverListener {

	HoverPanelListener(HdsGui f) {
		super(f, "Set the bass delay");
	}
}
