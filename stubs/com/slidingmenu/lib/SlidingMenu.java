/*
 * Stand-in for the SlidingMenu library, which no registry serves: a small working replacement
 * with only what the app calls. The menu lies behind the activity's content; toggle() moves the
 * content aside, leaving behindOffset pixels of it showing, and back again. No dragging.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	private FrameLayout content;
	private View menu;
	private int behindOffset = 0;
	private boolean open = false;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		addView(content);
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
	}

	public void setFadeEnabled(boolean enabled) {
	}

	public void setFadeDegree(float degree) {
	}

	/**
	 * Moves what the activity shows into this view's content layer and puts this view in its
	 * place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeViewAt(0);
			content.addView(child);
		}
		parent.addView(this);
	}

	public void setMenu(int layoutId) {
		if (menu != null) {
			removeView(menu);
		}
		menu = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		menu.setVisibility(open ? VISIBLE : GONE);
		addView(menu, 0);
	}

	public View getMenu() {
		return menu;
	}

	public void toggle() {
		open = !open;
		if (menu != null) {
			menu.setVisibility(open ? VISIBLE : GONE);
		}
		content.setTranslationX(open ? getWidth() - behindOffset : 0);
	}
}
