package com.pelrovex.frasesdedesengano;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded image on the view that waits for it. A view that was rebound meanwhile carries
 * another asset path as its tag, and keeps its own image.
 */
public class ImageLoadCallback {

	private final ImageView view;

	private final String assetPath;

	public ImageLoadCallback(ImageView view, String assetPath) {
		this.view = view;
		this.assetPath = assetPath;
	}

	public void onImageLoaded(BitmapDrawable drawable) {
		if (assetPath.equals(view.getTag())) {
			view.setImageDrawable(drawable);
			view.setTag(null);
		}
	}
}
