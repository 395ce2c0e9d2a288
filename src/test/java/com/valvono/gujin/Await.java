package com.valvono.gujin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Lets the app's worker threads run and the main looper take what they post, until a condition
 * holds (or five seconds have passed).
 */
public class Await {
	public static boolean until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** How many threads run code of that class or of the classes inside it. */
	public static int threadsIn(String className) {
		int count = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(className)) {
					count++;
					break;
				}
			}
		}
		return count;
	}
}
