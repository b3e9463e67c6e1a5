package com.ralmebex.hds;

final class HoverPressListener extends SecondaryHoverListener {

	HoverPressListener(HdsGui f) {
		super(f, "Set the surround mix");
	}
}
