/*
 * Stand-in for the mobile operator's music SDK, which no registry serves: only the members the
 * app calls. See StandIn for what it answers.
 */
package com.cmsc.cmmusic.common.data;

public class StreamRsp {
	private String streamUrl;

	public StreamRsp(String streamUrl) {
		this.streamUrl = streamUrl;
	}

	public String getStreamUrl() {
		return streamUrl;
	}
}
