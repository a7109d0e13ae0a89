/*
 * Robolectric test of going from the gallery to the detail screen and back. Tapping the second
 * cell must start Gallery195783_Content with index_position 1 and FLAG_ACTIVITY_CLEAR_TOP. That
 * screen must show an up arrow and foto_2.jpg. Up must then start the gallery again and finish the
 * detail screen.
 */
package com.pelrovex.frasesdedesengano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoDetailTest {

	@Test
	public void tapOpensTheFullPhotoAndUpGoesBack() throws Exception {
		Gallery195783 gallery = Robolectric.setupActivity(Gallery195783.class);
		((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(1).performClick();

		Intent started = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery195783_Content.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("index_position", -1));
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// Building the screen from the captured intent carries the same index_position extra into
		// onCreate.
		Gallery195783_Content detail = Robolectric.buildActivity(Gallery195783_Content.class, started).setup().get();
		assertNotNull(((Toolbar) detail.findViewById(R.id.toolbar)).getNavigationIcon());
		GalleryTest.assertShowsAsset(detail.photo, GalleryTest.FOLDER + "foto_2.jpg");

		// The click goes to onOptionsItemSelected, whose home branch returns true only when a
		// parent class is found.
		assertTrue(shadowOf(detail).clickMenuItem(android.R.id.home));
		assertEquals(Gallery195783.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertTrue(detail.isFinishing());
	}
}
