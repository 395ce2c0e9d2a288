/*
 * Stand-in for the mobile operator's music SDK, which no registry serves: only the members the
 * app calls. See StandIn for what it answers.
 */
package com.cmsc.cmmusic.common.data;

/**
 * resultCode: 1 ordered, 2 failed, others cancelled. downUrl is set with resCode "000000".
 */
public class OrderResult extends Result {
	private int resultCode;
	private String downUrl;

	public OrderResult(int resultCode, String resCode, String resMsg, String downUrl) {
		super(resCode, resMsg);
		this.resultCode = resultCode;
		this.downUrl = downUrl;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getDownUrl() {
		return downUrl;
	}
}
