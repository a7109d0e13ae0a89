package com.pelrovex.frasesdedesengano;

/**
 * Build flags of the app.
 */
public final class FeatureFlags {

	/** Restricted builds leave out setting photos as the wallpaper; this one does not. */
	public static boolean isRestricted() {
		return false;
	}
}
