/*
 * Starts MainActivity without setting any telephony values first. It then lets startup threads
 * post back, prints each visible, non-empty text in view-tree order, and finally prints each
 * showing alert dialog as a bracketed title followed by its message.
 */
package com.valvono.gujin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The app's start: opens MainActivity as Android's launcher would, lets the start's threads
 * post back, and prints what the screen then shows. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The condition is always false, so until runs all 250 rounds of idling and sleeping
		// before anything is printed.
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		});
		print(activity.getWindow().getDecorView());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog instanceof AlertDialog) {
				ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
				System.out.println("[" + shadow.getTitle() + "] " + shadow.getMessage());
			}
		}
	}

	private static void print(View view) {
		// A hidden view, or one with no visible area, is skipped together with all its children.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
