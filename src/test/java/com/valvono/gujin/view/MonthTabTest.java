/*
 * Tests MonthInfoActivity, the screen for one monthly package. It is opened from MainActivity's
 * state tab with an index extra, and it shows a title, a description and a three-song list.
 * Ordering asks first, unsubscribing explains how, and song downloads are refused until the
 * package's id is marked paid. The helpers find controls by their visible text and wait with Await
 * for lists and toasts that arrive from other threads.
 */
package com.valvono.gujin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.StandIn;
import com.valvono.gujin.Await;
import com.valvono.gujin.MainActivity;
import com.valvono.gujin.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MonthTabTest {

	@After
	public void tearDown() {
		// Clears StandIn after each test, because markMonthPaid leaves a paid mark that would
		// otherwise reach later tests.
		StandIn.reset();
	}

	private static MonthInfoActivity open(Intent intent) {
		return Robolectric.buildActivity(MonthInfoActivity.class, intent).setup().get();
	}

	/**
	 * The list fills in the background. The wait requires exactly three rows, which is what every
	 * package's list here holds.
	 */
	private static ListView songs(MonthInfoActivity a) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.mlist);
		assertTrue(Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 3;
			}
		}));
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * findViewsWithText matches views whose text contains the label, and the first match is
	 * clicked. Idling afterwards lets any dialog or toast from the click appear.
	 */
	private static void click(MonthInfoActivity a, String label) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean toasts(final String text) throws Exception {
		return Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void eachPackageOpensWithItsTitleDescriptionAndSongs() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnState).performClick();
		// The four arrays run in parallel by package index 0 to 3. Each entry must pass its own
		// index as the extra and show the matching title, description string and first song.
		int[] entries = { R.id.tvMonth0, R.id.tvMonth1, R.id.tvMonth2, R.id.tvMonth3 };
		int[] descriptions = { R.string.b1, R.string.b2, R.string.b3, R.string.b4 };
		String[] titles = { "戏曲达人5元包", "原创抢先听8元包", "网络流行10元包", "华语潮流前线30元包" };
		String[] firstSongs = { "贵妃醉酒", "远方的灯", "追光", "红颜" };
		String[] firstAuthors = { "梅香", "林舟", "何夕", "高远" };
		for (int i = 0; i < 4; i++) {
			main.findViewById(entries[i]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(i, intent.getIntExtra("index", -1));
			MonthInfoActivity a = open(intent);
			assertEquals(titles[i], text(a.getWindow().getDecorView(), R.id.tv_title));
			assertEquals(a.getString(descriptions[i]), text(a.getWindow().getDecorView(), R.id.tv_des));
			ListView list = songs(a);
			View row = list.getAdapter().getView(0, null, list);
			assertEquals(firstSongs[i], text(row, R.id.name));
			assertEquals(firstAuthors[i], text(row, R.id.author));
		}
	}

	@Test
	public void orderAsksFirstAndShowsTheUnpaidAnswer() {
		MonthInfoActivity a = open(new Intent().putExtra("index", 1));
		// choice runs 1, then 0. Item 1 cancels and must leave no toast, which only holds because
		// no order was tried earlier. Item 0 tries the online order, which fails with a toast.
		for (int choice = 1; choice >= 0; choice--) {
			click(a, "订购");
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("欢迎订购原创抢先听8元包\n价格：8元/月", shadowOf(ask).getMessage());
			// Confirming the question opens a two-item list of order methods.
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(Arrays.asList("在线订购", "取消"),
					Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
			assertEquals(choice == 1 ? null : "订购失败", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void unsubscribeTellsHowAndBackCloses() {
		MonthInfoActivity a = open(new Intent().putExtra("index", 0));
		click(a, "退订");
		assertEquals("请发送0000到10086退订", ShadowToast.getTextOfLatestToast());
		click(a, "返回");
		assertTrue(a.isFinishing());
	}

	@Test
	public void songDownloadsAnswerUnpaidOrAreEnqueuedOncePaid() throws Exception {
		MonthInfoActivity a = open(new Intent().putExtra("index", 0));
		// The download manager's shadow records enqueued requests, and none may exist while the
		// package is unpaid.
		ShadowDownloadManager manager = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
		ListView list = songs(a);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.btn_download).performClick();
		assertEquals(Arrays.asList("专属振铃下载", "专属全曲下载", "取消"),
				Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(toasts("计费服务不可用，订购未成功"));
		assertEquals(0, manager.getRequestCount());

		// Marks the package's first id as paid, so the same taps now lead to enqueued downloads.
		StandIn.markMonthPaid(a.UIDS[0]);
		String[] urls = { "http://music.example/download/ring/", "http://music.example/download/song/" };
		for (int which = 0; which < 2; which++) {
			// Clearing toasts makes sure the awaited success toast comes from this round.
			ShadowToast.reset();
			row.findViewById(R.id.btn_download).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
			assertTrue(toasts("成功"));
			// Requests are numbered in enqueue order, so index which matches the item tapped: 0
			// for the ring, 1 for the full song. Both are saved under Download with the song name.
			ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(which));
			assertEquals(urls[which] + "60090200000011.mp3", request.getUri().toString());
			assertTrue(request.getDestination().getPath().endsWith("/Download/贵妃醉酒.mp3"));
		}
		// Each answer leaves no thread behind.
		assertTrue(Await.until(new Callable<Boolean>() {
			// Polls until no thread has a stack frame from MonthInfoActivity or its inner classes.
			public Boolean call() {
				return Await.threadsIn(MonthInfoActivity.class.getName()) == 0;
			}
		}));
	}
}
