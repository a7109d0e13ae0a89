// Stand-in for the app's analytics service, which is not rebuilt here: events are only logged.
package com.pelrovex.frasesdedesengano;

import android.util.Log;

public final class AnalyticsTracker {

	public static void trackEvent(String category, String action, String label) {
		Log.i("AnalyticsTracker", category + " / " + action + " / " + label);
	}
}
