package com.pelrovex.frasesdedesengano;

import android.content.Context;

/**
 * Tells which theme the app's screens run with.
 */
public final class ThemeResolver {

	/** The theme resource id the manifest gives the application. */
	public static int getThemeId(Context context) {
		return context.getApplicationInfo().theme;
	}
}
