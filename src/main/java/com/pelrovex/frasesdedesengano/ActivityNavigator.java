/*
 * Starts a screen by passing the intent to the given activity's startActivity.
 */
package com.pelrovex.frasesdedesengano;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityNavigator {

	public static void start(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
