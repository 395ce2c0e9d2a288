/*
 * Stand-in for the mobile operator's music SDK, which no registry serves: only the members the
 * app calls. See StandIn for what it answers.
 */
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class MusicListRsp {
	private List<MusicInfo> musics;
	private String resMsg;

	public MusicListRsp(List<MusicInfo> musics, String resMsg) {
		this.musics = musics;
		this.resMsg = resMsg;
	}

	/** Null past the last page. */
	public List<MusicInfo> getMusics() {
		return musics;
	}

	public String getResMsg() {
		return resMsg;
	}
}
