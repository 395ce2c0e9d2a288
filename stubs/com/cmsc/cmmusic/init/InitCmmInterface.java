/*
 * Stand-in for the mobile operator's music SDK, which no registry serves: only the members the
 * app calls. See StandIn for what it answers.
 */
package com.cmsc.cmmusic.init;

import android.content.Context;

/**
 * SDK setup: initCheck answers "0" once initCmmEnv ran, "1" before.
 */
public class InitCmmInterface {
	private static volatile boolean envReady = false;

	public static void initSDK(Context context) {
	}

	public static String initCheck(Context context) {
		return envReady ? "0" : "1";
	}

	public static void initCmmEnv(Context context) {
		envReady = true;
	}

	public static void exitApp(Context context) {
	}
}
