/*
 * Robolectric tests of the song-list screen, which shows downloaded songs, local media-store songs
 * or recently played songs depending on the intent's "index" extra. Each test builds
 * MyDownloadActivity, either with open or through the links on MainActivity, and then waits in
 * rows until loading ends. It drives the list with tap and pick, and both of those drain the main
 * looper before the test asserts. setUp empties the static recent list, makes sure the Download
 * folder exists and gives every media source a duration, so that tests can play any file they
 * write.
 */
package com.valvono.gujin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvono.gujin.Await;
import com.valvono.gujin.MainActivity;
import com.valvono.gujin.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
	/**
	 * Download folder under external storage, which the index-0 list reads; tests write .mp3 files
	 * here before opening the screen.
	 */
	private File download;

	@Before
	public void setUp() {
		// recentList is static in MyDownloadActivity, so without this clear, songs played by an
		// earlier test would show in this test's recent list.
		ReflectionHelpers.<List<?>>getStaticField(MyDownloadActivity.class, "recentList").clear();
		download = new File(Environment.getExternalStorageDirectory(), "Download");
		download.mkdirs();
		// The shadow player can only prepare a source it has media info for; this gives every
		// source 30000 ms and no preparation delay, whatever bytes the file holds.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(30000, 0);
			}
		});
	}

	/**
	 * Writes size zero bytes to dir/name, replacing any file there. Only the length matters
	 * because the lists show sizes: 1536 bytes is listed as 1.50KB.
	 */
	private File file(File dir, String name, int size) throws Exception {
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
		return file;
	}

	/**
	 * Runs the screen through setup (create, start, resume) with index as the list to show. As the
	 * tests use it, 0 is downloads, 1 is local songs and 2 is recently played.
	 */
	private static MyDownloadActivity open(int index) {
		return Robolectric.buildActivity(MyDownloadActivity.class, new Intent().putExtra("index", index)).setup().get();
	}

	/** The rows listed once loaded, each "name size". */
	private static List<String> rows(final MyDownloadActivity a) throws Exception {
		// Loading runs off the main thread, so the progress view turning GONE is the sign that the
		// adapter holds its final rows; assertTrue fails the test if Await.until gives up.
		final ListView list = (ListView) a.findViewById(R.id.lvMyDownload);
		assertTrue(Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.pb).getVisibility() == View.GONE;
			}
		}));
		// Each row view is built fresh from the adapter, with no recycled view, and its two texts
		// are joined by a space; on the download and recent lists the second text is the size,
		// e.g. "a.mp3 10.00B".
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows[i] = ((TextView) row.findViewById(R.id.music_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.singer_name)).getText();
		}
		return Arrays.asList(rows);
	}

	/**
	 * Clicks the given item of the newest dialog, then drains the main looper so that any dialog
	 * or playback the click started exists before the caller checks.
	 */
	private static void pick(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks the row at position the way the ListView would, with no row view, and drains the
	 * looper; on the download list this opens the three-item dialog.
	 */
	private static void tap(MyDownloadActivity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.lvMyDownload);
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the activity's private mediaPlayer. It returns the data source as text while playing
	 * and null otherwise, so tests compare it with DataSource.toDataSource(path).toString().
	 */
	private static String playing(MyDownloadActivity a) {
		MediaPlayer player = ReflectionHelpers.getField(a, "mediaPlayer");
		return player.isPlaying() ? shadowOf(player).getDataSource().toString() : null;
	}

	@Test
	public void theThreeLinksOpenTheirListsWhichSayWhenEmpty() throws Exception {
		// Each link on MainActivity starts MyDownloadActivity, and the started intent is reused as
		// is, so the index each link puts in it decides the title and empty text checked in link
		// order.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] links = { R.id.tvMyDownload, R.id.tvMyMusic, R.id.tvMyRecentList };
		String[] titles = { "我的下载", "本地歌曲", "最近播放" };
		String[] empty = { "暂无下载歌曲", "暂无本地歌曲", "暂无最近播放歌曲" };
		for (int i = 0; i < 3; i++) {
			main.findViewById(links[i]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			MyDownloadActivity a = Robolectric.buildActivity(MyDownloadActivity.class, intent).setup().get();
			// No rows here, because there is nothing in Download, nothing in the media store and
			// recentList has been cleared; the empty text then names which list is showing.
			assertEquals(Arrays.asList(), rows(a));
			assertEquals(titles[i], ((TextView) a.findViewById(R.id.tvMyDownloadTitle)).getText());
			assertEquals(empty[i], ((TextView) a.findViewById(R.id.tv_empty)).getText());
		}
	}

	@Test
	public void downloadsListTheMp3FilesWithTheirSizes() throws Exception {
		// Only the .mp3 file is listed and the .txt beside it is skipped. 1536 / 1024 = 1.5, shown
		// with two decimals as 1.50KB.
		file(download, "高山流水.mp3", 1536);
		file(download, "歌词.txt", 10);
		assertEquals(Arrays.asList("高山流水.mp3 1.50KB"), rows(open(0)));
	}

	@Test
	public void localSongsAreTheMediaStoreSongsWhoseFilesExist() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Both songs go into the media store as 3 * 1024 * 1024-byte music rows, but only the
		// second gets its file created through openOutputStream, so it alone is listed, as 3.00MB.
		for (String name : new String[] { "梅花三弄.mp3", "高山流水.mp3" }) {
			ContentValues song = new ContentValues();
			song.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
			song.put(MediaStore.Audio.Media.IS_MUSIC, 1);
			song.put(MediaStore.Audio.Media.SIZE, 3 * 1024 * 1024);
			Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
			if (name.startsWith("高")) {
				resolver.openOutputStream(uri).close();
			}
		}
		assertEquals(Arrays.asList("高山流水.mp3 3.00MB"), rows(open(1)));
	}

	@Test
	public void playingMovesThroughTheListAndKeepsTheRecentlyPlayed() throws Exception {
		String a = file(download, "a.mp3", 10).getPath();
		String b = file(download, "b.mp3", 20).getPath();
		MyDownloadActivity screen = open(0);
		List<String> listed = rows(screen);
		// The test does not fix the order of a.mp3 and b.mp3 in the list, so first and second are
		// taken from the order shown.
		String first = listed.get(0).startsWith("a") ? a : b;
		String second = first == a ? b : a;
		// Tapping a row offers three items; item 0 plays that row's file and shows the player bar
		// R.id.bom.
		tap(screen, 0);
		assertEquals(Arrays.asList("试听铃声", "设置铃声", "删除铃声"),
				Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
		pick(0);
		assertEquals(DataSource.toDataSource(first).toString(), playing(screen));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.bom).getVisibility());
		// With two rows, next wraps from the last row to the first and pre wraps back, so playback
		// alternates second, first, second.
		screen.findViewById(R.id.next).performClick();
		assertEquals(DataSource.toDataSource(second).toString(), playing(screen));
		screen.findViewById(R.id.next).performClick();
		assertEquals(DataSource.toDataSource(first).toString(), playing(screen));
		screen.findViewById(R.id.pre).performClick();
		assertEquals(DataSource.toDataSource(second).toString(), playing(screen));
		// btn_play stops playback here, and the player bar hides.
		screen.findViewById(R.id.btn_play).performClick();
		assertEquals(null, playing(screen));
		assertEquals(View.GONE, screen.findViewById(R.id.bom).getVisibility());

		// The recent list is saved as a JSON array under "recent_list" in preferences of the same
		// name, newest first; second was the last played, so it heads the array.
		String saved = screen.getSharedPreferences("recent_list", Context.MODE_PRIVATE).getString("recent_list", "");
		JSONArray recent = new JSONArray(saved);
		assertEquals(2, recent.length());
		assertEquals(second, recent.getJSONObject(0).getString("path"));
		// After the static list is cleared, open(2) can only list what was saved, so these rows
		// show the saved order with sizes 20.00B and 10.00B.
		ReflectionHelpers.<List<?>>getStaticField(MyDownloadActivity.class, "recentList").clear();
		assertEquals(Arrays.asList(new File(second).getName() + " 20.00B", new File(first).getName() + " 10.00B"),
				rows(open(2)));
	}

	@Test
	public void theRecentListKeepsThirtyNewestFirst() throws Exception {
		// insertRecentList is private, so it is called through reflection for 31 songs; i % 31
		// equals i for 0..30, so every path differs.
		MyDownloadActivity screen = open(2);
		for (int i = 0; i < 31; i++) {
			Map<String, String> song = new HashMap<String, String>();
			song.put("name", "歌" + i);
			song.put("path", "/songs/" + i % 31 + ".mp3");
			ReflectionHelpers.callInstanceMethod(screen, "insertRecentList",
					ReflectionHelpers.ClassParameter.from(Map.class, song));
		}
		List<Map<String, String>> recent = ReflectionHelpers.getStaticField(MyDownloadActivity.class, "recentList");
		// Thirty are kept, newest first: song 30 heads the list and song 1 ends it, so song 0, the
		// oldest, was dropped.
		assertEquals(30, recent.size());
		assertEquals("歌30", recent.get(0).get("name"));
		assertEquals("歌1", recent.get(29).get("name"));
	}

	@Test
	public void aSongBecomesTheRingtoneOrNotificationSound() throws Exception {
		file(download, "a.mp3", 10);
		MyDownloadActivity screen = open(0);
		rows(screen);
		String[] toasts = { "来电铃声设置成功", "消息铃声设置成功" };
		int[] types = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION };
		// Item 1 opens a second dialog whose item 0 sets the ringtone and item 1 the notification
		// sound, and each choice ends with a toast.
		for (int i = 0; i < 2; i++) {
			tap(screen, 0);
			pick(1);
			pick(i);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			// The chosen file must now be the RingtoneManager default for that type. The default
			// URI's media-store row has its ringtone or notification flag at 1 only for the type
			// just set, and its DATA path is the 10-byte file.
			Uri sound = RingtoneManager.getActualDefaultRingtoneUri(screen, types[i]);
			Cursor row = screen.getContentResolver().query(sound, new String[] { MediaStore.Audio.Media.IS_RINGTONE,
					MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.DATA }, null, null, null);
			assertTrue(row.moveToFirst());
			assertEquals(i == 0 ? 1 : 0, row.getInt(0));
			assertEquals(i == 1 ? 1 : 0, row.getInt(1));
			assertEquals(10, new File(row.getString(2)).length());
			row.close();
		}
	}

	@Test
	public void deleteAsksAndRemovesTheFileAndItsRow() throws Exception {
		File song = file(download, "a.mp3", 10);
		MyDownloadActivity screen = open(0);
		rows(screen);
		tap(screen, 0);
		// Item 2 opens a confirmation dialog; only its positive button deletes, after which the
		// file is gone and the adapter has no rows.
		pick(2);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除吗？", shadowOf(ask).getTitle());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Drains the main looper so that whatever the button click queued has run before the file
		// and the adapter are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(song.exists());
		assertEquals(0, ((ListView) screen.findViewById(R.id.lvMyDownload)).getAdapter().getCount());
	}
}
