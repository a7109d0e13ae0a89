package com.pelrovex.frasesdedesengano;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base class of the app's screens: sets the screen's layout, its toolbar and up arrow, and starts
 * the delayed ad load once the screen is up.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	/** Class names of the screens this one goes up to. */
	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	/** Sets this screen's layout; called from onCreate. */
	protected abstract void setContentView();

	protected abstract boolean isToolbarEnabled();

	public void onDelayedAdLoad() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		if (isToolbarEnabled()) {
			setSupportActionBar(findViewById(R.id.toolbar));
			getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
		}
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				onDelayedAdLoad();
			}
		});
	}

	protected void setToolbarTitle(int titleId) {
		setTitle(titleId);
	}

	/** Up goes to the parent screen, reusing it where it is already in the task. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Class<?> parent = item.getItemId() == android.R.id.home ? ParentActivityHelper.findParent(this) : null;
		if (parent != null) {
			startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public static class ParentActivityHelper {

		/** True when a parent screen named by the activity, other than itself, exists. */
		public boolean isParentReachable(AndromoActivity activity, String style) {
			return findParent(activity) != null;
		}

		static Class<?> findParent(AndromoActivity activity) {
			for (String name : activity.getParentClassNamesArray()) {
				try {
					Class<?> parent = Class.forName(name);
					if (parent != activity.getClass()) {
						return parent;
					}
				} catch (ClassNotFoundException e) {
					// Not in this build: try the next name.
				}
			}
			return null;
		}
	}
}
