/*
 * Robolectric tests of setting a gallery photo as wallpaper through the first item of a cell's
 * long-press menu. With storage permission, the photo is copied into a Pictures subfolder, found
 * again in the media store and offered through an ACTION_ATTACH_DATA chooser. Other tests cover a
 * copy that fails, the permission request with and without a rationale dialog, and the direct
 * WallpaperManager path when no app can take the chooser. Before each test a media provider that
 * keeps inserted file paths is registered, and every cursor it hands out is recorded.
 */
package com.pelrovex.frasesdedesengano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import host.LegacyMediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

	static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/** Each cursor that the media provider has handed out, to check that the app closes it. */
	final List<Cursor> cursors = new ArrayList<Cursor>();

	/** The host's part: a media provider that takes the file path, as the device's does for this app. */
	@Before
	public void legacyMediaStore() {
		// The anonymous subclass answers exactly as LegacyMediaProvider does and only adds each
		// cursor to the list.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LegacyMediaProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
				Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
				// Every cursor is recorded, empty ones too, so the check below covers each lookup.
				cursors.add(cursor);
				return cursor;
			}
		});
	}

	static File exportFolder() {
		// The export folder is the public Pictures directory plus a subfolder named like the
		// gallery's title.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fotos de Desamor");
	}

	static void chooseWallpaper(Gallery195783 gallery, int position) {
		// Item 0 of the long-press menu is the wallpaper choice; ShareTest checks its group and
		// item ids.
		gallery.onContextItemSelected(ShareTest.longPress(gallery, position).getItem(0));
	}

	static void assertExported(Gallery195783 gallery, String name, String photo) throws Exception {
		// The exported file must hold exactly the asset's bytes.
		File exported = new File(exportFolder(), name);
		assertArrayEquals(ShareTest.readAll(gallery.getAssets().open(GalleryTest.FOLDER + photo)),
				ShareTest.readAll(new FileInputStream(exported)));
	}

	static Intent attachedData(Gallery195783 gallery) {
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals("Usar imagen como", chooser.getStringExtra(Intent.EXTRA_TITLE));
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void exportsThePhotoAndOffersItToSetPictureAs() throws Exception {
		Gallery195783 gallery = Robolectric.setupActivity(Gallery195783.class);
		// Granting the permission first keeps the flow on the direct export path, with no request.
		shadowOf(gallery.getApplication()).grantPermissions(STORAGE);

		chooseWallpaper(gallery, 0);
		assertExported(gallery, "wallpaper.jpg", "foto_1.jpg");
		Intent attach = attachedData(gallery);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The chooser receives a media store URI for the exported file, not its file path.
		assertTrue(attach.getData().toString().startsWith("content://media/"));

		chooseWallpaper(gallery, 0);
		// A second export of the same photo gets a new name, wallpaper1.jpg, instead of replacing
		// wallpaper.jpg.
		assertExported(gallery, "wallpaper1.jpg", "foto_1.jpg");
		// At least one lookup took place, and every cursor the provider handed out must have been
		// closed.
		assertFalse(cursors.isEmpty());
		for (Cursor cursor : cursors) {
			assertTrue(cursor.isClosed());
		}
	}

	@Test
	public void aFailedCopyIsToldAndOffersNothing() throws Exception {
		Gallery195783 gallery = Robolectric.setupActivity(Gallery195783.class);
		shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
		// A file where the folder should be: the copy can't be written.
		exportFolder().getParentFile().mkdirs();
		// mkdirs creates Pictures, then createNewFile puts a plain file at the subfolder's own
		// path.
		exportFolder().createNewFile();

		chooseWallpaper(gallery, 0);
		assertEquals(gallery.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(gallery).getNextStartedActivity());
	}

	@Test
	public void askingForThePermissionGoesOnWithTheSamePhoto() throws Exception {
		Gallery195783 gallery = Robolectric.setupActivity(Gallery195783.class);
		chooseWallpaper(gallery, 1);
		// Without the permission, choosing a photo requests it with request code 2.
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);

		shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
		// Delivering the grant with code 2 must resume the export with the photo chosen before,
		// position 1, which is foto_2.jpg.
		gallery.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertExported(gallery, "wallpaper.jpg", "foto_2.jpg");
		assertEquals(Intent.ACTION_ATTACH_DATA, attachedData(gallery).getAction());
	}

	@Test
	public void rationaleDialogOkRequestsThePermission() {
		Gallery195783 gallery = Robolectric.setupActivity(Gallery195783.class);
		// When a rationale is wanted, the app shows the explanation dialog before it requests the
		// permission.
		shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		chooseWallpaper(gallery, 1);

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(gallery.getString(R.string.file_save_permission_request),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs any work the button posted before the request is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withNoAppForTheChooserTheAssetBecomesTheWallpaper() throws Exception {
		Gallery195783 gallery = Robolectric.setupActivity(Gallery195783.class);
		shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
		// With checkActivities on, starting an intent that no activity resolves fails, so the
		// chooser can't start and the asset is expected to be set directly.
		shadowOf(gallery.getApplication()).checkActivities(true);
		chooseWallpaper(gallery, 2);
		// Compares the system wallpaper's pixels with foto_3.jpg, the photo at position 2.
		assertTrue(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM)
				.sameAs(BitmapFactory.decodeStream(gallery.getAssets().open(GalleryTest.FOLDER + "foto_3.jpg"))));

		// The system's broadcast follows the change; one for a change made elsewhere shows nothing.
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		// Idling delivers the broadcast to the app's receiver, which shows the toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Fondo de pantalla cambiado", ShadowToast.getTextOfLatestToast());
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// The count covers both broadcasts, so only the first one produced a toast.
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
