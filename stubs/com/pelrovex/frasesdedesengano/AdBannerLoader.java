// Stand-in for the app's ad service, which is not rebuilt here: it loads no ad and leaves the
// ad area empty.
package com.pelrovex.frasesdedesengano;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBannerLoader {

	public static void loadBanner(Activity activity, LinearLayout adLayout) {
	}
}
