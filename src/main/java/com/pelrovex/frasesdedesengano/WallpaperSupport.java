package com.pelrovex.frasesdedesengano;

import android.app.Activity;
import android.content.Intent;

/**
 * What the app has for setting wallpapers besides the "set picture as" chooser.
 */
public final class WallpaperSupport {

	/** No legacy wallpaper library is bundled, so old devices set the wallpaper directly. */
	public static boolean isLegacySupported() {
		return false;
	}

	/** No fallback picker is bundled, so the gallery sets the wallpaper directly. */
	public static boolean isFallbackAvailable() {
		return false;
	}

	/** Opens the system's wallpaper picker. */
	public static void launchFallback(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
