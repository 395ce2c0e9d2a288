package com.valvono.gujin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.valvono.gujin.tool.ToolHelper;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures off the main thread and sets them on the main thread. A fetched picture is kept
 * in memory and as a file under FileManager.getSaveFilePath(), and is taken from there next time.
 * A picture that can't be had leaves the view's placeholder.
 */
public class ImageLoader {
	private Map<String, Bitmap> memoryCache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	// The url each view shows last, so a recycled row never gets an older row's picture.
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private ExecutorService executorService = Executors.newFixedThreadPool(3);
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(FileManager.getSaveFilePath());
	}

	public void DisplayImage(final String url, final ImageView imageView,
			final boolean isLoadOnlyFromCache) {
		imageViews.put(imageView, url);
		if (url == null || url.equals("")) {
			return;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = getBitmap(url, isLoadOnlyFromCache);
				if (bmp == null) {
					return;
				}
				memoryCache.put(url, bmp);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url, boolean isLoadOnlyFromCache) {
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!f.exists()) {
			cacheDir.mkdirs();
			if (isLoadOnlyFromCache || !ToolHelper.donwLoadToString(url, f)) {
				f.delete();
				return null;
			}
		}
		Bitmap bmp = BitmapFactory.decodeFile(f.getPath());
		if (bmp == null) {
			f.delete();
		}
		return bmp;
	}
}
