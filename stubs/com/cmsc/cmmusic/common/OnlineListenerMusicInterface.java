/*
 * Stand-in for the mobile operator's music SDK, which no registry serves: only the members the
 * app calls. See StandIn for what it answers.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.StreamRsp;

import java.util.Map;

public class OnlineListenerMusicInterface {

	/**
	 * The stream of that song, null for an id the catalogue doesn't hold.
	 */
	public static StreamRsp getStream(Context context, String musicId, String codeRate) {
		Map<String, String> song = StandIn.song(musicId);
		return song == null ? null : new StreamRsp(song.get("streamUrl"));
	}
}
