/*
 * Turns a list of string maps into list-view rows, each showing an image, a singer name and a song
 * name, read from the keys singerPicDir, singerName and songName. The adapter keeps the caller's
 * list object itself, so a caller that changes that list must then call noti or notim for the view
 * to redraw. notim also rewrites an "ismore" flag on the rows before it triggers the redraw.
 */
package com.valvono.gujin.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvono.gujin.R;
import com.valvono.gujin.util.ImageLoader;

import java.util.List;
import java.util.Map;

public class MusicAdapter extends BaseAdapter {

	private List<Map<String, String>> maps;
	private LayoutInflater lay;
	/**
	 * Fixed for the adapter's lifetime: when false, every row's image view is hidden and no image
	 * is requested.
	 */
	private boolean loadimg;
	private Context mContext;
	private ImageLoader mImageLoader;

	// 有参构造函数
	public MusicAdapter(List<Map<String, String>> maps, Context context,
			boolean loadimg) {
		this.maps = maps;
		this.lay = LayoutInflater.from(context);
		this.loadimg = loadimg;
		this.mContext = context;
		this.mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {// 返回了所有的集合个数
		return this.maps.size();
	}

	// 获取当前对象
	@Override
	public Object getItem(int position) {
		return maps.get(position);
	}

	// 获取当前对象的id
	@Override
	public long getItemId(int position) {// 当前对象的索引是什么
		return position;
	}

	// 获取集合的视图数据
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 使用ViewHolder减少findViewById的次数，提高性能

		ViewHolder viewHolder = null;
		// Only a new row inflates the layout and looks up its views; a recycled row reuses the
		// holder kept in its tag, which saves the findViewById calls.
		if (convertView == null) {
			viewHolder = new ViewHolder();// 新建对象
			convertView = lay.inflate(R.layout.activity_song_item, null);// 导入布局对象
			viewHolder.iv = (ImageView) convertView
					.findViewById(R.id.singer_pic);
			viewHolder.singer_name = (TextView) convertView
					.findViewById(R.id.singer_name);
			viewHolder.song_name = (TextView) convertView
					.findViewById(R.id.music_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 通过ViewHolder获取组件填充数据
		viewHolder.iv.setImageResource(R.drawable.background);
		// The placeholder set just above has to come first, because a recycled row still shows the
		// previous row's image until the loader fills in this one.
		if (loadimg) {
			mImageLoader.DisplayImage(maps.get(position).get("singerPicDir"),
					viewHolder.iv, false);
		} else {
			viewHolder.iv.setVisibility(View.GONE);
		}
		viewHolder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		String name = maps.get(position).get("singerName");
		// A missing or empty singer name is shown as the fixed unknown-singer text instead.
		if (name == null || name.equals("")) {
			name = "未知歌手";
		}
		viewHolder.singer_name.setText(name);
		viewHolder.song_name.setText(maps.get(position).get("songName"));
		return convertView;
	}

	/**
	 * Redraws after a caller has changed the shared list in place.
	 */
	public void noti() {
		notifyDataSetChanged();
	}

	private class ViewHolder {

		ImageView iv;
		TextView singer_name;
		TextView song_name;
	}

	public void notim(int index) {
		// If the chosen row already has "1" it is set to "0" and no other row changes; otherwise
		// the chosen row gets "1" and every other row gets "0". For example, flags 0,1,0 with
		// notim(1) become 0,0,0, and with notim(2) they become 0,0,1. Each row must hold an
		// "ismore" value, because equals is called on it.
		if (maps.get(index).get("ismore").equals("1")) {
			maps.get(index).put("ismore", "0");
		} else {
			int len = maps.size();
			for (int i = 0; i < len; i++) {
				if (i == index) {
					maps.get(i).put("ismore", "1");
				} else {
					maps.get(i).put("ismore", "0");
				}
			}
		}
		notifyDataSetChanged();
	}

}
