/*
 * Robolectric tests of the photo gallery screen at a 360dp phone size. One test checks the
 * toolbar, the three-column grid and that each cell shows its own thumbnail asset. The other
 * checks that a cell rebound while a load is pending ends with the image of its latest position.
 * The static helpers are shared with the other tests, because decoded images reach a view only
 * through callbacks posted to the main looper.
 */
package com.pelrovex.frasesdedesengano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

	static final String FOLDER = "Gallery195783/gallery_0/";

	/** Runs the main looper until the view has an image, while the background loads go on. */
	static void awaitImage(ImageView view) throws InterruptedException {
		// Gives up after 500 rounds of 10 ms, about five seconds, and returns either way, so the
		// caller's check is what fails.
		for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
			Thread.sleep(10);
			// Idling runs the posted callbacks that store the decoded image in the cache and set
			// it on the view.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void assertShowsAsset(ImageView view, String assetPath) throws Exception {
		awaitImage(view);
		// Compares pixels with a fresh decode of the asset, so the view must show exactly that
		// file.
		assertTrue(assetPath, ((BitmapDrawable) view.getDrawable()).getBitmap()
				.sameAs(BitmapFactory.decodeStream(view.getContext().getAssets().open(assetPath))));
	}

	@Test
	public void opensWithEachThumbnailInASquareCell() throws Exception {
		Gallery195783 gallery = Robolectric.setupActivity(Gallery195783.class);
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		String[] thumbnails = gallery.getResources().getStringArray(R.array.Gallery195783_photo_index_files);

		assertEquals("Fotos de Desamor", gallery.getSupportActionBar().getTitle());
		assertNull(((Toolbar) gallery.findViewById(R.id.toolbar)).getNavigationIcon());
		assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
		assertEquals(thumbnails.length, recycler.getChildCount());
		for (int i = 0; i < thumbnails.length; i++) {
			ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
			// A 360dp width at xxhdpi is 1080 px, and 1080 split into 3 columns gives a 360 px
			// cell.
			assertEquals(360, thumbnail.getLayoutParams().width);
			assertShowsAsset(thumbnail, FOLDER + thumbnails[i]);
		}
	}

	@Test
	public void recycledCellKeepsTheImageOfItsNewPosition() throws Exception {
		// A new shared cache, so that only what this test loads is cached.
		Field instance = ImageCache.class.getDeclaredField("instance");
		// Clears the private singleton so that getInstance builds an empty cache for this test.
		instance.setAccessible(true);
		instance.set(null, null);
		Gallery195783.PhotoAdapter adapter = new Gallery195783.PhotoAdapter(RuntimeEnvironment.getApplication(), 360, null);
		LinearLayout parent = new LinearLayout(RuntimeEnvironment.getApplication());
		RecyclerView.ViewHolder cell = adapter.onCreateViewHolder(parent, 0);
		RecyclerView.ViewHolder later = adapter.onCreateViewHolder(parent, 0);
		ImageView thumbnail = cell.itemView.findViewById(R.id.thumbnail);
		// Position 2 is miniatura_3.jpg, and waiting for it leaves it in the cache.
		adapter.onBindViewHolder(cell, 2);
		awaitImage(thumbnail);

		// The cell starts loading photo 1, not cached yet, and is rebound to photo 3, cached, before
		// that load ends; loads end in the order asked, so a later load of photo 1 ends after it.
		adapter.onBindViewHolder(cell, 0);
		adapter.onBindViewHolder(cell, 2);
		adapter.onBindViewHolder(later, 0);
		// Posted callbacks run in the order they were posted, so once this later load shows, photo
		// 1's earlier callback has also run.
		awaitImage(later.itemView.findViewById(R.id.thumbnail));

		// Still photo 3: photo 1's late callback found a different path in the tag and left the
		// image alone.
		assertShowsAsset(thumbnail, FOLDER + "miniatura_3.jpg");
	}
}
