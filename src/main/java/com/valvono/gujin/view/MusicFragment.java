/*
 * Builds a three-tab music screen: three labels, a sliding underline image and a ViewPager holding
 * three MusicInfoFragment pages, each querying a different chart ID. Tapping a label only switches
 * the pager page. The page-change listener then recolours the labels and slides the underline from
 * the old tab's slot to the new one. The field currIndex is shared between listener calls and
 * holds the last selected page, which is where each animation starts.
 */
package com.valvono.gujin.view;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvono.gujin.R;
import com.valvono.gujin.model.AstroFragmentPagerAdapter;
import com.valvono.gujin.model.Global;

import java.util.ArrayList;

public class MusicFragment extends Fragment {
	ArrayList<Fragment> list = new ArrayList<Fragment>();
	ViewPager viewPager = null;
	TextView tvMusicChat = null, tvMusicPop = null, tvMusicRank = null;
	ImageView cursor = null;
	int currIndex = 0;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_music, container, false);
		FragmentActivity fActivity = getActivity();
		cursor = (ImageView)view.findViewById(R.id.imgMusicUnderline);

		DisplayMetrics dm = new DisplayMetrics();
		fActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres a 120-pixel span inside one third of the screen width; for example, screenW 1080
		// gives (360 - 120) / 2 = 120.
		int offset = (screenW/3-120)/2;
		Matrix matrix = new Matrix();// 下划线初始位置
		// Moves only the drawn image inside the ImageView, so the later TranslateAnimation deltas
		// are measured from this starting position, with 0 meaning the first tab.
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);

		tvMusicChat = (TextView) view.findViewById(R.id.tvMusicChat);
		tvMusicChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label's own colour change here is repeated by onPageSelected, which also
				// runs when the page actually changes and starts the underline animation.
				viewPager.setCurrentItem(0);
				tvMusicChat.setTextColor(getResources().getColor(R.color.main));
				tvMusicPop.setTextColor(getResources().getColor(R.color.grey));
				tvMusicRank.setTextColor(getResources().getColor(R.color.grey));
			}
		});
		tvMusicPop = (TextView) view.findViewById(R.id.tvMusicPop);
		tvMusicPop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
				tvMusicChat.setTextColor(getResources().getColor(R.color.grey));
				tvMusicPop.setTextColor(getResources().getColor(R.color.main));
				tvMusicRank.setTextColor(getResources().getColor(R.color.grey));
			}
		});
		tvMusicRank = (TextView) view.findViewById(R.id.tvMusicRank);
		tvMusicRank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
				tvMusicChat.setTextColor(getResources().getColor(R.color.grey));
				tvMusicPop.setTextColor(getResources().getColor(R.color.grey));
				tvMusicRank.setTextColor(getResources().getColor(R.color.main));
			}
		});

		// The click handlers above read this field only when tapped, which happens after this
		// assignment and after the view is returned.
		viewPager=(ViewPager)view.findViewById(R.id.subViewPager);
		// MUSIC_CHART_GET makes MusicInfoFragment query by chart ID. The strings are passed on
		// unchanged, in the same order as the three tabs.
		MusicInfoFragment musiclist_chart = new MusicInfoFragment(Global.MUSIC_CHART_GET, "113");
		MusicInfoFragment musiclist_pop = new MusicInfoFragment(Global.MUSIC_CHART_GET, "117");
		MusicInfoFragment musiclist_rank = new MusicInfoFragment(Global.MUSIC_CHART_GET, "114");
		list=new ArrayList<Fragment>();
		list.add(musiclist_chart);
		list.add(musiclist_pop);
		list.add(musiclist_rank);
		// List order is page order, so page indices 0, 1 and 2 match the chat, pop and rank labels
		// and the switch cases below.
		viewPager.setAdapter(new AstroFragmentPagerAdapter(fActivity.getSupportFragmentManager(), list));
		// Selecting page 0 before the listener is attached starts no animation, which matches the
		// initial currIndex of 0 and the matrix position set above.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Animation animation = null;
				// The value "one" is the distance between neighbouring tab slots, 2 * offset +
				// 120, which is about one third of the width; with screenW 1080 it is 360, and
				// "two" is 720.
				int one = offset*2 +120;// 偏移量更新
				int two = one*2;
				switch (position) {
					case 0:
						tvMusicChat.setTextColor(getResources().getColor(R.color.main));
						tvMusicPop.setTextColor(getResources().getColor(R.color.grey));
						tvMusicRank.setTextColor(getResources().getColor(R.color.grey));
						// Each move animates from the old slot's x to the new slot's x, so the
						// start depends on currIndex and the end on position; moving from page 2
						// to page 0 runs from two to 0.
						if (currIndex == 1) {

							animation = new TranslateAnimation(one, 0, 0, 0);
						} else if (currIndex == 2) {
							animation = new TranslateAnimation(two, 0, 0, 0);
						}
						break;
					case 1:
						tvMusicChat.setTextColor(getResources().getColor(R.color.grey));
						tvMusicPop.setTextColor(getResources().getColor(R.color.main));
						tvMusicRank.setTextColor(getResources().getColor(R.color.grey));
						if (currIndex == 0) {
							animation = new TranslateAnimation(0, one, 0, 0);
						} else if (currIndex == 2) {
							animation = new TranslateAnimation(two, one, 0, 0);
						}
						break;
					case 2:
						tvMusicChat.setTextColor(getResources().getColor(R.color.grey));
						tvMusicPop.setTextColor(getResources().getColor(R.color.grey));
						tvMusicRank.setTextColor(getResources().getColor(R.color.main));
						if (currIndex == 0) {
							animation = new TranslateAnimation(0, two, 0, 0);
						} else if (currIndex == 1) {
							animation = new TranslateAnimation(one, two, 0, 0);
						}
						break;
					default:
						break;
				}
				// Stored before the animation starts so that the next page change animates from
				// this slot.
				currIndex = position;
				// FillAfter keeps the underline at the end x after the 300 ms move instead of
				// letting it jump back to the matrix position.
				animation.setFillAfter(true);
				animation.setDuration(300);//设置动画时间
				cursor.startAnimation(animation);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		return view;
	}
}
