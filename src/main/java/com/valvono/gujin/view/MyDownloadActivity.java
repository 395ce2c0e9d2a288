/*
 * Lists audio files from one of three sources chosen by the "index" extra (0: mp3 files in the
 * external Download folder, 1: up to 50 media-store songs whose files exist, 2: recently played)
 * and lets the user preview, set as ringtone or delete each one. onResume runs getSongRunnable on
 * a worker thread, which posts the new list through mHandler into maps, the adapter's rows.
 * Preview sets cur_pos and calls playCurPos, which plays through one reused MediaPlayer and moves
 * the entry to the front of recentList, a static list saved as JSON in SharedPreferences.
 */
package com.valvono.gujin.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valvono.gujin.R;
import com.valvono.gujin.tool.ToolHelper;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDownloadActivity extends Activity implements AdapterView.OnItemClickListener,MediaPlayer.OnCompletionListener{
	private ListView mListView;
	private MediaPlayer mediaPlayer;
	private SimpleAdapter adapter;
	/**
	 * Rows of the adapter; each map holds "name" and "size" (shown) and "path" (played, deleted or
	 * set as ringtone). Only the main thread changes it.
	 */
	private List<Map<String, String>> maps = new ArrayList<Map<String,String>>();
	private ProgressBar pbBar;
	private TextView tvEmpty;
	private RelativeLayout rl_bom;
	private ImageView btn_pre;
	private ImageView btn_pause;
	private ImageView btn_next;
	/**
	 * Row of maps that playCurPos plays; a preview sets it to the tapped row and the arrow buttons
	 * move it.
	 */
	private int cur_pos=0;
	/**
	 * Read once from the intent; it picks the title, the loader branch and the empty text.
	 */
	private int index=0;
	private TextView tvMyDownloadTitle;
	/**
	 * Static, so it outlives the activity and is shared by every instance; newest first, at most
	 * 30 entries after insertRecentList, and loaded from preferences only while empty.
	 */
	private static List<Map<String, String>> recentList = new ArrayList<Map<String,String>>();
	/**
	 * Serves both as the preferences file name and as the key of the JSON string inside it.
	 */
	private String spName="recent_list";
	private Activity mActivity;
	/**
	 * Built on the main thread during construction, so runnables the loader posts here run on the
	 * main thread.
	 */
	private Handler mHandler= new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_download);
		index=getIntent().getIntExtra("index", 0);
		mActivity=this;
		cur_pos=0;
		try {
			// One player for every track; playCurPos resets it before each new source.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(this);
		} catch (Exception e) {
			
		}
		mListView = (ListView) findViewById(R.id.lvMyDownload);
	    adapter = new SimpleAdapter(this, maps, R.layout.activity_song_item_ex, 
	    			new String[]{"name","size"},
	    			new int[] {R.id.music_name,R.id.singer_name});   
	    mListView.setAdapter(adapter);
	    mListView.setOnItemClickListener(this);
		pbBar=(ProgressBar)findViewById(R.id.pb);	
		tvEmpty=(TextView)findViewById(R.id.tv_empty);
		mListView.setEmptyView(tvEmpty);
		rl_bom=(RelativeLayout)findViewById(R.id.bom);
		
		btn_next=(ImageView)findViewById(R.id.next);
		// Next wraps from the last row to 0; with 5 rows, cur_pos 4 becomes 0.
		btn_next.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(cur_pos==maps.size()-1){
					cur_pos=0;
				}else{
					cur_pos=cur_pos+1;
				}					
				playCurPos();
			}			
		});
		btn_pause=(ImageView)findViewById(R.id.btn_play);
		// Stops playback and hides the control bar; a later play still works because playCurPos
		// resets the player first.
		btn_pause.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {				
				if(mediaPlayer!=null){					
					mediaPlayer.stop();
				}				
				rl_bom.setVisibility(View.GONE);
			}			
		});
		btn_pre=(ImageView)findViewById(R.id.pre);
		// Previous wraps from row 0 to the last row; with 5 rows, 0 becomes 4, and with no rows it
		// becomes -1, which playCurPos reports as a failure.
		btn_pre.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(cur_pos==0){
					cur_pos=maps.size()-1;
				}else{
					cur_pos=cur_pos-1;
				}					
				playCurPos();
			}			
		});	
		tvMyDownloadTitle=(TextView)findViewById(R.id.tvMyDownloadTitle);
		switch(index){
		case 1:
			tvMyDownloadTitle.setText("本地歌曲");
			break;
		case 2:
			tvMyDownloadTitle.setText("最近播放");
			break;
		default:
			tvMyDownloadTitle.setText("我的下载");
			break;
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so changes made while away show up on return; the bar stays
		// visible until the loader posts back.
		pbBar.setVisibility(View.VISIBLE);
		new Thread(getSongRunnable).start();
	}
	
	@Override
	public void onDestroy(){
		// Frees the native player; the field is nulled so the null checks elsewhere skip it.
		if(mediaPlayer!=null){
			mediaPlayer.release();
			mediaPlayer=null;
		}
		super.onDestroy();
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Reached when a track plays to its end; only a preview from the dialog shows the bar
		// again.
		rl_bom.setVisibility(View.GONE);
	}
	
	/**
	 * MediaPlayer needs reset, setDataSource, prepare and start in this order. Any failure,
	 * including an index outside maps, hides the control bar and says so, and the recent list is
	 * then left unchanged.
	 */
	private void playCurPos(){
		try{
			Map<String, String> m=maps.get(cur_pos);			
			mediaPlayer.reset();
			mediaPlayer.setDataSource(m.get("path"));
			mediaPlayer.prepare();
			mediaPlayer.start();
			insertRecentList(m);
		}catch(Exception e){
			rl_bom.setVisibility(View.GONE);
			Toast.makeText(mActivity, "播放失败", Toast.LENGTH_SHORT).show();
		}	
	}
	
	/**
	 * Moves m to the front of the recent list, matched by path, then writes the whole list back.
	 * Example: with 30 entries and no match the last (oldest) is dropped and m added, leaving 30;
	 * with a match that entry is removed first, leaving 29, so nothing else is dropped. Only name,
	 * path and size are saved.
	 */
	private void insertRecentList(Map<String, String> m) throws JSONException{
		String path=m.get("path");
		for(int i=0;i<recentList.size();i++){
			String path0 = recentList.get(i).get("path");
			if(path0.equals(path)){
				recentList.remove(i);
				break;
			}	
		}
		if(recentList.size()>=30){
			recentList.remove(recentList.size()-1);
		}
		recentList.add(0,m);
		
		SharedPreferences prefs = getSharedPreferences(spName, MODE_PRIVATE);		
		JSONArray jsonArray = new JSONArray();
		for(int i=0;i<recentList.size();i++){
			Map<String, String> m0 = recentList.get(i);
			JSONObject o = new JSONObject();			
			o.put("name", m0.get("name"));
			o.put("path", m0.get("path"));				
			o.put("size", m0.get("size"));
			jsonArray.put(o);
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(spName, jsonArray.toString());			
		// commit writes synchronously, so the saved JSON matches recentList when this returns.
		editor.commit();
	}
	/**
	 * Builds the rows for the current index on the worker thread started by onResume. An index
	 * other than 0, 1 or 2 gives an empty list; any exception leaves maps as it was and only hides
	 * the progress bar and sets the empty text.
	 */
	Runnable getSongRunnable = new Runnable(){
		@Override
		public void run() {
			// The songs join maps on the main thread, where the list reads it.
			final List<Map<String, String>> songs = new ArrayList<Map<String,String>>();
			try{	
				if(index==0){
					File f=new File(Environment.getExternalStorageDirectory().getPath()+"/Download/");
					// If the folder still cannot be listed, listFiles returns null and the loop
					// below throws into the catch.
					if(!f.exists()){f.mkdir();}
					File[] files = f.listFiles(fileFilter);
					for (File file : files) {  
						Map<String, String> map = new HashMap<String, String>();
						map.put("name", file.getName());
						map.put("path", file.getPath());
						// The size shown is the stream's available() byte count, formatted by
						// ToolHelper.
						FileInputStream foStream=new FileInputStream(file);
						map.put("size", ToolHelper.FormetFileSize(foStream.available()));
						foStream.close();
						songs.add(map);
					}
				}else if(index==1){
					// The sort argument orders rows by the IS_MUSIC column.
					Cursor cursor = getContentResolver().query(  
					 MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,  
					 null, null, null, MediaStore.Audio.Media.IS_MUSIC );  
					if (cursor != null) {
						int i=0;
						// at most 50 songs whose files still exist
						while(i<50&&cursor.moveToNext()){
							String song = cursor.getString(cursor  
							  .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));  
							cursor.getString(cursor  
					                .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)); 
						    String path = cursor.getString(cursor  
						      .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)); 
						    cursor.getInt(cursor  
						      .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)); 
						    long size = cursor.getLong(cursor  
						      .getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)); 
						   if(!fileIsExists(path)){ continue; }
						   Map<String, String> map = new HashMap<String, String>();
						   map.put("name", song);
						   map.put("path", path);
						   map.put("size", ToolHelper.FormetFileSize(size));
						   songs.add(map);		
						   i++;
						}	
						cursor.close();
					} 	
				}else if(index==2){
					// The saved JSON is parsed only while the static list is empty; after that the
					// in-memory list is used as it stands. A bad entry stops parsing there,
					// keeping the entries read before it.
					if(recentList.size()<=0){
						SharedPreferences prefs = getSharedPreferences(spName, MODE_PRIVATE);
						try {
							JSONArray jsonArray = new JSONArray(prefs.getString(spName, "[]"));
							for(int i=0;i<jsonArray.length();i++){
								JSONObject o=jsonArray.getJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("name", o.getString("name"));
								map.put("path", o.getString("path"));
								map.put("size", o.getString("size"));
								recentList.add(map);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Copies the references into songs, so later changes to recentList don't
					// change the rows shown.
					songs.addAll(recentList);
				}
				mHandler.post(new Runnable(){
					public void run(){	
						maps.clear();
						maps.addAll(songs);
						adapter.notifyDataSetChanged();
						pbBar.setVisibility(View.GONE);
				    	// tvEmpty is the list's empty view, so its text is set only when no rows
				    	// are left.
				    	if(maps.size()==0){
				    		switch(index){
				    		case 1:
				    			tvEmpty.setText("暂无本地歌曲");
				    			break;
				    		case 2:
				    			tvEmpty.setText("暂无最近播放歌曲");
				    			break;
				    		default:
				    			tvEmpty.setText("暂无下载歌曲");
				    			break;
				    		}
				    	}
					}
				});
			}catch(Exception ex){
				mHandler.post(new Runnable(){
					public void run(){
				    	pbBar.setVisibility(View.GONE);
				    	switch(index){
			    		case 1:
			    			tvEmpty.setText("暂无本地歌曲");
			    			break;
			    		case 2:
			    			tvEmpty.setText("暂无最近播放歌曲");
			    			break;
			    		default:
			    			tvEmpty.setText("暂无下载歌曲");
			    			break;
			    		}
					}
				});	
				
			}
		}
	};
	
	/**
	 * Matches by suffix with case: "song.mp3" passes, "song.MP3" does not.
	 */
	FileFilter fileFilter = new FileFilter() { 
		@Override 
		public boolean accept(File pathname) { 
			return pathname.getPath().endsWith("mp3"); 
		}
	};
	/**
	 * True only when the path names an existing file or directory; a null path throws in the File
	 * constructor and yields false.
	 */
	public boolean fileIsExists(String strFile)
	{
		boolean flag = false;
		try
		{   
			 File f=new File(strFile);   
			 if(f.exists())   
			 {   
				 flag=true;
			 }  
		}catch (Exception e) {     flag=false;	}
		
		return flag;
	}
	public void onBack(View v){
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {		
		// The which value in the handler below follows this array: 0 preview, 1 set as ringtone, 2
		// delete.
		String[] items = new String[]{"试听铃声","设置铃声","删除铃声"};
		new AlertDialog.Builder(mActivity).setIcon(android.R.drawable.ic_dialog_info) 
		.setTitle("铃声["+maps.get(position).get("name")+"]操作").
		setItems(items,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which){
				case 0:	
					cur_pos=position;
					// The bar is shown before playing; playCurPos hides it again if playback
					// fails.
					rl_bom.setVisibility(View.VISIBLE);
					playCurPos();
					break;
				case 1:
					String[] items = new String[]{"设为来电铃声","设为短信铃声"};
					new AlertDialog.Builder(mActivity).setIcon(android.R.drawable.ic_dialog_info).setTitle("设置铃声")
					.setItems(items,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							// The first choice sets the call ringtone, the second the message
							// tone.
							if(i==0){
								setMyRingtone(maps.get(position).get("path"));
							}else{
								setMyNotification(maps.get(position).get("path"));
							}					
						}
					}).setNegativeButton("取消", null).create().show();
					break;
				case 2:
					new AlertDialog.Builder(mActivity).setTitle("确定删除吗？").setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton("确定", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							try{
							File file = new File(maps.get(position).get("path"));
							if(file.exists()){
							  // The row is removed only after the file is actually deleted;
							  // position is the row tapped when the dialog opened.
							  if(file.delete()){
								// Only maps changes; an entry with this path in recentList and the
								// saved JSON stays.
								maps.remove(position);
								adapter.notifyDataSetChanged();
							  }
							}							
							}catch(Exception e){								
							}						
						}
					}).setNegativeButton("取消", null).create().show();
					break;
				}
				
			}
		}).setNegativeButton("取消", null).create().show();	
		 
	}
	
	/**
	 * Adds a copy of the file to the media store, flagged only as a ringtone (the media store
	 * takes the type from the name and keeps the file itself), then makes it the default incoming
	 * call ringtone.
	 */
	public void setMyRingtone(String p) { 
		 File sdfile = new File(p); 
		 ContentValues values = new ContentValues(); 
		 values.put(MediaStore.MediaColumns.DISPLAY_NAME, sdfile.getName()); 
		 values.put(MediaStore.MediaColumns.TITLE, sdfile.getName()); 
		 values.put(MediaStore.Audio.Media.IS_RINGTONE, true); 
		 values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false); 
		 values.put(MediaStore.Audio.Media.IS_ALARM, false); 
		 values.put(MediaStore.Audio.Media.IS_MUSIC, false); 
		 // The target table is chosen from where the file's path lies; a null insert result means
		 // no row was made.
		 Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath()); 
		 Uri newUri = mActivity.getContentResolver().insert(uri, values); 
		 if (newUri == null) {
			 Toast.makeText(mActivity.getApplicationContext(), "来电铃声设置失败", Toast.LENGTH_SHORT).show();
			 return;
		 }
		 copyToMediaStore(sdfile, newUri);
		 // Runs even if the copy failed, since copyToMediaStore drops its errors.
		 RingtoneManager.setActualDefaultRingtoneUri(mActivity, RingtoneManager.TYPE_RINGTONE, newUri); 				 
		 Toast.makeText(mActivity.getApplicationContext(), "来电铃声设置成功", Toast.LENGTH_SHORT).show();
	} 
	/**
	 * Writes the file into the media store's entry.
	 */
	private void copyToMediaStore(File sdfile, Uri newUri) {
		// Any exception is swallowed, so callers go on to set the default tone whatever happens
		// here.
		try {
			InputStream in = new FileInputStream(sdfile);
			OutputStream out = mActivity.getContentResolver().openOutputStream(newUri);
			ToolHelper.copy(in, out);
		} catch (Exception e) {
		}
	}
	/**
	 * Same steps as setMyRingtone, but the entry is flagged only as a notification sound and
	 * becomes the default message tone.
	 */
	public void setMyNotification(String p) { 
		 File sdfile = new File(p); 
		 ContentValues values = new ContentValues(); 
		 values.put(MediaStore.MediaColumns.DISPLAY_NAME, sdfile.getName()); 
		 values.put(MediaStore.MediaColumns.TITLE, sdfile.getName()); 
		 values.put(MediaStore.Audio.Media.IS_RINGTONE, false); 
		 values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true); 
		 values.put(MediaStore.Audio.Media.IS_ALARM, false); 
		 values.put(MediaStore.Audio.Media.IS_MUSIC, false); 
		 Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath()); 
		 Uri newUri = mActivity.getContentResolver().insert(uri, values); 
		 if (newUri == null) {
			 Toast.makeText(mActivity.getApplicationContext(), "消息铃声设置失败", Toast.LENGTH_SHORT).show();
			 return;
		 }
		 copyToMediaStore(sdfile, newUri);
		 RingtoneManager.setActualDefaultRingtoneUri(mActivity, RingtoneManager.TYPE_NOTIFICATION, newUri); 
		 Toast.makeText(mActivity.getApplicationContext(), "消息铃声设置成功", Toast.LENGTH_SHORT).show();
	} 
}
