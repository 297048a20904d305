/*
 * Puts remote images into ImageViews. The order is: a memory lookup on the calling thread, then on
 * a shared three-thread pool a disk lookup, a download into the disk cache, optional corner
 * rounding and storage in memory, and finally the image and callback delivered on the main thread.
 * The cache and the pool are static, so every instance shares them. The view's tag records the
 * last url asked for, so a late result for a reused view is dropped.
 */
package com.wc.weitehui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.wc.weitehui.protocol.HttpDownload;
import com.wc.weitehui.ui.ShowMoreLocationActivity;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 加载网络图片到ImageView：先查内存缓存，再查磁盘缓存，最后下载到磁盘缓存。
 * 下载在后台线程进行，图片和回调在UI线程设置。
 */
public class ImageWorker {

	private static ImageCache sImageCache;// 整个进程共用一个缓存
	/**
	 * Three daemon threads: at most three downloads run at once, and the threads do not keep the
	 * process alive.
	 */
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "ImageWorker");
					thread.setDaemon(true);
					return thread;
				}
			});
	/**
	 * Bound to the main looper, so posted work touches views on the UI thread whatever thread
	 * posts it.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Creates the shared cache on first use only, under the class lock so two threads cannot both
	 * create it. The application context is passed so the cache does not hold an activity.
	 */
	public ImageWorker(Context context) {
		synchronized (ImageWorker.class) {
			if (sImageCache == null) {
				sImageCache = new ImageCache(context.getApplicationContext());
			}
		}
	}

	/**
	 * Same as the four-argument form with no callback.
	 */
	public void loadBitmap(String url, ImageView imageView, int radius) {
		loadBitmap(url, imageView, radius, null);
	}

	/**
	 * @param radius
	 *            圆角半径(px)，0为不切圆角
	 * @param callBack
	 *            可为null，成功或失败在UI线程回调
	 */
	public void loadBitmap(final String url, final ImageView imageView, final int radius,
			final ShowMoreLocationActivity.CallBack callBack) {
		// ImageCache的内存缓存取值时把"/"换成"_"，存入时用同样的key
		final String key = url.replace("/", "_") + "#" + radius;
		// Set before any lookup, so a later call on the same view replaces it, and the check on
		// the main thread skips the image from this older call.
		imageView.setTag(url);
		// On a memory hit, the image and onSuccess are applied at once on the calling thread, with
		// no thread switch.
		Bitmap bitmap = sImageCache.getBitmapFromMem(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			if (callBack != null) {
				callBack.onSuccess();
			}
			return;
		}
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The disk cache is read by url and holds the unrounded file, so one download
				// serves every radius.
				Bitmap result = sImageCache.getBitmapFromDiskCache(url);
				if (result == null) {
					// If openCache returns null, nothing is downloaded and the result stays null,
					// which ends in onFail.
					DiskCache diskCache = DiskCache.openCache();
					if (diskCache != null) {
						File file = new File(diskCache.createFilePath(url.replace("/", "_")));
						// -1 is treated as download failure. The file is written into the cache
						// directory under the name that createFilePath gives for the url.
						if (HttpDownload.downFile(url, file.getParent() + File.separator,
								file.getName()) != -1) {
							result = sImageCache.getBitmapFromDiskCache(file);
						}
					}
				}
				// Rounded after the disk read and before the memory store. The memory key ends in
				// "#" plus the radius, so a url with "/" replaced and radius 8 becomes "a_b.png#8"
				// and radius 0 becomes "a_b.png#0", and these are stored as separate entries.
				if (result != null && radius > 0) {
					result = toRoundCorner(result, radius);
				}
				sImageCache.addBitmapToCache(key, result);
				// A final copy so the inner Runnable can capture the possibly rounded result.
				final Bitmap shown = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// 列表复用的ImageView可能已换成别的地址
						if (shown != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(shown);
						}
						if (callBack != null) {
							if (shown != null) {
								callBack.onSuccess();
							} else {
								callBack.onFail();
							}
						}
					}
				});
			}
		});
	}

	/**
	 * 切圆角
	 */
	private static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
		// ARGB_8888 keeps an alpha channel, so the clipped corners are transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Draws the rounded shape as a mask. SRC_IN then keeps source pixels only where the mask
		// is opaque. The input bitmap is not recycled, and a new bitmap is returned.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
