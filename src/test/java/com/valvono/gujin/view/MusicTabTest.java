/*
 * Tests the music tab: the three chart sub-tabs of MusicFragment and their underline, and
 * MusicInfoFragment lists fed from a catalogue file. It also covers singer pictures kept on file
 * by the list's loader, paging through a load-more footer, lists by album and keyword, and
 * MusicAdapter's notim toggle. Catalogue.use points the catalogue property at a temporary file,
 * and tearDown restores the build's file, so tests that write none see the build's rows. Fragments
 * are reached either through MainActivity or by hosting one alone in a bare FragmentActivity.
 */
package com.valvono.gujin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valvono.gujin.Await;
import com.valvono.gujin.Catalogue;
import com.valvono.gujin.MainActivity;
import com.valvono.gujin.R;
import com.valvono.gujin.model.MusicAdapter;
import com.valvono.gujin.util.FileManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MusicTabTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void tearDown() {
		Catalogue.restore();
	}

	private MusicFragment startMusicTab() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.btnMusic).performClick();
		// MainActivity keeps its pages in the private field "list", read here by reflection. Index
		// 1 is the music page.
		return (MusicFragment) ReflectionHelpers.<List<?>>getField(a, "list").get(1);
	}

	private static ListView listOf(MusicInfoFragment fragment) {
		return (ListView) fragment.getView().findViewById(R.id.mlist);
	}

	/** The songs listed, without the load-more footer. */
	private static int songs(ListView list) {
		// The adapter's count includes the load-more footer, so the footer is subtracted. A list
		// that has no adapter yet counts as 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static boolean listsSongs(final ListView list, final int count) throws Exception {
		return Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return songs(list) == count;
			}
		});
	}

	/** Whether the view shows a fetched picture rather than the placeholder. */
	private static boolean showsPicture(ImageView view) {
		// The placeholder is created from R.drawable.background, so any other origin means a
		// fetched picture was set.
		return shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.background;
	}

	/**
	 * Adds the fragment to the bare activity's content and runs the transaction at once, so
	 * getView() is ready when this returns.
	 */
	private static MusicInfoFragment host(MusicInfoFragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return fragment;
	}

	/**
	 * Only the picked tab has the main colour. The underline's animation must end at underlineTo,
	 * which is read from the private mToXValue.
	 */
	private void assertPicked(MusicFragment f, TextView picked, int page, float underlineTo) {
		int main = f.getResources().getColor(R.color.main);
		assertEquals(page, f.viewPager.getCurrentItem());
		for (TextView tab : new TextView[] { f.tvMusicChat, f.tvMusicPop, f.tvMusicRank }) {
			assertEquals(tab == picked, tab.getCurrentTextColor() == main);
		}
		Animation underline = f.cursor.getAnimation();
		assertEquals(underlineTo, (Float) ReflectionHelpers.getField(underline, "mToXValue"), 0.01f);
	}

	@Test
	public void subTabsAndSwipesPickTheChartAndMoveTheUnderline() {
		MusicFragment f = startMusicTab();
		// Each tab is a third of the display wide, and the 120 px underline is centred in it. So
		// offset is half the leftover width and one step is a whole tab. Example: a 480 px display
		// gives offset 20 and one 160, so the rank tab ends at 320.
		int offset = (f.getActivity().getWindowManager().getDefaultDisplay().getWidth() / 3 - 120) / 2;
		int one = offset * 2 + 120;
		f.tvMusicRank.performClick();
		assertPicked(f, f.tvMusicRank, 2, one * 2);
		f.tvMusicPop.performClick();
		assertPicked(f, f.tvMusicPop, 1, one);
		f.viewPager.setCurrentItem(0);
		assertPicked(f, f.tvMusicChat, 0, 0);
		f.viewPager.setCurrentItem(2);
		assertPicked(f, f.tvMusicRank, 2, one * 2);
	}

	@Test
	public void aChartListsSongsWithSingerPicturesKeptOnFile() throws Exception {
		// The file holds only four bytes and is served through a file URL, which the loader's URL
		// copy can read like an http one.
		File pic = folder.newFile("singer.png");
		FileOutputStream out = new FileOutputStream(pic);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		out.close();
		final String picUrl = pic.toURI().toString();
		// Songs 1 and 2 are in chart 113 and song 3 is in 117, so the first chart lists 2. Song 2
		// has no singer and a picture URL to a file that does not exist.
		Catalogue.use(folder.newFile("catalogue.txt"),
				Catalogue.song("1", "113", "-", "高山流水", "王珊", picUrl, "-"),
				Catalogue.song("2", "113", "-", "梅花三弄", "-", "file:/nowhere/none.png", "-"),
				Catalogue.song("3", "117", "-", "茉莉花", "陈遥", "-", "-"));
		MusicFragment f = startMusicTab();
		final ListView list = listOf((MusicInfoFragment) f.list.get(0));
		assertTrue(listsSongs(list, 2));

		final View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("高山流水", ((TextView) first.findViewById(R.id.music_name)).getText());
		assertEquals("王珊", ((TextView) first.findViewById(R.id.singer_name)).getText());
		assertEquals("未知歌手", ((TextView) second.findViewById(R.id.singer_name)).getText());
		assertTrue(Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return showsPicture((ImageView) first.findViewById(R.id.singer_pic));
			}
		}));
		// Fetching the missing file fails, so the second row keeps its placeholder.
		assertFalse(showsPicture((ImageView) second.findViewById(R.id.singer_pic)));
		// The loader deletes the file of a failed fetch, which leaves only the first picture in
		// the save directory.
		assertEquals(1, new File(FileManager.getSaveFilePath()).list().length);

		// A new list (a new loader) takes the picture from its file once the source is gone.
		pic.delete();
		// The row map carries only singerPicDir, since the picture is all this check needs.
		List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
		maps.add(new HashMap<String, String>(Collections.singletonMap("singerPicDir", picUrl)));
		final ImageView again = (ImageView) new MusicAdapter(maps, f.getActivity(), true)
				.getView(0, null, list).findViewById(R.id.singer_pic);
		assertTrue(Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return showsPicture(again);
			}
		}));
	}

	@Test
	public void loadMoreAppendsPagesUntilTheCatalogueHasNoMore() throws Exception {
		// 45 rows in chart 113 give pages of 20, 20 and 5.
		String[] rows = new String[45];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = Catalogue.song("" + i, "113", "-", "歌" + i, "歌手", "-", "-");
		}
		Catalogue.use(folder.newFile("catalogue.txt"), rows);
		MusicFragment f = startMusicTab();
		MusicInfoFragment chart = (MusicInfoFragment) f.list.get(0);
		final ListView list = listOf(chart);
		assertTrue(listsSongs(list, 20));
		ListAdapter adapter = list.getAdapter();
		// Position 20 is the footer, just past the first 20 songs.
		View footer = adapter.getView(20, null, list);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.tv_more).getVisibility());
		// A second tap while the page is fetched adds nothing.
		footer.performClick();
		footer.performClick();
		assertTrue(listsSongs(list, 40));
		// Waits out any late second fetch, then checks that the count has stayed at 40.
		Thread.sleep(200);
		assertTrue(listsSongs(list, 40));
		footer.performClick();
		assertTrue(listsSongs(list, 45));
		assertEquals("歌44", ((Map<?, ?>) adapter.getItem(44)).get("songName"));
		// A tap with nothing left to fetch makes the list drop its footer.
		footer.performClick();
		assertTrue(Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getFooterViewsCount() == 0;
			}
		}));
		// Paged away and back, the chart lists its first page again.
		f.viewPager.setCurrentItem(2, false);
		f.viewPager.setCurrentItem(0, false);
		// listOf is asked again because the page's view may have been rebuilt.
		assertTrue(listsSongs(listOf(chart), 20));
	}

	@Test
	public void theChartsComeBackWhenTheScreenIsRecreated() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.btnMusic).performClick();
		// recreate() rebuilds the activity. The chart is found by the tag FragmentPagerAdapter
		// gives page 0 of subViewPager, and it is expected to list 4 songs from the build's
		// catalogue.
		MusicInfoFragment chart = (MusicInfoFragment) controller.recreate().get().getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.subViewPager + ":0");
		assertTrue(listsSongs(listOf(chart), 4));
	}

	@Test
	public void albumAndKeywordListsAndACatalogueThatAnswersNothing() throws Exception {
		Catalogue.use(folder.newFile("catalogue.txt"),
				Catalogue.song("1", "-", "A9", "春江花月夜", "周岚", "-", "-"),
				Catalogue.song("2", "-", "A9", "彩云追月", "周岚", "-", "-"),
				Catalogue.song("3", "-", "-", "月儿高", "刘江", "-", "-"),
				Catalogue.song("4", "-", "-", "十面埋伏", "刘江", "-", "-"));
		// Type 102 filters by album id, so "A9" gives 2 songs. Type 103 matches the keyword in
		// names: three names contain 月, and 月儿高, last in catalogue order, comes third.
		ListView album = listOf(host(new MusicInfoFragment(102, "A9")));
		assertTrue(listsSongs(album, 2));
		ListView key = listOf(host(new MusicInfoFragment(103, "月")));
		assertTrue(listsSongs(key, 3));
		assertEquals("月儿高", ((Map<?, ?>) key.getAdapter().getItem(2)).get("songName"));

		// With a catalogue path that has no file, the chart gets no answer and its list ends up
		// GONE.
		System.setProperty("cmmusic.catalogue", new File(folder.getRoot(), "none.txt").getPath());
		final ListView none = listOf(host(new MusicInfoFragment(101, "113")));
		assertTrue(Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return none.getVisibility() == View.GONE;
			}
		}));
	}

	@Test
	public void tappingASongOpensThePlayScreenWithTheList() throws Exception {
		// No Catalogue.use is called here, so chart 117 comes from the build's catalogue, which is
		// expected to list three songs.
		MusicInfoFragment fragment = host(new MusicInfoFragment(101, "117"));
		ListView list = listOf(fragment);
		assertTrue(listsSongs(list, 3));
		// Clicking position 1 must pass pos 1 and the whole list of row maps as the data extra.
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals(MusicPlayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("pos", -1));
		List<?> data = (List<?>) intent.getSerializableExtra("data");
		assertEquals(3, data.size());
		assertEquals("彩云追月", ((Map<?, ?>) data.get(1)).get("songName"));
	}

	@Test
	public void notimKeepsAtMostOneRowMoreAndTogglesItBack() {
		List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
		for (int i = 0; i < 3; i++) {
			maps.add(new HashMap<String, String>(Collections.singletonMap("ismore", "0")));
		}
		MusicAdapter adapter = new MusicAdapter(maps, Robolectric.buildActivity(FragmentActivity.class).get(), false);
		// notim(i) flips row i's ismore between "0" and "1" and sets any other open row back to
		// "0". Here, opening row 2 closes row 1, and a second notim(2) closes row 2 again.
		adapter.notim(1);
		adapter.notim(2);
		assertEquals("0", maps.get(1).get("ismore"));
		assertEquals("1", maps.get(2).get("ismore"));
		adapter.notim(2);
		assertEquals("0", maps.get(2).get("ismore"));
		assertEquals("0", maps.get(0).get("ismore"));
	}
}
