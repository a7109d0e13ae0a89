/*
 * Robolectric tests of sharing a gallery photo. The long-press menu of a cell is built directly
 * from the view and its share item is selected. The test then follows the chooser's ACTION_SEND
 * intent to its stream URI and compares the bytes read through FileAssetProvider with the asset. A
 * second test checks that an unknown asset path becomes FileNotFoundException.
 */
package com.pelrovex.frasesdedesengano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	static final String PROVIDER = "content://com.pelrovex.frasesdedesengano.provider.FileAssetProvider/";

	/** The long-press menu of the gallery's cell at the position, as the holder builds it. */
	static ContextMenuBuilder longPress(Gallery195783 gallery, int position) {
		// Filling a ContextMenuBuilder directly lets the test read the menu's items without a real
		// long press or a popup.
		ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
		((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(position).createContextMenu(menu);
		return menu;
	}

	@Test
	public void shareStreamsThePhotoThroughTheProvider() throws Exception {
		Gallery195783 gallery = Robolectric.setupActivity(Gallery195783.class);
		ContextMenuBuilder menu = longPress(gallery, 2);
		assertEquals("Foto", menu.getHeaderTitle());
		assertEquals(2, menu.size());
		MenuItem share = menu.getItem(1);
		// Both items have item id 2, so only the group ids, 1 for wallpaper and 3 for share, tell
		// them apart.
		assertEquals(3, share.getGroupId());
		assertEquals(1, menu.getItem(0).getGroupId());
		assertEquals(2, menu.getItem(0).getItemId());
		assertEquals(2, share.getItemId());

		gallery.onContextItemSelected(share);
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Compartir con", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The provider guesses image/jpeg from the .jpg name, matching the type the send intent
		// declares.
		assertEquals("image/jpeg", gallery.getContentResolver().getType(stream));
		// Position 2 is the third photo, foto_3.jpg. Equal bytes show that the provider streams
		// the asset unchanged.
		assertArrayEquals(readAll(gallery.getAssets().open(GalleryTest.FOLDER + "foto_3.jpg")),
				readAll(gallery.getContentResolver().openInputStream(stream)));
	}

	@Test(expected = FileNotFoundException.class)
	public void providerRefusesAPathThatNamesNoAsset() throws Exception {
		ContentResolver resolver = Robolectric.setupActivity(Gallery195783.class).getContentResolver();
		// openFd fails for foto_9.jpg, which names no asset, and the provider rethrows that as
		// FileNotFoundException.
		resolver.openInputStream(Uri.parse(PROVIDER + GalleryTest.FOLDER + "foto_9.jpg"));
	}

	static byte[] readAll(InputStream in) throws Exception {
		// The try closes the stream after reading, including streams opened through the provider.
		try (InputStream stream = in) {
			return stream.readAllBytes();
		}
	}
}
