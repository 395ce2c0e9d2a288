/*
 * Inflates the personal page and sends three entries to MyDownloadActivity, each with a different
 * "index" extra: 0 for downloads, 1 for local songs, 2 for recently played. The activity reads
 * that value to choose its title, its empty text and where its list comes from.
 */
package com.valvono.gujin.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvono.gujin.R;

public class MyFragment extends Fragment{
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		View view= inflater.inflate(R.layout.activity_my, container,false);
		TextView tvMyDownload=(TextView)view.findViewById(R.id.tvMyDownload);
		tvMyDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyDownloadActivity.class);
				intent.putExtra("index", 0);
				startActivity(intent);
			}
		});
		
		TextView tvMyMusic=(TextView)view.findViewById(R.id.tvMyMusic);
		tvMyMusic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyDownloadActivity.class);
				intent.putExtra("index", 1);
				startActivity(intent);
			}
		});
		
		TextView tvMyRecentList=(TextView)view.findViewById(R.id.tvMyRecentList);
		tvMyRecentList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyDownloadActivity.class);
				intent.putExtra("index", 2);
				startActivity(intent);
			}
		});
		
		return view;
	}
}
