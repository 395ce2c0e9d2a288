/*
 * Robolectric tests of MusicPlayActivity, the player screen opened with three catalogue songs and
 * a start position. open builds the "data" maps, giving every song the same lyric address and
 * giving each song ringback and ring previews named after its id. Tests then poll the private
 * mediaPlayer through plays until the expected source is playing. Lyric tests read what LyricView
 * draws through the canvas shadow, and the dialog helpers click items and then drain the main
 * looper. Billing and download answers come from StandIn, so a test that marks a song paid resets
 * it in finally.
 */
package com.valvono.gujin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cmsc.cmmusic.common.StandIn;
import com.valvono.gujin.Await;
import com.valvono.gujin.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PlayScreenTest {
	// Songs of the build's catalogue (stubs/catalogue.txt) and their streams.
	static final String[] IDS = { "60090200000001", "60090200000002", "60090200000003" };
	/**
	 * Song names in the same order as IDS; song_name is checked against them.
	 */
	static final String[] NAMES = { "高山流水", "平沙落雁", "梅花三弄" };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() {
		// The device's media stack: every source plays for 83 s.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// 83000 ms formats as 01:23, and the end-time text and the seek bar's maximum are
				// both checked against that value.
				return new ShadowMediaPlayer.MediaInfo(83000, 0);
			}
		});
	}

	/**
	 * Stream URL the tests expect the player to receive for an id, built from the id alone.
	 */
	static String stream(String id) {
		return "http://music.example/stream/" + id + ".mp3";
	}

	/**
	 * Every song gets the same lrcDir: lyric tests pass a file URI and the other tests pass "".
	 * The crbt and ring addresses are the id behind a "crbt:" or "ring:" prefix, so the listen
	 * test can tell which preview is playing.
	 */
	private MusicPlayActivity open(int pos, String lrc) {
		ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (int i = 0; i < IDS.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("musicId", IDS[i]);
			map.put("songName", NAMES[i]);
			map.put("crbtListenDir", "crbt:" + IDS[i]);
			map.put("ringListenDir", "ring:" + IDS[i]);
			map.put("lrcDir", lrc);
			data.add(map);
		}
		// The list goes in as a Serializable ArrayList under "data", with the starting index under
		// "pos".
		Intent intent = new Intent().putExtra("data", data).putExtra("pos", pos);
		return Robolectric.buildActivity(MusicPlayActivity.class, intent).setup().get();
	}

	private static MediaPlayer player(MusicPlayActivity a) {
		return ReflectionHelpers.getField(a, "mediaPlayer");
	}

	/**
	 * Playback starts after the stream is looked up, so this polls until the shadow player's
	 * source equals url and it is playing, and returns whatever Await.until gives.
	 */
	private static boolean plays(final MusicPlayActivity a, final String url) throws Exception {
		return Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return DataSource.toDataSource(url).equals(shadowOf(player(a)).getDataSource())
						&& player(a).isPlaying();
			}
		});
	}

	private static String text(MusicPlayActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts the lyric view draws, the current line's marked with "*". */
	private static List<String> drawnLyrics(MusicPlayActivity a) {
		LyricView view = (LyricView) a.findViewById(R.id.mylrc);
		// The view is drawn into a bitmap of its laid-out size, so it must have a non-zero layout.
		// The canvas shadow records each drawText call, giving the lines in drawing order.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) Shadow.extract(canvas);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			ShadowCanvas.TextHistoryEvent event = shadow.getDrawnTextEvent(i);
			// The current line is told apart only by its paint colour: text drawn in R.color.main
			// gets a "*" prefix.
			boolean current = event.paint.getColor() == a.getResources().getColor(R.color.main);
			texts.add(current ? "*" + event.text : event.text);
		}
		return texts;
	}

	/**
	 * Clicks, then drains the main looper and returns the newest dialog, so chained menus and the
	 * dialogs that show results can be read.
	 */
	private static AlertDialog pick(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void opensASongPlaysItsStreamAndFollowsAndSeeksThePosition() throws Exception {
		MusicPlayActivity a = open(0, "");
		assertEquals("高山流水", text(a, R.id.song_name));
		assertTrue(plays(a, stream(IDS[0])));
		assertEquals("01:23", text(a, R.id.end_time));
		SeekBar seekBar = (SeekBar) a.findViewById(R.id.seekbar_a);
		assertEquals(83000, seekBar.getMax());
		// Advancing the looper clock 5.1 s moves the shadow player's position and runs the
		// screen's posted updates, so the start time reads 00:05.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
		assertEquals("00:05", text(a, R.id.start_time));

		// Calls the seek bar's listener by hand, as a drag would: progress 60000, then stop
		// tracking. The activity then seeks the player to 60000 ms, shown as 01:00.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 60000, true);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("01:00", text(a, R.id.start_time));
		assertEquals(60000, player(a).getCurrentPosition());
	}

	@Test
	public void aStreamThatCannotPlayClosesTheWaitAndSaysSo() throws Exception {
		// The shadow player throws IOException for this source; the screen must show its failure
		// toast and dismiss the progress dialog pd.
		ShadowMediaPlayer.addException(DataSource.toDataSource(stream(IDS[0])), new IOException());
		final MusicPlayActivity a = open(0, "");
		assertTrue(Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return "播放失败".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		assertFalse(ReflectionHelpers.<ProgressDialog>getField(a, "pd").isShowing());
	}

	@Test
	public void playButtonPausesAndResumes() throws Exception {
		MusicPlayActivity a = open(0, "");
		assertTrue(plays(a, stream(IDS[0])));
		ImageView button = (ImageView) a.findViewById(R.id.btn_play);
		// The background resource of the play button shows the state: stop_ico1 while playing and
		// suspended_ico1 while paused.
		assertEquals(R.drawable.stop_ico1, shadowOf(button.getBackground()).getCreatedFromResId());
		button.performClick();
		assertFalse(player(a).isPlaying());
		assertEquals(R.drawable.suspended_ico1, shadowOf(button.getBackground()).getCreatedFromResId());
		button.performClick();
		assertTrue(player(a).isPlaying());
		assertEquals(R.drawable.stop_ico1, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void lyricsAreFetchedReadAndScrolledWithTheCurrentLinePickedOut() throws Exception {
		File lrc = folder.newFile("song.lrc");
		FileOutputStream out = new FileOutputStream(lrc);
		// A title tag, then timed lines. The second line carries two times, so it is drawn twice,
		// at 2.00 s and at 6.50 s, giving four lines in time order.
		out.write("[ti:高山流水]\n[00:00.00]第一句\n[00:02.00][00:06.50]第二句\n[00:04.00]第三句\n".getBytes("utf-8"));
		out.close();
		// The lyric address is a file URI, and the activity copies what it fetches to the static
		// temp_lrc path, checked as non-empty below.
		final MusicPlayActivity a = open(0, lrc.toURI().toString());
		assertTrue(plays(a, stream(IDS[0])));
		final LyricView view = (LyricView) a.findViewById(R.id.mylrc);
		// Waits for LyricView's static blLrc flag and for its scroll offset to fall below 350.
		assertTrue(Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return LyricView.blLrc && view.getOffsetY() < 350;
			}
		}));
		assertTrue(new File(ReflectionHelpers.<String>getStaticField(MusicPlayActivity.class, "temp_lrc")).length() > 0);
		// At 0 s the first line is current; after 2.5 s more of clock, the 2.00 s line is.
		assertEquals(Arrays.asList("*第一句", "第二句", "第三句", "第二句"), drawnLyrics(a));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertTrue(Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return drawnLyrics(a).contains("*第二句");
			}
		}));
		// The next song's lyrics scroll in one loop: the earlier loop ends.
		final Object lyrics = ReflectionHelpers.getStaticField(LyricView.class, "lrcList");
		a.findViewById(R.id.next).performClick();
		assertTrue(Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return ReflectionHelpers.getStaticField(LyricView.class, "lrcList") != lyrics
						&& Await.threadsIn(MusicPlayActivity.class.getName() + "$LrcScrollRunnable") == 1;
			}
		}));
	}

	@Test
	public void aSongWithoutLyricsOrWhoseFetchFailsShowsNoLyrics() throws Exception {
		// An empty lrcDir and a file URI that cannot be read both end with just the placeholder
		// line drawn.
		final MusicPlayActivity none = open(0, "");
		assertTrue(Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return drawnLyrics(none).equals(Arrays.asList("暂无歌词"));
			}
		}));
		final MusicPlayActivity failed = open(0, "file:/nowhere/song.lrc");
		assertTrue(Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return drawnLyrics(failed).equals(Arrays.asList("暂无歌词"));
			}
		}));
	}

	@Test
	public void nextAndPreviousPlayTheSongTheyMoveTo() throws Exception {
		// Starting at index 1, next reaches index 2, and a further next only toasts. Two pre
		// clicks reach index 0, and pre at index 0 leaves the song unchanged, so this screen does
		// not wrap.
		MusicPlayActivity a = open(1, "");
		assertTrue(plays(a, stream(IDS[1])));
		a.findViewById(R.id.next).performClick();
		assertTrue(plays(a, stream(IDS[2])));
		assertEquals("梅花三弄", text(a, R.id.song_name));
		a.findViewById(R.id.next).performClick();
		assertEquals("没有下一首", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.pre).performClick();
		a.findViewById(R.id.pre).performClick();
		assertTrue(plays(a, stream(IDS[0])));
		assertEquals("高山流水", text(a, R.id.song_name));
		a.findViewById(R.id.pre).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("高山流水", text(a, R.id.song_name));
	}

	@Test
	public void listenPlaysTheRingbackAndRingPreviews() throws Exception {
		MusicPlayActivity a = open(0, "");
		assertTrue(plays(a, stream(IDS[0])));
		// In the listen menu, item 0 plays the map's crbtListenDir and item 1 its ringListenDir,
		// both through the same player.
		a.findViewById(R.id.rl_listen).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("彩铃试听", "振铃试听"),
				Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
		pick(0);
		assertTrue(plays(a, "crbt:" + IDS[0]));
		a.findViewById(R.id.rl_listen).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pick(1);
		assertTrue(plays(a, "ring:" + IDS[0]));
	}

	@Test
	public void shareOpensTheSmsComposer() {
		MusicPlayActivity a = open(0, "");
		a.findViewById(R.id.rl_share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Share starts an SMS compose intent with no number; its body names the song and its crbt
		// listen address.
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals("彩铃(高山流水),试听地址:crbt:" + IDS[0] + ",快去听听哦。", sms.getStringExtra("sms_body"));
	}

	/** 下载, then 振铃下载 (0) or 全曲下载 (1), then the online download. */
	private static AlertDialog download(MusicPlayActivity a, int which) {
		// Three dialogs deep: the download menu, the ring or full-song choice, then item 0 of the
		// next menu; the dialog returned is the one showing the order result.
		a.findViewById(R.id.rl_down).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pick(which);
		return pick(0);
	}

	@Test
	public void downloadsOfAnUnpaidSongShowTheBillingAnswer() {
		MusicPlayActivity a = open(0, "");
		for (int which = 0; which < 2; which++) {
			// With nothing marked paid, both the ring and the full-song downloads show the unpaid
			// title and message, and DownloadManager gets no request.
			AlertDialog dialog = download(a, which);
			assertEquals("温馨提示", shadowOf(dialog).getTitle());
			assertEquals("计费服务不可用，订购未成功", shadowOf(dialog).getMessage());
		}
		assertEquals(0, shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
	}

	@Test
	public void downloadsOfAPaidSongAreEnqueued() {
		// The paid mark is held in a static set, so finally clears it; otherwise later tests would
		// see this song paid.
		StandIn.markSongPaid(IDS[0]);
		try {
			MusicPlayActivity a = open(0, "");
			ShadowDownloadManager manager = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
			// files and urls are in choice order. Each paid choice enqueues one more request, so
			// the count goes 1 then 2; each URL ends in the id plus .mp3, and each destination
			// lies in a Download folder.
			String[] files = { "高山流水(振铃).mp3", "高山流水.mp3" };
			String[] urls = { "http://music.example/download/ring/", "http://music.example/download/song/" };
			for (int which = 0; which < 2; which++) {
				AlertDialog dialog = download(a, which);
				assertTrue(shadowOf(dialog).getMessage().toString().startsWith("订购成功"));
				assertEquals(which + 1, manager.getRequestCount());
				ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(which));
				assertEquals(urls[which] + IDS[0] + ".mp3", request.getUri().toString());
				assertTrue(request.getDestination().getPath().endsWith("/Download/" + files[which]));
			}
		} finally {
			StandIn.reset();
		}
	}
}
