package com.valvono.gujin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Points the music catalogue stand-in at a test's own catalogue, and back at the build's.
 */
public class Catalogue {
	private static final String BUILD_CATALOGUE = System.getProperty("cmmusic.catalogue");

	/**
	 * A catalogue row: the song's stream is "stream:" + id, its previews "crbt:" and "ring:" + id,
	 * its downloads under http://down.test/.
	 */
	public static String song(String id, String chart, String album, String name, String singer,
			String pic, String lrc) {
		return id + "\t" + chart + "\t" + album + "\t" + name + "\t" + singer + "\t" + pic + "\t"
				+ lrc + "\tstream:" + id + "\tcrbt:" + id + "\tring:" + id
				+ "\thttp://down.test/ring/" + id + ".mp3\thttp://down.test/song/" + id + ".mp3";
	}

	public static void use(File file, String... rows) throws IOException {
		StringBuilder text = new StringBuilder("musicId\tchartId\talbumId\tsongName\tsingerName\t"
				+ "singerPicDir\tlrcDir\tstreamUrl\tcrbtListenDir\tringListenDir\tringDownUrl\tsongDownUrl\n");
		for (String row : rows) {
			text.append(row).append('\n');
		}
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.toString().getBytes("utf-8"));
		out.close();
		System.setProperty("cmmusic.catalogue", file.getPath());
	}

	public static void restore() {
		System.setProperty("cmmusic.catalogue", BUILD_CATALOGUE);
	}
}
