/*
 * Stand-in for the mobile operator's music SDK, which no registry serves: only the members the
 * app calls. See StandIn for what it answers.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;

public class VibrateRingManagerInterface {

	public static void queryVibrateRingDownloadUrl(Context context, String musicId,
			CMMusicCallback<OrderResult> callback) {
		callback.operationResult(StandIn.download(StandIn.songPaid(musicId), musicId,
				"ringDownUrl"));
	}
}
