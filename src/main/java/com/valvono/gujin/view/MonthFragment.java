/*
 * Shows four monthly package offers as HTML-styled text views, each with a coloured bold title and
 * a price line. Tapping one opens MonthInfoActivity with an "index" extra from 0 to 3. That index
 * selects the matching entry in the detail screen's parallel arrays, so the order here must match
 * the order of its titles, prices and codes.
 */
package com.valvono.gujin.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvono.gujin.R;

public class MonthFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The false attach flag is needed because the fragment manager adds the returned view to
		// the container itself.
		View rootView = inflater.inflate(R.layout.activity_month, container,
				false);
		TextView tvMonth0 = (TextView) rootView.findViewById(R.id.tvMonth0);
		// Html.fromHtml turns the font, big, b and br tags into styled spans, so the title appears
		// coloured, enlarged and bold above the two description lines.
		tvMonth0.setText(Html
				.fromHtml("<font color='#e6826a'><big><b>戏曲达人5元包</b></big></font>"
						+ "<br>用户付费5元后当月可无限次听赏<br>下载专属包月包内5首全曲"));
		tvMonth0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), MonthInfoActivity.class);
				// Index 0 must match the first entry of each array in MonthInfoActivity, which is
				// this same 5-yuan package.
				it.putExtra("index", 0);
				startActivity(it);

			}
		});
		TextView tvMonth1 = (TextView) rootView.findViewById(R.id.tvMonth1);
		tvMonth1.setText(Html
				.fromHtml("<font color='#e6826a'><big><b>原创抢先听8元包</b></big></font>"
						+ "<br>用户付费8元后当月可无限次听赏<br>下载专属包月包内15首全曲"));
		tvMonth1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), MonthInfoActivity.class);
				// Each listener passes a fixed index equal to its view's position in this list,
				// here 1 for the 8-yuan package.
				it.putExtra("index", 1);
				startActivity(it);

			}
		});
		TextView tvMonth2 = (TextView) rootView.findViewById(R.id.tvMonth2);
		tvMonth2.setText(Html
				.fromHtml("<font color='#e6826a'><big><b>网络流行10元包</b></big></font>"
						+ "<br>用户付费10元后当月可无限次听赏<br>下载专属包月包内18首全曲"));
		tvMonth2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), MonthInfoActivity.class);
				it.putExtra("index", 2);
				startActivity(it);

			}
		});
		TextView tvMonth3 = (TextView) rootView.findViewById(R.id.tvMonth3);
		tvMonth3.setText(Html
				.fromHtml("<font color='#e6826a'><big><b>华语潮流前线30元包</b></big></font>"
						+ "<br>用户付费30元后当月可无限次听赏<br>下载专属包月包内40首全曲"));
		tvMonth3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), MonthInfoActivity.class);
				it.putExtra("index", 3);
				startActivity(it);

			}
		});
		return rootView;
	}

}
