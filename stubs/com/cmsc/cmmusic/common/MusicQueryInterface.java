/*
 * Stand-in for the mobile operator's music SDK, which no registry serves: only the members the
 * app calls. See StandIn for what it answers.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pages (1-based, numberPerPage songs) of the catalogue's songs; null when the catalogue can't be
 * read, a null song list past the last page.
 */
public class MusicQueryInterface {

	public static MusicListRsp getMusicsByChartId(Context context, String chartId,
			int pageNumber, int numberPerPage) {
		return query("chartId", chartId, pageNumber, numberPerPage);
	}

	public static MusicListRsp getMusicsByAlbumId(Context context, String albumId,
			int pageNumber, int numberPerPage) {
		return query("albumId", albumId, pageNumber, numberPerPage);
	}

	/**
	 * The songs whose name or singer holds the URL-encoded key.
	 */
	public static MusicListRsp getMusicsByKey(Context context, String key, String type,
			int pageNumber, int numberPerPage) {
		try {
			return query(null, URLDecoder.decode(key, "utf-8"), pageNumber, numberPerPage);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	private static MusicListRsp query(String column, String value, int pageNumber,
			int numberPerPage) {
		List<Map<String, String>> songs = StandIn.songs();
		if (songs == null) {
			return null;
		}
		List<MusicInfo> found = new ArrayList<MusicInfo>();
		for (Map<String, String> song : songs) {
			boolean match = column == null ? song.get("songName").contains(value)
					|| song.get("singerName").contains(value) : value.equals(song.get(column));
			if (match) {
				found.add(new MusicInfo(song));
			}
		}
		int from = (pageNumber - 1) * numberPerPage;
		if (from < 0 || from >= found.size()) {
			return new MusicListRsp(null, "没有更多歌曲");
		}
		return new MusicListRsp(new ArrayList<MusicInfo>(found.subList(from,
				Math.min(found.size(), from + numberPerPage))), "成功");
	}
}
