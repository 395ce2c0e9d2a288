/*
 * Shows one subscription package, chosen by the "index" extra: its title and description, a list
 * of songs read from a raw text resource, and handlers taking a View for ordering, showing how to
 * unsubscribe, and going back. The arrays UIDS, titles, prices, salePrices and dess are all read
 * at that index, so they must keep the same length and order. Songs are parsed on a background
 * thread and handed to the list through mHandler on the main thread. Orders and song downloads go
 * through CPManagerInterface calls with callbacks, and a successful download query passes the
 * returned URL to the system DownloadManager.
 */
package com.valvono.gujin.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.valvono.gujin.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//包月种类详细介绍
public class MonthInfoActivity extends Activity {

	LayoutInflater lay;

	/**
	 * Package codes sent with the order and download queries; entry i belongs to the same package
	 * as titles[i], prices[i], salePrices[i] and dess[i].
	 */
	final String[] UIDS = { "698039020050006038", "698039020050006027",
			"698039020050006052", "698039020050006630" };
	final String[] titles = { "戏曲达人5元包", "原创抢先听8元包", "网络流行10元包", "华语潮流前线30元包", };
	final String[] prices = { "价格：5元/月", "价格：8元/月", "价格：10元/月", "价格：30元/月", };
	/**
	 * Each entry is the monthly price shown in prices, times 100: 5 yuan is sent as "500" and 30
	 * yuan as "3000".
	 */
	final String[] salePrices = { "500", "800", "1000", "3000", };

	int[] dess = { R.string.b1, R.string.b2, R.string.b3, R.string.b4 };

	/**
	 * Filled by the loader thread; the adapter copies it on the main thread and never reads this
	 * list directly.
	 */
	List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
	SongAdapter adapter = new SongAdapter();

	/**
	 * Built on the main thread when the activity is created, so every runnable posted to it runs
	 * there.
	 */
	Handler mHandler = new Handler();

	Resources res = null;

	/**
	 * Non-null only while a progress dialog is showing; it is read and written only inside
	 * runnables posted to the main thread.
	 */
	ProgressDialog mProgress = null;

	DownloadManager mgr = null;

	TextView tv_title = null;
	TextView tv_price = null;
	TextView tv_des = null;

	/**
	 * Must be 0 to 3, because any other value makes the array lookups in initUI throw.
	 */
	int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_month_info);

		// initUI must run first, because loadData reads res and index, which initUI sets.
		initUI();
		loadData();
	}

	/**
	 * Two dialogs come before the order: a confirmation showing title and price, then a choice
	 * list in which only the first item calls openCPMonth. In the callback, result code 1 gives a
	 * success toast, code 2 a failure toast and any other code the cancelled text; a null result
	 * shows nothing.
	 */
	public void onOrder(View v) {
		//订购
		new AlertDialog.Builder(MonthInfoActivity.this)
				.setTitle("温馨提示").setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("欢迎订购" + titles[index] + "\n" + prices[index])
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new AlertDialog.Builder(MonthInfoActivity.this)
								.setTitle("包月订购")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setItems(new String[] { "在线订购", "取消" },
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialogInterface,
													int i) {
												if (i == 0) {

													Log.e("iii", "onClick");
													CPManagerInterface
															.openCPMonth(
																	MonthInfoActivity.this,
																	UIDS[index],
																	salePrices[index],
																	new CMMusicCallback<OrderResult>() {

																		@Override
																		public void operationResult(
																				OrderResult result) {

																			Log.e("iii",
																					"result="
																							+ result);
																			if (result != null) {
																				String info = "订购已取消";
																				if (result.getResultCode() == 1) {
																					info = "订购成功";
																				} else if (result
																						.getResultCode() == 2) {
																					info = "订购失败";
																				}
																				Toast.makeText(
																						MonthInfoActivity.this,
																						info,
																						Toast.LENGTH_SHORT)
																						.show();

																			}

																		}
																	});
												}
											}
										}).create().show();
					}
				}).setNegativeButton("取消", null).create().show();
	}

	public void onExit(View v) {

		// Only tells the user how to unsubscribe; no request is sent from here.
		Toast.makeText(MonthInfoActivity.this, "请发送0000到10086退订",
				Toast.LENGTH_SHORT).show();

	}

	public void onBack(View v) {
		finish();
	}

	protected void initUI() {

		// Defaults to 0, the first package, when the extra is missing.
		index = getIntent().getIntExtra("index", 0);
		res = getResources();
		mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

		lay = LayoutInflater.from(this);
		ListView mListView = (ListView) this.findViewById(R.id.mlist);
		// The adapter starts empty and fills in once loadData posts its rows.
		mListView.setAdapter(adapter);

		tv_des = (TextView) findViewById(R.id.tv_des);
		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_des.setText(res.getString(dess[index]));
		tv_title.setText(titles[index]);
	}

	protected void loadData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Emptied at the start of each load, so running loadData again does not stack
				// rows.
				maps.clear();

				InputStream myFile = null;
				try {
					// Each index selects its own raw song list.
					switch (index) {
					case 0:
						myFile = res.openRawResource(R.raw.bao5yuan);
						break;
					case 1:
						myFile = res.openRawResource(R.raw.bao8yuan);
						break;
					case 2:
						myFile = res.openRawResource(R.raw.bao10yuan);
						break;
					case 3:
						myFile = res.openRawResource(R.raw.bao30yuan);
						break;
					}

					// Each resource is read as GB2312 text, one song per line, with fields split
					// on '#' in the order zid, qid, name, author; for example, the line "a#b#c#d"
					// gives zid a, qid b, name c and author d.
					BufferedReader br = new BufferedReader(
							new InputStreamReader(myFile, "gb2312"));
					while (true) {
						String tmp = br.readLine();
						if (tmp == null)
							break;

						// A line with fewer than four fields, an empty line included, throws here.
						// The catch then ends reading and closes the file, but rows read before it
						// are still posted.
						String[] items = tmp.split("\\#");
						Map<String, String> map = new HashMap<String, String>();
						// zid is later sent to the ringtone download query and qid to the
						// full-song query.
						map.put("zid", items[0]);
						map.put("qid", items[1]);
						map.put("name", items[2]);
						map.put("author", items[3]);
						maps.add(map);
					}
					br.close();
					myFile.close();
				} catch (Exception e) {
					try {
						// The inner catch also absorbs a failed close, including the case where no
						// stream was ever opened.
						myFile.close();
					} catch (Exception closing) {
					}
				}

				// The adapter's data must change on the main thread, hence the post instead of a
				// direct call; addData copies the rows, so the adapter keeps its own list.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						adapter.addData(maps);
					}
				});
			}
		}).start();
	}

	/**
	 * Shows at most one dialog: a call made while mProgress is set does nothing, so the first
	 * message stays until hideProgressBar clears it. Both methods post to the main thread, so
	 * worker threads may call them and they take effect in the order they were posted.
	 */
	void showProgressBar(final String msg) {

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mProgress == null) {
					mProgress = new ProgressDialog(MonthInfoActivity.this);
					mProgress.setMessage(msg);

					mProgress.setIndeterminate(false);
					mProgress.setCancelable(false);
					mProgress.show();
				}
			}
		});
	}

	/**
	 * Dismisses and forgets the dialog so the next showProgressBar can create a new one; when no
	 * dialog is showing, it does nothing.
	 */
	void hideProgressBar() {

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mProgress != null) {
					mProgress.dismiss();
					mProgress = null;
				}
			}
		});
	}

	/**
	 * Posted to the main thread, which has the Looper a toast needs, so it may be called from any
	 * thread.
	 */
	void showToast(final String msg) {

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(MonthInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Queues the file in the system DownloadManager, saved as name plus ".mp3" in the public
	 * Downloads directory; for example, name "X" is saved as Downloads/X.mp3, and the request
	 * description shows that same path.
	 */
	public void startDownload(String url, String name, String descri) {
		
		//使用系统下载器
		Uri uri = Uri.parse(url);

		File dir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// Creates the Downloads folder if it is absent, before the request names it as the
		// destination.
		dir.mkdirs();

		DownloadManager.Request dwreq = new DownloadManager.Request(uri);
		dwreq.setTitle(name + ".mp3");
		dwreq.setDescription("路径:/sdcard/Download/" + name + ".mp3");
		dwreq.setDestinationInExternalPublicDir(
				Environment.DIRECTORY_DOWNLOADS, name + ".mp3");

		// enqueue returns at once, and the system service carries out the transfer.
		mgr.enqueue(dwreq);
	}

	private class SongAdapter extends BaseAdapter {
		/**
		 * The adapter's own row list, replaced as a whole by addData.
		 */
		private List<Map<String, String>> localMaps = new ArrayList<Map<String, String>>();

		public SongAdapter() {

		}

		@Override
		public int getCount() {
			return this.localMaps.size();
		}

		@Override
		public Object getItem(int position) {
			return this.localMaps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			ViewHolder viewHolder;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = lay.inflate(R.layout.activity_month_item_info, null);

				viewHolder.btn_download = (Button) view
						.findViewById(R.id.btn_download);
				viewHolder.tv_author = (TextView) view.findViewById(R.id.author);
				viewHolder.tv_name = (TextView) view.findViewById(R.id.name);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// Final so the click listener below keeps the row it was built for; a recycled view
			// gets a new listener on each bind.
			final Map<String, String> map = this.localMaps.get(position);
			viewHolder.tv_author.setText(map.get("author"));
			viewHolder.tv_name.setText(map.get("name"));
			viewHolder.btn_download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The first choice queries a ringtone URL with the row's zid, the second a
					// full-song URL with its qid, both under the current package code; the third
					// item only closes the dialog.
					new AlertDialog.Builder(MonthInfoActivity.this)
							.setTitle("下载<" + map.get("name") + ">")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setItems(new String[] { "专属振铃下载", "专属全曲下载",
									"取消" },
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (which == 0) {
												// The dialog is shown before the query thread
												// starts; the callback hides it through a
												// main-thread post, so that works whatever thread
												// the callback runs on.
												showProgressBar("数据加载中...");
												new Thread() {
													@Override
													public void run() {
														CPManagerInterface
																.queryCPVibrateRingDownloadUrl(
																		MonthInfoActivity.this,
																		UIDS[index],
																		map.get("zid"),
																		"1",
																		new CMMusicCallback<OrderResult>() {

																			@Override
																			public void operationResult(
																					OrderResult result) {
																				hideProgressBar();
																				// Only result code 000000 starts a download, but the
																				// server's message is shown as a toast in both
																				// cases, so a refusal still gives feedback; a null
																				// result only hides the dialog.
																				if (result != null) {
																					// 000000：表示成功，返回下载URL。
																					if (result
																							.getResCode()
																							.equals("000000")) {
																						String downloadUrl = result
																								.getDownUrl();
																						startDownload(
																								downloadUrl,
																								map.get("name"),
																								map.get("author"));
																					}

																					showToast(result.getResMsg());
																				}
																			}
																		});
													}
												}.start();
											} else if (which == 1) {

												// Same flow as the ringtone branch, but it uses the
												// full-song query and the row's qid.
												showProgressBar("数据加载中...");
												new Thread() {
													@Override
													public void run() {
														CPManagerInterface
																.queryCPFullSongDownloadUrl(
																		MonthInfoActivity.this,
																		UIDS[index],
																		map.get("qid"),
																		"1",
																		new CMMusicCallback<OrderResult>() {

																			@Override
																			public void operationResult(
																					OrderResult result) {
																				hideProgressBar();
																				if (result != null) {
																					// 000000：表示成功，返回下载URL。
																					if (result
																							.getResCode()
																							.equals("000000")) {
																						String downloadUrl = result
																								.getDownUrl();
																						startDownload(
																								downloadUrl,
																								map.get("name"),
																								map.get("author"));
																					}

																					showToast(result.getResMsg());
																				}
																			}
																		});
													}
												}.start();
											}
										}
									}).create().show();
				}
			});

			return view;
		}

		/**
		 * Replaces the rows instead of appending, so reloading does not duplicate them; it must
		 * run on the main thread, as loadData ensures by posting through mHandler.
		 */
		public void addData(List<Map<String, String>> maps) {
			this.localMaps.clear();
			this.localMaps.addAll(maps);
			this.notifyDataSetChanged();
		}

		class ViewHolder {
			Button btn_download;
			TextView tv_name;
			TextView tv_author;
		}
	}
}
