package com.pelrovex.frasesdedesengano;

/**
 * Told when a photo of the gallery is tapped.
 */
public interface PhotoClickListener {

	void openPhotoDetail(int position);
}
