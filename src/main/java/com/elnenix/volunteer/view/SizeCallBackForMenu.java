package com.elnenix.volunteer.view;

import android.widget.Button;

/**
 * The spacer (index 0) is the screen width less the menu button's width, so the button stays in
 * view while the menu is out; the page (index 1) gets the full width.
 */
public class SizeCallBackForMenu implements SizeCallBack {

	private Button menuBtn;

	public SizeCallBackForMenu(Button menuBtn) {
		this.menuBtn = menuBtn;
	}

	@Override
	public void getViewSize(int idx, int width, int height, int[] dims) {
		dims[0] = width;
		dims[1] = height;
		if (idx == 0) {
			// the page is not laid out yet, so the button is measured here
			if (menuBtn.getMeasuredWidth() == 0) {
				menuBtn.measure(0, 0);
			}
			dims[0] = width - menuBtn.getMeasuredWidth();
		}
	}
}
