/*
 * Stand-in for the mobile operator's music SDK and its servers, which no registry serves. It
 * answers as follows:
 * - SDK setup and sign-in: initCheck answers "0" once initCmmEnv ran; no sign-in service is
 *   reachable, so smsAuthLogin always fails with a message saying so.
 * - Billing: unpaid. Member level "0"; orders fail (resultCode 2, a code other than "000000");
 *   download queries answer the same. Only a test's own call to setMemLevel, markSongPaid or
 *   markMonthPaid changes that; then the download queries answer "000000" with the URL that the
 *   catalogue gives the song, or "not found" for an id the catalogue doesn't hold.
 * - The music catalogue: a text file, its path in the system property cmmusic.catalogue
 *   (default stubs/catalogue.txt): a line of column names, then a song a line, fields separated
 *   by tabs, "-" for an empty field; lines beginning with # are skipped.
 */
package com.cmsc.cmmusic.common;

import com.cmsc.cmmusic.common.data.OrderResult;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StandIn {
	public static final String SUCCESS = "000000";

	private static volatile String memLevel = "0";
	private static final Set<String> paidSongs = Collections.synchronizedSet(new HashSet<String>());
	private static final Set<String> paidMonths = Collections.synchronizedSet(new HashSet<String>());

	public static void setMemLevel(String level) {
		memLevel = level;
	}

	public static void markSongPaid(String musicId) {
		paidSongs.add(musicId);
	}

	public static void markMonthPaid(String uid) {
		paidMonths.add(uid);
	}

	public static void reset() {
		memLevel = "0";
		paidSongs.clear();
		paidMonths.clear();
	}

	static String memLevel() {
		return memLevel;
	}

	static boolean songPaid(String musicId) {
		return paidSongs.contains(musicId);
	}

	static boolean monthPaid(String uid) {
		return paidMonths.contains(uid);
	}

	/**
	 * Every song of the catalogue, or null when it can't be read.
	 */
	static List<Map<String, String>> songs() {
		String path = System.getProperty("cmmusic.catalogue", "stubs/catalogue.txt");
		List<Map<String, String>> songs = new ArrayList<Map<String, String>>();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(path), "utf-8"));
			try {
				String[] columns = null;
				String line;
				while ((line = br.readLine()) != null) {
					if (line.trim().isEmpty() || line.startsWith("#")) {
						continue;
					}
					String[] values = line.split("\t");
					if (columns == null) {
						columns = values;
						continue;
					}
					Map<String, String> song = new HashMap<String, String>();
					for (int i = 0; i < columns.length && i < values.length; i++) {
						song.put(columns[i], values[i].equals("-") ? "" : values[i]);
					}
					songs.add(song);
				}
			} finally {
				br.close();
			}
		} catch (IOException e) {
			return null;
		}
		return songs;
	}

	static Map<String, String> song(String musicId) {
		List<Map<String, String>> songs = songs();
		if (songs != null) {
			for (Map<String, String> song : songs) {
				if (song.get("musicId").equals(musicId)) {
					return song;
				}
			}
		}
		return null;
	}

	static OrderResult unpaid() {
		return new OrderResult(2, "300002", "计费服务不可用，订购未成功", null);
	}

	/**
	 * A download query's answer: the URL in that column of the song, once paid.
	 */
	static OrderResult download(boolean paid, String musicId, String column) {
		if (!paid) {
			return unpaid();
		}
		Map<String, String> song = song(musicId);
		if (song == null) {
			return new OrderResult(2, "300004", "未找到该歌曲", null);
		}
		return new OrderResult(1, SUCCESS, "成功", song.get(column));
	}
}
