package com.pelrovex.frasesdedesengano;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * One in-memory cache, shared by the whole app, of the images decoded from its assets.
 */
public final class ImageCache {

	private static ImageCache instance;

	private final Context context;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Holds up to an eighth of the heap, counted in bitmap bytes; read and written on the main thread. */
	private final LruCache<String, BitmapDrawable> drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String assetPath, BitmapDrawable drawable) {
			return drawable.getBitmap().getByteCount();
		}
	};

	private ImageCache(Context context) {
		this.context = context;
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the asset's drawable when it is cached. Otherwise returns null, decodes the asset
	 * off the main thread, one load at a time in the order asked, and hands the drawable to the
	 * callback on the main thread.
	 */
	public BitmapDrawable getDrawable(final String assetPath, final ImageLoadCallback callback) {
		BitmapDrawable cached = drawables.get(assetPath);
		if (cached != null) {
			return cached;
		}
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final BitmapDrawable drawable = decode(assetPath);
				if (drawable != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							drawables.put(assetPath, drawable);
							callback.onImageLoaded(drawable);
						}
					});
				}
			}
		});
		return null;
	}

	private BitmapDrawable decode(String assetPath) {
		try (InputStream in = context.getAssets().open(assetPath)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
