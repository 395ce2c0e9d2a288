/*
 * Stand-in for the mobile operator's music SDK, which no registry serves: only the members the
 * app calls. See StandIn for what it answers.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.common.data.UserInfo;

public class UserManagerInterface {

	/**
	 * No sign-in service is reachable: the answer always fails.
	 */
	public static void smsAuthLogin(Context context, CMMusicCallback<Result> callback) {
		callback.operationResult(new Result("300001", "无法连接登录服务，登录失败"));
	}

	/**
	 * Answers unpaid, on the main thread.
	 */
	public static void openMember(Context context, final CMMusicCallback<OrderResult> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.operationResult(StandIn.unpaid());
			}
		});
	}

	public static GetUserInfoRsp getUserInfo(Context context) {
		return new GetUserInfoRsp(new UserInfo(StandIn.memLevel()));
	}
}
