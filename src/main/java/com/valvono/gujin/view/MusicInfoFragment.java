/*
 * Shows a paged list of songs fetched through MusicQueryInterface for one query kind (item) and
 * one query value (text), both restored from the fragment arguments in onCreate. onCreateView must
 * run first because it sets up the list and its footer. onActivityCreated then attaches the
 * adapter over maps and starts the first page on a worker thread. The shared runnable fetches 20
 * songs for current_page and converts each MusicInfo into a string map. It then posts its UI
 * changes through mHandler: it appends the rows, removes the footer when no song list comes back,
 * or hides the list when there is no response. Tapping a row opens MusicPlayActivity with every
 * loaded row and the tapped position.
 */
package com.valvono.gujin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.valvono.gujin.R;
import com.valvono.gujin.model.Global;
import com.valvono.gujin.model.MusicAdapter;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicInfoFragment extends Fragment implements AdapterView.OnItemClickListener {
	private Activity mActivity;
	private MusicAdapter adapter;
	private ListView mListView;
	private View view_loadmore;
	private ProgressBar pb_loadmore;
	private TextView tv_more;
	private List<MusicInfo> musicInfos;
	private List<Map<String, String>> maps;
	/**
	 * The page number is 1-based; each footer tap raises it by one before the next fetch.
	 */
	private int current_page = 1;
	/**
	 * Handler() binds to the looper of the thread that constructs the fragment; runnable posts all
	 * its view changes through it.
	 */
	private Handler mHandler = new Handler();
	private int item = Global.MUSIC_CHART_GET;
	private String text = "117";
	/**
	 * The search type is passed only to the keyword query and is never changed here.
	 */
	private String type = "2";
	// The framework recreates the fragment through this one, with the arguments it was given.
	public MusicInfoFragment() {
	}
	/**
	 * Writing item and text into the arguments lets onCreate read them back when the framework
	 * recreates the fragment with the empty constructor.
	 */
	public MusicInfoFragment(int item, String text) {
		this.item = item;
		this.text = text;
		Bundle args = new Bundle();
		args.putInt("item", item);
		args.putString("text", text);
		setArguments(args);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity=getActivity();
		// Values from the arguments replace the field defaults above.
		item = getArguments().getInt("item");
		text = getArguments().getString("text");
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			 ViewGroup container, Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.activity_music_info, container, false);
	    mListView = (ListView) view.findViewById(R.id.mlist);
		view_loadmore = inflater.inflate(R.layout.activity_load_more, null);
		// The footer is added here, before onActivityCreated sets the adapter; older ListView
		// versions accept footers only before setAdapter.
		mListView.addFooterView(view_loadmore);
		mListView.setOnItemClickListener(this);
	    return view;
	}
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
		 maps = new ArrayList<Map<String, String>>();
		// The adapter reads maps directly, so maps is changed only on the main thread and each
		// change is followed by notifyDataSetChanged.
		adapter = new MusicAdapter(maps, mActivity, true);
		mListView.setAdapter(adapter);
		pb_loadmore = (ProgressBar) view_loadmore.findViewById(R.id.pb_load);
		tv_more = (TextView) view_loadmore.findViewById(R.id.tv_more);
		view_loadmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A page is still being fetched while the progress bar shows.
				if (pb_loadmore.getVisibility() == View.VISIBLE) {
					return;
				}
				pb_loadmore.setVisibility(View.VISIBLE);
				tv_more.setVisibility(View.GONE);
				// The page number is raised before the thread starts, so runnable reads the new
				// page number.
				current_page += 1;
				new Thread(runnable).start();
			}
		});

		maps.clear();
		// A recreated view starts again from the first page.
		current_page = 1;
		new Thread(runnable).start();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent intent = new Intent(mActivity, MusicPlayActivity.class);
		// Passes the whole list as an ArrayList, which is Serializable, together with the row
		// index, so the player can step through the other songs too.
		intent.putExtra("data", (Serializable) maps);
		intent.putExtra("pos", pos);
		startActivity(intent);
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			MusicListRsp m = null;
			// Any item other than the chart, album and key queries leaves m null, which hides the
			// list below.
			switch (item) {
				case Global.MUSIC_CHART_GET: //根据排行榜ID获取榜单歌曲列表
					// The page size is fixed at 20, and current_page is read at the moment the
					// thread runs.
					m = MusicQueryInterface.getMusicsByChartId(mActivity, text, current_page, 20);
					break;
				case Global.MUSIC_ALBUM_GET: //根据专辑ID获取专辑歌曲列表
					m = MusicQueryInterface.getMusicsByAlbumId(mActivity, text, current_page, 20);
					break;
				case Global.MUSIC_KEY_GET: //根据关键字搜索
					// The single-argument URLEncoder.encode uses the platform default charset to
					// escape the keyword before it is sent.
					m = MusicQueryInterface.getMusicsByKey(mActivity, URLEncoder.encode(text), type, current_page, 20);
					break;
				default:
					break;
			}
			if (m != null) {
				// A response without a song list removes the footer, so no further pages can be
				// requested.
				musicInfos = m.getMusics();
				if (musicInfos != null) {
					// The rows join maps on the main thread, where the list reads it.
					final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
					int len = musicInfos.size();
					for (int i = 0; i < len; i++) {
						Map<String, String> map = new HashMap<String, String>();
						MusicInfo mu = musicInfos.get(i);
						map.put("musicId", mu.getMusicId());
						map.put("count", mu.getCount());
						map.put("price", mu.getPrice());
						map.put("songName", mu.getSongName());
						map.put("singerName", mu.getSingerName());
						map.put("singerId", mu.getSingerId());
						map.put("albumPicDir", mu.getAlbumPicDir());
						map.put("singerPicDir", mu.getSingerPicDir());
						map.put("crbtListenDir", mu.getCrbtListenDir());
						map.put("ringListenDir", mu.getRingListenDir());
						map.put("songListenDir", mu.getSongListenDir());
						map.put("lrcDir", mu.getLrcDir());
						rows.add(map);
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Hiding the spinner and showing the text again re-enables the footer
							// tap, whose guard checks the spinner's visibility.
							view_loadmore.setVisibility(View.VISIBLE);
							pb_loadmore.setVisibility(View.GONE);
							tv_more.setVisibility(View.VISIBLE);
							maps.addAll(rows);
							adapter.notifyDataSetChanged();
						}
					});
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mListView.removeFooterView(view_loadmore);
						}
					});
				}
			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Hides the whole list, including the footer, so no retry is possible from
						// this view.
						mListView.setVisibility(View.GONE);
					}
				});
			}
		}
	};
}
