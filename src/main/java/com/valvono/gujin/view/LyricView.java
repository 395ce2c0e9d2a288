package com.valvono.gujin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valvono.gujin.R;
import com.valvono.gujin.model.LyricObject;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Draws the lyric lines that read() parsed, moved up by offsetY, the line of the current time in
 * another colour. Lines stand getSIZEWORD() + 34 px apart, the spacing MusicPlayActivity's seek
 * code assumes. Without lyrics it shows the text given to setDisPlayTeString.
 */
public class LyricView extends View {
	private static final int LINE_GAP = 34;
	private static final Pattern TIME_TAG = Pattern
			.compile("\\[(\\d+):(\\d+)(?:\\.(\\d+))?\\]");

	// Replaced whole by read(), so the scroll thread never sees a list half built.
	private static volatile List<LyricObject> lrcList = new ArrayList<LyricObject>();
	public static boolean blLrc = false;

	private float offsetY = 0;
	private int SIZEWORD;
	private int lrcIndex = 0;
	private String disPlayTeString = "";
	private Paint paint = new Paint();
	private Paint paintHL = new Paint();

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SIZEWORD = (int) (18 * getResources().getDisplayMetrics().scaledDensity);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.WHITE);
		paintHL.setAntiAlias(true);
		paintHL.setTextAlign(Paint.Align.CENTER);
		paintHL.setColor(getResources().getColor(R.color.main));
	}

	/**
	 * Parses an .lrc file of [mm:ss.xx]text lines. Lines are sorted by time and each ends where
	 * the next begins; the last never ends.
	 */
	public static void read(String lrcPath) {
		TreeMap<Integer, String> lines = new TreeMap<Integer, String>();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(lrcPath), "utf-8"));
			String s;
			while ((s = br.readLine()) != null) {
				// A line may carry several time tags before its text.
				Matcher m = TIME_TAG.matcher(s);
				List<Integer> times = new ArrayList<Integer>();
				int end = 0;
				while (m.find() && m.start() == end) {
					String fraction = m.group(3) == null ? "" : m.group(3);
					times.add(Integer.parseInt(m.group(1)) * 60000
							+ Integer.parseInt(m.group(2)) * 1000
							+ Integer.parseInt((fraction + "000").substring(0, 3)));
					end = m.end();
				}
				for (int time : times) {
					lines.put(time, s.substring(end).trim());
				}
			}
			br.close();
		} catch (Exception e) {
		}
		List<LyricObject> list = new ArrayList<LyricObject>();
		for (Map.Entry<Integer, String> entry : lines.entrySet()) {
			LyricObject obj = new LyricObject();
			obj.begintime = entry.getKey();
			obj.lrc = entry.getValue();
			obj.endtime = Integer.MAX_VALUE;
			if (!list.isEmpty()) {
				LyricObject last = list.get(list.size() - 1);
				last.endtime = obj.begintime;
				last.timeline = last.endtime - last.begintime;
			}
			obj.timeline = obj.endtime - obj.begintime;
			list.add(obj);
		}
		lrcList = list;
		blLrc = !list.isEmpty();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x = getWidth() / 2;
		paint.setTextSize(SIZEWORD);
		if (!blLrc) {
			canvas.drawText(disPlayTeString, x, getHeight() / 2, paint);
			return;
		}
		paintHL.setTextSize(SIZEWORD);
		List<LyricObject> list = lrcList;
		for (int i = 0; i < list.size(); i++) {
			float y = offsetY + i * (SIZEWORD + LINE_GAP);
			if (y > -SIZEWORD && y < getHeight() + SIZEWORD) {
				canvas.drawText(list.get(i).lrc, x, y, i == lrcIndex ? paintHL : paint);
			}
		}
	}

	/**
	 * Fits the longest line into the view's width, never above the default size.
	 */
	public void SetTextSize() {
		int longest = 1;
		for (LyricObject obj : lrcList) {
			longest = Math.max(longest, obj.lrc.length());
		}
		if (getWidth() / longest > 0) {
			SIZEWORD = Math.min(SIZEWORD, getWidth() / longest);
		}
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	public float getOffsetY() {
		return offsetY;
	}

	/**
	 * How far to scroll at each 100 ms tick, so that the current line moves one line spacing over
	 * its time.
	 */
	public float SpeedLrc() {
		List<LyricObject> list = lrcList;
		if (lrcIndex >= list.size()) {
			return 0;
		}
		LyricObject obj = list.get(lrcIndex);
		int ticks = (obj.endtime - obj.begintime) / 100;
		return ticks > 0 ? (float) (SIZEWORD + LINE_GAP) / ticks : 0;
	}

	/**
	 * Picks the line that is sung at ms and returns its index; 0 before the first line.
	 */
	public int SelectIndex(int ms) {
		List<LyricObject> list = lrcList;
		int index = 0;
		for (int i = 0; i < list.size() && list.get(i).begintime <= ms; i++) {
			index = i;
		}
		lrcIndex = index;
		return index;
	}

	public int getSIZEWORD() {
		return SIZEWORD;
	}

	/**
	 * The text shown instead of lyrics; setting it means there are none.
	 */
	public void setDisPlayTeString(String text) {
		disPlayTeString = text;
		blLrc = false;
	}
}
