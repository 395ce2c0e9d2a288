/*
 * Stand-in for the mobile operator's music SDK, which no registry serves: only the members the
 * app calls. See StandIn for what it answers.
 */
package com.cmsc.cmmusic.common.data;

import java.util.Map;

/**
 * One song of the catalogue, its fields named by the catalogue's columns.
 */
public class MusicInfo {
	private Map<String, String> fields;

	public MusicInfo(Map<String, String> fields) {
		this.fields = fields;
	}

	public String getMusicId() {
		return fields.get("musicId");
	}

	public String getCount() {
		return fields.get("count");
	}

	public String getPrice() {
		return fields.get("price");
	}

	public String getSongName() {
		return fields.get("songName");
	}

	public String getSingerName() {
		return fields.get("singerName");
	}

	public String getSingerId() {
		return fields.get("singerId");
	}

	public String getAlbumPicDir() {
		return fields.get("albumPicDir");
	}

	public String getSingerPicDir() {
		return fields.get("singerPicDir");
	}

	public String getCrbtListenDir() {
		return fields.get("crbtListenDir");
	}

	public String getRingListenDir() {
		return fields.get("ringListenDir");
	}

	public String getSongListenDir() {
		return fields.get("songListenDir");
	}

	public String getLrcDir() {
		return fields.get("lrcDir");
	}
}
