/*
 * Streams one song from a list passed in the intent and scrolls its lyrics in a LyricView.
 * onCreate picks the entry at "pos" in "data", then starts one worker thread that fetches the
 * stream and prepares the player, and another that downloads the lyric file into temp_lrc.
 * onPrepared starts playback and the seek bar updates, and SerchLrc starts the lyric scroll loop.
 * The current song fields are reassigned by onPre and onNext, which reuse the same player. isRun
 * and lrcThread together decide whether a lyric loop keeps going, and back or destroy clear isRun
 * before releasing the player.
 */
package com.valvono.gujin.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.FullSongManagerInterface;
import com.cmsc.cmmusic.common.OnlineListenerMusicInterface;
import com.cmsc.cmmusic.common.VibrateRingManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.StreamRsp;
import com.valvono.gujin.R;
import com.valvono.gujin.model.Global;
import com.valvono.gujin.tool.ToolHelper;

import java.io.File;
import java.util.List;
import java.util.Map;

public class MusicPlayActivity extends Activity implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener,
		View.OnClickListener {

	private LyricView lyricView;
	/**
	 * One fixed file serves every song, so each lyric download deletes the previous song's lyrics
	 * before writing; LyricView.read parses it from this path.
	 */
	private static final String temp_lrc = Environment
			.getExternalStorageDirectory().getPath()
			+ "/temp.lrc";
	private MediaPlayer mediaPlayer;
	private TextView tv_startTextView, tv_totalView,title;
	private SeekBar seekBar;
	private ProgressDialog pd;
	private ImageView btn_play;
	/**
	 * Spacing added to getSIZEWORD() when onProgressChanged turns a lyric line index into a scroll
	 * offset.
	 */
	private int INTERVAL = 35;
	/**
	 * Obtained in onCreate; startDownload queues every download request on it.
	 */
	private DownloadManager mgr = null;
	/**
	 * The whole song list from the intent; cus_pos indexes into it, and each map supplies the keys
	 * read in onCreate, onPre and onNext.
	 */
	private List<Map<String, String>> maps;
	private String musicId = "";
	private String crbtListenDir = "", ringListenDir = "";
	private String songName = "";
	private boolean isDownLrcSuccessed = false;
	private String songDir = "";
	/**
	 * Index of the playing entry in maps; onPre and onNext keep it between 0 and maps.size() - 1.
	 */
	private int cus_pos = 0;
	/**
	 * Lyric source handed to ToolHelper.donwLoadToString; null or empty means the song has no
	 * lyrics and no download thread is started.
	 */
	private String strLrc = "";

	/**
	 * Runs on a worker thread and hands the result back to the main thread through mHandler:
	 * either SerchLrc parses the file and starts scrolling, or the view shows the no-lyrics text.
	 * Clearing isRun on failure stops any lyric loop left from an earlier song and keeps seek
	 * drags from moving lyrics.
	 */
	Runnable runnableGetLrc = new Runnable() {

		public void run() {
			try {
				File file = new File(temp_lrc);
				if (file.exists()) {
					file.delete();
				}
				// Recreating the file guarantees the download writes into an empty file rather
				// than after older lyrics.
				file.createNewFile();
				isDownLrcSuccessed = ToolHelper.donwLoadToString(strLrc, file);
				if (isDownLrcSuccessed) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							SerchLrc();
						}
					});
				} else {
					isRun = false;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							lyricView.setDisPlayTeString("暂无歌词");
							// 刷新
							mHandler.post(mUpdateResults);
						}
					});
				}
			} catch (Exception e) {
				// Any exception, including one from creating the file, takes the same path as a
				// failed download.
				isRun = false;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						lyricView.setDisPlayTeString("暂无歌词");
						// 刷新
						mHandler.post(mUpdateResults);
					}
				});
			}
		}
	};

	/**
	 * True while lyrics may scroll. It is read by the scroll loop and onProgressChanged, and
	 * cleared when lyrics are missing, during ring previews, and on back or destroy.
	 */
	private boolean isRun = true;

	/**
	 * Created while the activity is constructed on the main thread, so every runnable posted here
	 * runs on the UI thread.
	 */
	Handler mHandler = new Handler();

	// 刷新歌词
	Runnable mUpdateResults = new Runnable() {
		// Worker threads post this rather than calling invalidate themselves, so the redraw
		// happens on the main thread.
		public void run() {
			lyricView.invalidate(); // 刷新
		}
	};
	// 进度条跳转
	Runnable updateThread = new Runnable() {
		// Re-posts itself every 100 ms while the player is playing and stops by itself once it is
		// paused, completed or released; onPrepared runs the first pass on a new thread, later
		// passes run on the main thread.
		public void run() {
			// 获得歌曲现在播放位置并设置成播放进度条的值
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				// Progress is in milliseconds, because onPrepared sets the bar's maximum to the
				// track duration.
				seekBar.setProgress(mediaPlayer.getCurrentPosition());
				// 每次延迟100毫秒再启动线程
				mHandler.postDelayed(updateThread, 100);
			}
		}
	};

	private String singerName = "";

	/**
	 * The stream fetch and the lyric download run in parallel; whichever finishes first, the views
	 * they touch are already looked up by then.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_music_play);
		mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

		// Listeners are registered before any prepare call, so onPrepared fires for the first
		// song.
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
		} catch (Exception e) {
		}
		lyricView = (LyricView) findViewById(R.id.mylrc);
		tv_startTextView = (TextView) findViewById(R.id.start_time);
		tv_totalView = (TextView) findViewById(R.id.end_time);
		seekBar = (SeekBar) findViewById(R.id.seekbar_a);

		// maps.get throws if "pos" lies outside the list; a missing "pos" selects the first entry.
		maps = (List<Map<String, String>>) getIntent().getSerializableExtra(
				"data");
		cus_pos = getIntent().getIntExtra("pos", 0);
		final Map<String, String> map = maps.get(cus_pos);
		songName = map.get("songName");
		singerName = map.get("singerName");
		seekBar.setOnSeekBarChangeListener(this);

		songDir = map.get("songListenDir");
		ringListenDir = map.get("ringListenDir");
		// Fetching the stream and prepare() both block on the network, so they run off the main
		// thread. The progress dialog stays up until onPrepared or playFailed dismisses it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				playNet(map.get("musicId"));
			}
		}).start();
		musicId = map.get("musicId");
		crbtListenDir = map.get("crbtListenDir");
		strLrc = map.get("lrcDir");
		// Without lyrics, isRun is cleared so neither the scroll loop nor seek drags try to move
		// lines.
		if (strLrc != null && !strLrc.equals("")) {
			// 运行歌词线程
			new Thread(runnableGetLrc).start();
		} else {
			isRun = false;
			lyricView.setDisPlayTeString("暂无歌词");
			mHandler.post(mUpdateResults);
		}
		title=(TextView) findViewById(R.id.song_name);
		title.setText(songName);

		btn_play = (ImageView) findViewById(R.id.btn_play);
		btn_play.setBackgroundResource(R.drawable.suspended_ico1);
		// The icon shows suspended_ico1 while paused or loading and stop_ico1 while playing;
		// onPrepared switches it to playing.
		btn_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						btn_play.setBackgroundResource(R.drawable.suspended_ico1);
						mediaPlayer.pause();
					} else {
						btn_play.setBackgroundResource(R.drawable.stop_ico1);
						mediaPlayer.start();
					}
				}
			}
		});
		// The dialog stays up across the fetch; onPrepared or playFailed closes it, and onPre,
		// onNext and the preview items show it again.
		pd = new ProgressDialog(this);
		pd.show();

		// All three go through onClick(View), which forwards a message code to operateHandler.
		findViewById(R.id.rl_listen).setOnClickListener(this);
		findViewById(R.id.rl_share).setOnClickListener(this);
		findViewById(R.id.rl_down).setOnClickListener(this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * The lyric scroll loop that runs now; an earlier loop ends when it sees another here.
	 */
	private volatile Thread lrcThread;

	/**
	 * Called on the main thread once temp_lrc holds the lyrics. Assigning lrcThread before start
	 * makes any older loop see a different thread and leave on its next check, so at most one loop
	 * keeps scrolling.
	 */
	public void SerchLrc() {
		LyricView.read(temp_lrc);
		lyricView.SetTextSize();
		lyricView.setOffsetY(350);
		// 启动线程
		lrcThread = new Thread(new LrcScrollRunnable());
		lrcThread.start();
	}

	/**
	 * Plays the stream of that song. A failure closes the progress dialog and says so.
	 */
	private void playNet(String musicId) {
		// Runs on a worker thread; an exception from getStream or from reading its URL lands in
		// the same catch as one from playUrl.
		try {
			StreamRsp rsp = OnlineListenerMusicInterface.getStream(this,
					musicId, "0");
			playUrl(rsp.getStreamUrl());
		} catch (Exception e) {
			mHandler.post(playFailed);
		}
	}

	/**
	 * reset() lets the same player be reused across tracks and previews. A failure closes the
	 * progress dialog and says so.
	 */
	private void playUrl(String url) {
		// prepare() blocks until the source is ready, so this must stay off the main thread;
		// playback itself starts in onPrepared.
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
			mediaPlayer.setLooping(false);
		} catch (Exception e) {
			mHandler.post(playFailed);
		}
	}

	/**
	 * Posted to the main thread because dismissing the dialog and showing a Toast both need it.
	 */
	Runnable playFailed = new Runnable() {
		public void run() {
			pd.dismiss();
			// Back also ends a fetch under way; that needs no message.
			if (!isFinishing()) {
				Toast.makeText(MusicPlayActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Nothing is needed at completion: updateThread stops itself because isPlaying turns false.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	/**
	 * Runs for every prepared source, the song as well as ring previews, so each one restarts
	 * playback, the icon, the duration label and the seek bar range. A 215000 ms track sets the
	 * maximum to 215000 and the label to ToolHelper.getDuration(215000).
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		pd.dismiss();
		pd.cancel();
		btn_play.setBackgroundResource(R.drawable.stop_ico1);
		tv_totalView.setText(ToolHelper.getDuration(mp.getDuration()));
		seekBar.setMax(mp.getDuration());
		// 启动线程
		new Thread(updateThread).start();
	}

	/**
	 * Fires for code updates from the scroll loop and updateThread as well as for drags; only
	 * drags with lyrics active move the lyrics. With a selected index of 10 and a word size of 30,
	 * the offset is 220 - 10 × (30 + 35 - 1) = -420.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		tv_startTextView.setText(ToolHelper.getDuration(progress));
		seekBar.setProgress(progress);
		// SeekBar被拖动
		if (fromUser && isRun) {
			// 根据进度条调整歌词位置
			lyricView
					.setOffsetY((220 - lyricView.SelectIndex(progress)
							* ((lyricView.getSIZEWORD() + INTERVAL) - 1)));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Seeking only when the finger lifts avoids a seek for every step of the drag.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mediaPlayer.seekTo(seekBar.getProgress());
	}

	/**
	 * isRun is cleared before the release so the scroll loop stops reading the player.
	 */
	@Override
	protected void onDestroy() {
		isRun = false;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Back releases and nulls the player here, so the release in onDestroy is skipped afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isRun = false;
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * At the first entry nothing happens. Otherwise a worker thread loads the previous entry's
	 * fields, plays it through playNet, and then restarts lyrics. isRun and LyricView.blLrc are
	 * set before runnableGetLrc starts, so the loop that SerchLrc starts can run.
	 */
	public void onPre(View v) {
		if (cus_pos != 0) {
			cus_pos--;
			pd.show();
			new Thread(new Runnable() {
				@Override
				public void run() {

					// cus_pos has already been decremented on the main thread, so every read here
					// uses the new entry.
					musicId = maps.get(cus_pos).get("musicId");
					crbtListenDir = maps.get(cus_pos).get("crbtListenDir");
					songName = maps.get(cus_pos).get("songName");
					songDir = maps.get(cus_pos).get("songListenDir");
					ringListenDir = maps.get(cus_pos).get("ringListenDir");
					strLrc = maps.get(cus_pos).get("lrcDir");
					playNet(musicId);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							title.setText(songName);
						}
					});
					if (strLrc != null && !strLrc.equals("")) {
						isRun = true;
						LyricView.blLrc = true;
						// 运行歌词线程
						new Thread(runnableGetLrc).start();
					} else {
						isRun = false;
						LyricView.blLrc = false;
						lyricView.setDisPlayTeString("暂无歌词");
						mHandler.post(mUpdateResults);
					}
				}
			}).start();

		}
	}

	/**
	 * The same flow as onPre, moving forward; at the last entry it only shows a Toast.
	 */
	public void onNext(View v) {
		if (cus_pos == maps.size() - 1) {
			Toast.makeText(this, "没有下一首", Toast.LENGTH_SHORT).show();
		} else {
			cus_pos++;
			pd.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					musicId = maps.get(cus_pos).get("musicId");
					crbtListenDir = maps.get(cus_pos).get("crbtListenDir");
					songName = maps.get(cus_pos).get("songName");
					songDir = maps.get(cus_pos).get("songListenDir");
					ringListenDir = maps.get(cus_pos).get("ringListenDir");
					strLrc = maps.get(cus_pos).get("lrcDir");
					playNet(musicId);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							title.setText(songName);
						}
					});
					if (strLrc != null && !strLrc.equals("")) {
						isRun = true;
						LyricView.blLrc = true;
						// 运行歌词线程
						new Thread(runnableGetLrc).start();
					} else {
						isRun = false;
						LyricView.blLrc = false;
						lyricView.setDisPlayTeString("暂无歌词");
						mHandler.post(mUpdateResults);
					}
				}
			}).start();

		}
	}

	/**
	 * Message codes come from onClick: BTN_LISTEN_MSG opens ring preview, BTN_SHARE_MSG shares by
	 * SMS, BTN_DOWN_MSG opens the download menus.
	 */
	Handler operateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Global.BTN_LISTEN_MSG:
				// Both previews play through playUrl on the shared player and replace the song.
				// isRun is cleared so the lyric loop stops and seek drags leave the lyrics alone.
				final String[] items = { "彩铃试听", "振铃试听" };
				new AlertDialog.Builder(MusicPlayActivity.this)
						.setTitle("铃声[" + songName + "]")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									// 弹出试听等待框
									pd.show();
									new Thread(new Runnable() {
										public void run() {
											isRun = false;
											playUrl(crbtListenDir);
										}
									}).start();
									break;
								case 1:
									pd.show();
									new Thread(new Runnable() {
										public void run() {
											isRun = false;
											playUrl(ringListenDir);
										}
									}).start();
									break;
								}
							}
						}).setNegativeButton("取消", null).create().show();

				break;
			case Global.BTN_SHARE_MSG:
				// An empty smsto recipient opens the SMS app with only the body filled in; the
				// body carries songName and crbtListenDir.
				Uri smsToUri = Uri.parse("smsto:");
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", "彩铃(" + songName + "),试听地址:"
						+ crbtListenDir + ",快去听听哦。");
				startActivity(intent);
				break;
			// A two-level menu: the first choice picks the ring or the full song, and the second
			// runs the SDK lookup for musicId.
			case Global.BTN_DOWN_MSG:
				final String[] item = { "振铃下载", "全曲下载" };
				new AlertDialog.Builder(MusicPlayActivity.this)
						.setTitle("下载歌曲")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(item, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									final String[] items2 = { "在线振铃下载" };
									new AlertDialog.Builder(
											MusicPlayActivity.this)
											.setTitle("振铃[" + songName + "]下载")
											.setIcon(
													android.R.drawable.ic_dialog_info)
											.setItems(
													items2,
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															switch (which) {
															case 0:
																// The download starts only when the result code
																// equals "000000" and the URL is non-empty; the
																// notice names the target file with the (振铃) suffix.
																// Any other code shows the result message, unless it
																// is empty.
																VibrateRingManagerInterface
																		.queryVibrateRingDownloadUrl(
																				MusicPlayActivity.this,
																				musicId,
																				new CMMusicCallback<OrderResult>() {
																					@Override
																					public void operationResult(
																							OrderResult orderResult) {
																						if (orderResult != null) {
																							String resCode = orderResult
																									.getResCode();
																							if (resCode != null
																									&& resCode
																											.equals("000000")) {
																								final String urs = orderResult
																										.getDownUrl();
																								// startDownload is posted to mHandler so the request
																								// is queued from the main thread.
																								if (!urs.equals("")) {
																									mHandler.post(new Runnable() {
																										public void run() {
																											startDownload(
																													urs,
																													songName
																															+ "(振铃)",
																													songName);
																										}
																									});
																								}
																								new AlertDialog.Builder(
																										MusicPlayActivity.this)
																										.setTitle(
																												"温馨提示")
																										.setMessage(
																												"订购成功，歌曲已开始下载。"
																														+ Environment.DIRECTORY_DOWNLOADS
																														+ "/"
																														+ songName
																														+ "(振铃)"
																														+ ".mp3"
																														+ "欣赏歌曲。")
																										.setPositiveButton(
																												"确认",
																												null)
																										.show();
																							} else if (!""
																									.equals(orderResult
																											.getResMsg())) {
																								new AlertDialog.Builder(
																										MusicPlayActivity.this)
																										.setTitle(
																												"温馨提示")
																										.setMessage(
																												orderResult
																														.getResMsg())
																										.setPositiveButton(
																												"确认",
																												null)
																										.show();
																							}
																						}
																					}
																				});
																break;
															}
														}
													}).setNegativeButton("取消",
											null).create().show();

									break;
								case 1:
									final String[] items3 = { "在线全曲下载" };
									new AlertDialog.Builder(
											MusicPlayActivity.this)
											.setTitle("全曲[" + songName + "]下载")
											.setIcon(
													android.R.drawable.ic_dialog_info)
											.setItems(
													items3,
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															switch (which) {
															case 0:
																// The same flow as the ring branch, except the file
																// has no suffix, the notice comes before the
																// download is queued, and any other code shows the
																// result message even when it is empty.
																FullSongManagerInterface
																		.getFullSongDownloadUrl(
																				MusicPlayActivity.this,
																				musicId,
																				new CMMusicCallback<OrderResult>() {
																					@Override
																					public void operationResult(
																							OrderResult orderResult) {
																						if (orderResult != null) {

																							String resCode = orderResult
																									.getResCode();
																							if (resCode != null
																									&& resCode
																											.equals("000000")) {
																								new AlertDialog.Builder(
																										MusicPlayActivity.this)
																										.setTitle(
																												"温馨提示")
																										.setMessage(
																												"订购成功，歌曲已开始下载。"
																														+ Environment.DIRECTORY_DOWNLOADS
																														+ "/"
																														+ songName
																														+ ".mp3"
																														+ "欣赏歌曲。")
																										.setPositiveButton(
																												"确认",
																												null)
																										.show();
																								final String urs = orderResult
																										.getDownUrl();
																								if (!urs.equals("")) {
																									mHandler.post(new Runnable() {
																										public void run() {
																											startDownload(
																													urs,
																													songName,
																													songName);
																										}
																									});
																								}
																							} else {
																								new AlertDialog.Builder(
																										MusicPlayActivity.this)
																										.setTitle(
																												"温馨提示")
																										.setMessage(
																												orderResult
																														.getResMsg())
																										.setPositiveButton(
																												"确认",
																												null)
																										.show();
																							}
																						}
																					}
																				});
																break;
															}
														}
													}).setNegativeButton("取消",
											null).create().show(); // 弹出询问框
									break;
								}
							}
						}).setNegativeButton("取消", null).create().show(); // 弹出询问框
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Forwarding a message code puts the dialog building in operateHandler.handleMessage, on the
	 * main thread.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_listen:
			operateHandler.sendEmptyMessage(Global.BTN_LISTEN_MSG);
			break;
		case R.id.rl_share:
			operateHandler.sendEmptyMessage(Global.BTN_SHARE_MSG);
			break;
		case R.id.rl_down:
			operateHandler.sendEmptyMessage(Global.BTN_DOWN_MSG);
			break;
		}
	}

	/**
	 * 通过系统自带的下载器开始下载
	 * 
	 * @param url
	 */
	public void startDownload(String url, String name, String descri) {
		// Creates the public Downloads directory, then queues a request that saves name + ".mp3"
		// there with a running notification. A name of "Song(振铃)" is saved as
		// Download/Song(振铃).mp3.
		Uri uri = Uri.parse(url);
		Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS).mkdirs();
		// 指定下载路径和下载文件名
		DownloadManager.Request dwreq = new DownloadManager.Request(uri);
		dwreq.setTitle(name + ".mp3");
		dwreq.setDescription("路径:/sdcard/Download/" + name + ".mp3");
		dwreq.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
				name + ".mp3");
		dwreq.setShowRunningNotification(true);
		mgr.enqueue(dwreq);
	}

	/**
	 * Lyric scroll loop. Every 100 ms it shifts the lyric offset by SpeedLrc(), selects the line
	 * for the current position, syncs the seek bar, and posts a redraw. It exits once isRun is
	 * false, including after an interrupt, or once a newer loop has started.
	 */
	class LrcScrollRunnable implements Runnable {

		public void run() {
			// Comparing lrcThread with the current thread lets SerchLrc retire a loop without
			// interrupting it.
			while (isRun && lrcThread == Thread.currentThread()) {
				try {
					Thread.sleep(100);
					// isRun is checked again after the sleep because back or destroy may have
					// released the player in the meantime. The player is read once, as back or
					// destroy may null the field at any time.
					MediaPlayer player = mediaPlayer;
					if (isRun && player != null) {
						lyricView.setOffsetY(lyricView.getOffsetY()
								- lyricView.SpeedLrc());

						lyricView.SelectIndex(player.getCurrentPosition());

						seekBar.setProgress(player.getCurrentPosition());
						mHandler.post(mUpdateResults);
					}
				} catch (InterruptedException e) {
					// Clearing isRun on interrupt ends this loop and also stops seek drags from
					// moving lyrics.
					isRun = false;
					e.printStackTrace();
				} catch (IllegalStateException e) {
					// Back or destroy released the player after the check; isRun is false by then.
				}
			}
		}
	}
}
