/*
 * Stand-in for the mobile operator's music SDK, which no registry serves: only the members the
 * app calls. See StandIn for what it answers.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;

/**
 * Monthly packages: ordering answers unpaid; downloads answer once the package is marked paid.
 */
public class CPManagerInterface {

	public static void openCPMonth(Context context, String serviceId, String price,
			CMMusicCallback<OrderResult> callback) {
		callback.operationResult(StandIn.unpaid());
	}

	public static void queryCPVibrateRingDownloadUrl(Context context, String serviceId,
			String musicId, String codeRate, CMMusicCallback<OrderResult> callback) {
		callback.operationResult(StandIn.download(StandIn.monthPaid(serviceId), musicId,
				"ringDownUrl"));
	}

	public static void queryCPFullSongDownloadUrl(Context context, String serviceId,
			String musicId, String codeRate, CMMusicCallback<OrderResult> callback) {
		callback.operationResult(StandIn.download(StandIn.monthPaid(serviceId), musicId,
				"songDownUrl"));
	}
}
