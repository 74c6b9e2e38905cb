package com.elnenix.volunteer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 左滑菜单: lies over the menu in left_menu and holds a transparent spacer and the page side by
 * side. Scrolled to the page the menu is hidden; scrolled to 0 the page slides right and shows the
 * menu behind the spacer. Only clickMenuBtn moves it: touches are not taken, so they reach the menu
 * through the spacer.
 */
public class MenuHorizontalScrollView extends HorizontalScrollView {

	private ScrollView menu;
	private Button menuBtn;
	private int menuWidth;
	private boolean menuOut = false;

	public MenuHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MenuHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setHorizontalFadingEdgeEnabled(false);
		setHorizontalScrollBarEnabled(false);
	}

	/**
	 * Adds the children at once in a horizontal row, sized by sizeCallBack, and shows the page with
	 * the menu hidden.
	 */
	public void initViews(View[] children, SizeCallBack sizeCallBack, ScrollView menu, int screenWidth) {
		this.menu = menu;
		LinearLayout parent = new LinearLayout(getContext());
		parent.setOrientation(LinearLayout.HORIZONTAL);
		addView(parent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		int[] dims = new int[2];
		for (int i = 0; i < children.length; i++) {
			sizeCallBack.getViewSize(i, screenWidth, ViewGroup.LayoutParams.MATCH_PARENT, dims);
			parent.addView(children[i], dims[0], dims[1]);
			if (i == 0) {
				menuWidth = dims[0];
			}
		}
		menuOut = false;
		menu.setVisibility(View.INVISIBLE);
		scrollTo(menuWidth, 0);
	}

	public void setMenuBtn(Button menuBtn) {
		this.menuBtn = menuBtn;
	}

	/**
	 * Slides the menu out, or back when it is out.
	 */
	public void clickMenuBtn() {
		menuOut = !menuOut;
		if (menuOut) {
			menu.setVisibility(View.VISIBLE);
			smoothScrollTo(0, 0);
		} else {
			menu.setVisibility(View.INVISIBLE);
			smoothScrollTo(menuWidth, 0);
		}
	}

	public boolean isMenuout() {
		return menuOut;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// scrolling needs the laid out width, so the position is set again after a new layout
		if (changed) {
			scrollTo(menuOut ? 0 : menuWidth, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
