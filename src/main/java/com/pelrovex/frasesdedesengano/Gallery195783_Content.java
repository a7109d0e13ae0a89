/*
 * Shows one gallery photo at full size. onCreate takes index_position from the intent, builds the
 * asset path from the photo file list and asks the shared ImageCache for the drawable. A cached
 * drawable is set at once. Otherwise the view is tagged with the path, so the ImageLoadCallback
 * fills the view only if it still waits for that path.
 */
package com.pelrovex.frasesdedesengano;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Photo Gallery detail view: the full photo at the intent's "index_position".
 */
public class Gallery195783_Content extends AndromoActivity {

	private static AndromoActivity.ParentActivityHelper activityHelper = new AndromoActivity.ParentActivityHelper();

	protected ImageView photo;

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery195783_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Detail";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return activityHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_detail);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery195783_activity_title);

		// Same folder as the gallery's getPhotoPath.
		String[] imageFiles = getResources().getStringArray(R.array.Gallery195783_photo_files);
		// Index 1 gives Gallery195783/gallery_0/ plus imageFiles[1], which PhotoDetailTest expects
		// to be foto_2.jpg. A missing extra falls back to index 0.
		String assetPath = "Gallery195783/gallery_0" + '/' + imageFiles[getIntent().getIntExtra("index_position", 0)];
		photo = findViewById(R.id.photo);
		photo.setTag(assetPath);
		BitmapDrawable image = ImageCache.getInstance(this).getDrawable(assetPath, new ImageLoadCallback(photo, assetPath));
		if (image != null) {
			photo.setImageDrawable(image);
			// Clearing the tag marks the view as no longer waiting for a load.
			photo.setTag(null);
		}
	}
}
