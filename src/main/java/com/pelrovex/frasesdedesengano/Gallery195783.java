/*
 * Shows photos stored as app assets in a grid of square thumbnails, opens a detail screen when one
 * is tapped, and offers a long-press menu to set a photo as wallpaper or share it. PhotoAdapter
 * loads thumbnails through ImageCache and sends taps to openPhotoDetail. Each context menu item
 * carries the adapter position as its item id and the action as its group id, and
 * onContextItemSelected reads both back. The wallpaper action checks the storage write permission
 * first, with pendingPosition holding the photo until onRequestPermissionsResult resumes it.
 * wallpaperPending connects the direct wallpaper writes to WallpaperChangeReceiver, which onCreate
 * registers and onDestroy unregisters.
 */
package com.pelrovex.frasesdedesengano;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo Gallery View.
 */

public class Gallery195783 extends AndromoActivity implements PhotoClickListener {

	// Flags
	private static final boolean wallpaperEnabled = ! FeatureFlags.isRestricted();

	/**
	 * Sharing is a constant true, so its checks here and in the nested view holder always pass;
	 * together with wallpaperEnabled it decides whether a row gets a context menu at all.
	 */
	private static final boolean shareEnabled = true;

	/**
	 * One helper is shared by every instance of this activity, and only isParentReachable uses it.
	 */
	private static AndromoActivity.ParentActivityHelper activityHelper = new AndromoActivity.ParentActivityHelper();

	// Views
	protected RecyclerView recyclerView;

	/**
	 * onCreate picks the manager from layoutMode: a grid for mode 1, and a vertical list for every
	 * other value.
	 */
	protected RecyclerView.LayoutManager layoutManager;

    PhotoAdapter adapter;

    /**
     * Request code for the storage permission request; onRequestPermissionsResult matches on it to
     * continue the wallpaper action.
     */
    private static final int WALLPAPER_REQUEST_CODE = 2;

    /**
     * Set before the rationale dialog is shown, so the dialog's positive button requests the
     * permission with the same code that onRequestPermissionsResult expects.
     */
    int pendingRequestCode;

    /**
     * Adapter position of the photo waiting for the permission result; setAsWallpaper reads it
     * after the grant, or right away when the permission is already held.
     */
    private int pendingPosition;


    @Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery195783_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		// Fixed type label reported to analytics for this screen.
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		// The parent activity class names come from a string array resource, not from code.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// Delegates to the shared helper and passes the fixed argument "material".
		return activityHelper.isParentReachable(this, "material");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    /**
     * -1 means the theme has not been resolved yet; onCreate fills it from ThemeResolver only
     * while it still holds -1.
     */
    int themeId = -1;

    /**
     * onContextItemSelected declares a local with the same name, so that method never writes this
     * field.
     */
    private int selectedIndex = -1;

    private Uri exportPhoto(int position, boolean useNamePattern)
    {
        File newFile = null;
        Uri fileUri = null;

        // Only process if a file path is specified.
        String filePath = getPhotoPath(position);
        // When getPhotoPath returns its "" literal, the export is skipped and null is returned.
        if (filePath != "")
        {
            Uri photoUri = Uri.parse(filePath);
            if (photoUri != null)
            {
                // Determine a suitable filename.
                String assetName = photoUri.getLastPathSegment();
                String fileName = assetName;
                // Takes the extension from the last dot, so "sunset.png" gives ".png".
                String extension = assetName.substring(assetName.lastIndexOf("."));

                // The wallpaper path passes true here, so wallpaper copies are named "wallpaper"
                // plus the extension; otherwise the asset's own name is kept.
                if (useNamePattern)
                {
                    if (assetName != null && !"".equals(assetName))
                    {
                        extension = assetName.substring(assetName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                    else
                    {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else
                {
                    if (assetName == null || "".equals(assetName))
                    {
                        extension = ".jpg";
                        fileName = "image";
                    }
                }

                // Determine the storage directory to write to.
                File fileDir = null;
                // API level 8 and later ask the platform for the public Pictures folder; older
                // levels build the same path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    fileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Fotos de Desamor");
                }
                else
                {
                    fileDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Fotos de Desamor");
                }
                // Creates the folder and any missing parents before the name check and the write
                // need it.
                if (!fileDir.exists())
                {
                    fileDir.mkdirs();
                }

                // Determine a unique filename
                String actualPath = fileDir.getAbsolutePath();
                if (actualPath != null)
                {
                    actualPath = uniqueFileName(actualPath, fileName, extension);
                }

                // fileUri is assigned before the copy is tried, and cleared again when the copy
                // below throws, so callers get a URI only for a complete file.
                fileUri = null;
                if (actualPath != null)
                {
                    fileUri = Uri.parse(actualPath);
                    if (fileUri != null)
                    {
                        newFile = new File(fileUri.getPath());
                    }
                }

                if (newFile != null)
                {
                    try
                    {
                        // openFd opens the asset by its path inside the APK's assets, as built by
                        // getPhotoPath.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(filePath);
                        copyAssetToFile(afd, newFile);

                        // The scan broadcast is asynchronous, so right after this call the media
                        // store may still have no row for the file; getMediaStoreUri then inserts
                        // one itself.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        sendBroadcast(scanIntent);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // Removes any partly written file so that no broken copy stays in
                        // Pictures; the toast uses the wallpaper failure message.
                        newFile.delete();
                        fileUri = null;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            }
        }

        return fileUri ;
    }

    /**
     * Finds the MediaStore image row whose DATA column equals the file's absolute path and returns
     * a content URI for it. For example, row id 42 gives EXTERNAL_CONTENT_URI + "/42". With no
     * row, it inserts one holding only the path if the file exists; otherwise it returns null.
     */
    private static Uri getMediaStoreUri(Context context, File imageFile)
    {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst())
        {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed here because this branch returns early; the second close covers
            // the query that matched no row.
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        }
        if (cursor != null)
        {
            cursor.close();
        }

        // No result found in the database: create the entry if the file exists.
        if (imageFile.exists())
        {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        // Image not in database.
        return null;
    }

    private static String uniqueFileName(String path, String base, String extension)
    {
        File directory = new File(path);
        String unique = base + extension;
        int uniqueNumber = 0;

        File file = new File(directory, unique);
        while (file.exists())
        {
            unique = base + (++uniqueNumber) + extension;
            file = new File(directory, unique);
        }

        return "file://" + path + File.separator + unique;
    }

    /**
     * Copies the asset's bytes into the destination file through buffered streams, 8 KB per read.
     * It logs and rethrows any IOException so that exportPhoto can delete the file, and it closes
     * both streams in the finally block.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File dst) throws IOException
    {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buffer = new byte[8192];
            int read;

            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(dst));

            // read returns -1 at the end of the stream, and only the count actually read is
            // written, because the last chunk is usually shorter than the buffer.
            while((read = inputStream.read(buffer)) != -1)
            {
                outputStream.write(buffer, 0, read);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }

                if (outputStream != null)
                {
                    outputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds the asset path "Gallery195783/gallery_0/<name>" from the photo_files array. Positions
     * come from the adapter, which counts the photo_index_files array, so photo_files needs at
     * least as many entries; otherwise this indexing throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position)
    {
        String[] imageFiles = getResources().getStringArray(R.array.Gallery195783_photo_files);
        if (imageFiles[position] != "")
        {
            return "Gallery195783/gallery_0" + '/' + imageFiles[position];
        }
        return "";
    }

    /**
     * True only while a direct WallpaperManager write is waiting for its WALLPAPER_CHANGED
     * broadcast. WallpaperChangeReceiver shows the success toast and clears it, and a failed write
     * clears it too. The chooser path never sets it.
     */
    private boolean wallpaperPending = false;

    /**
     * Streams the asset straight to WallpaperManager only below API level 9 and when
     * WallpaperSupport reports no legacy support; in every other case it uses the "set picture as"
     * chooser in setPhotoAs.
     */
    private void setAsWallpaper(int position)
    {
        if (wallpaperEnabled == true)
        {
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isLegacySupported())
            {
                String path = getPhotoPath(position);
                if (path != "")
                {
                    try
                    {
                        // Set before the write so that the change broadcast that follows finds the
                        // flag true; the catch block resets it if the asset cannot be opened or
                        // written.
                        wallpaperPending = true;

                        InputStream is = getResources().getAssets().open(path);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try
                        {
                            wm.setStream(is);
                        }
                        finally
                        {
                            // Closes the asset stream even when setStream throws.
                            is.close();
                        }

                        AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", path);
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                }
            }
            else
            {
                setPhotoAs(position);
            }
        }
    }

    /**
     * Exports a copy of the photo, looks up its MediaStore content URI and offers it through an
     * ATTACH_DATA chooser with URI grant flags. If no activity can handle that, it falls back to
     * WallpaperSupport or sets the wallpaper directly from the asset.
     */
    private void setPhotoAs(int position)
    {
        if (wallpaperEnabled == true)
        {
            String path = getPhotoPath(position);
            if (path != "")
            {
                // This line runs only while wallpaperEnabled is true, so the export always uses
                // the "wallpaper" name pattern here.
                Uri wallpaperUri = exportPhoto(position, wallpaperEnabled);
                Uri attachmentUri = wallpaperUri != null ? getMediaStoreUri(this, new File(wallpaperUri.getPath())) : null;

                if (attachmentUri != null)
                {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(attachmentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent pickerIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK runs the chosen app's screen in its own task.
                    pickerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // At this point we're ready to show the "Set picture as" activity, so track this action in analytics.
                    AnalyticsTracker.trackEvent("Photo", "Set picture as", path);

                    try
                    {
                        startActivity(pickerIntent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // With no activity able to handle the chooser intent, WallpaperSupport's
                        // fallback screen is tried before the direct write.
                        if (WallpaperSupport.isFallbackAvailable())
                        {
                            WallpaperSupport.launchFallback(this);
                        }
                        else
                        {
                            // Fallback: just set the image directly.
                            try
                            {
                                // This direct write repeats the one in setAsWallpaper, including
                                // the wallpaperPending handling.
                                if (path != "")
                                {
                                    try
                                    {
                                        wallpaperPending = true;

                                        InputStream is = getResources().getAssets().open(path);
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        try
                                        {
                                            wm.setStream(is);
                                        }
                                        finally
                                        {
                                            is.close();
                                        }

                                        AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", path);
                                    }
                                    catch (IOException e2)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (NullPointerException f)
                            {
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the detail activity class by name at run time and starts it with the tapped
     * position as "index_position". CLEAR_TOP brings back an existing instance from the back stack
     * instead of stacking a new one. If the class is missing, nothing happens. The position can be
     * NO_POSITION (-1) when the tap comes during a layout change.
     */
    @Override
    public final void openPhotoDetail(int position)
    {
        try {
            Intent intent = new Intent(this, Class.forName("com.pelrovex.frasesdedesengano.Gallery195783_Content"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityNavigator.start(this, intent);
        }
        catch (ClassNotFoundException e)
        {
        }
    }

    /**
     * One receiver per activity instance, so the same object can be unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    /**
     * columnWidth and columnCount are worked out in onCreate from the display size; layoutMode 1
     * selects the grid.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    private int layoutMode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Runs in this order: register for wallpaper changes, resolve the theme once, set the
        // title, size and build the grid if the layout has a recycler, and then load the ad
        // banner.
        super.onCreate(savedInstanceState);

        // Register for Wallpaper change events.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1)
        {
            themeId = ThemeResolver.getThemeId(this);
        }

        // Set the activity title
        setToolbarTitle(R.string.Gallery195783_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Uses a third of the shorter side as the starting width. For example, on 1080x1920
            // the result is min(360, 640) = 360, which gives 3 columns of 360. In landscape,
            // 1920x1080 also gives 360, then 1920/360 = 5 with a remainder, so 6 columns, and the
            // width becomes 1920/6 = 320.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            // Rounds the column count up when the width is not an exact multiple, and the next
            // line shrinks each column so the row fills the display.
            if (columnCount < display.getWidth() / (double)columnWidth)
            {
                columnCount++;
            }
            columnWidth = display.getWidth() / columnCount;

            // Lets RecyclerView skip some layout passes, because item changes never alter its own
            // size.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode)
            {
                case 0:
                {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1:
                {
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }
                default:
                {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            recyclerView.setLayoutManager(layoutManager);

            // Each thumbnail is drawn as a square of columnWidth pixels.
            adapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutMode == 1)
            {
                float spacing = 4.0F;
                // The spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, spacing));
            }
            recyclerView.setAdapter(adapter);
        }
        
		// Loads the banner into contentAdLayout; onDelayedAdLoad loads into the same container
		// again.
		AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout));

    }

    @Override
    protected void setContentView()
    {
        // The grid setup in onCreate runs only when this layout contains R.id.recycler.
        setContentView(R.layout.photo_index_main);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
	public void onDelayedAdLoad() 
    {
		super.onDelayedAdLoad();

		AdBannerLoader.loadBanner(this,
		findViewById(R.id.contentAdLayout));
	}
    
    @Override
    public void onDestroy() {
        // Matches the registration in onCreate; unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        super.onDestroy();

        // Unregister from Wallpaper change events.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The item id carries the adapter position set in onCreateContextMenu, and the group id
        // picks the action: 1 for wallpaper and 3 for share. An id of -1 means the row had no
        // adapter position (NO_POSITION), and that case goes to super.
        int selectedIndex = item.getItemId();
        if (selectedIndex != RecyclerView.NO_POSITION)
        {
            switch (item.getGroupId())
            {
                case 1:
                {
                    if (wallpaperEnabled)
                    {
                        // The code and position are stored before the permission flow starts,
                        // because the result comes back later in onRequestPermissionsResult or
                        // through the dialog.
                        pendingRequestCode = WALLPAPER_REQUEST_CODE;
                        pendingPosition = selectedIndex;

                        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED)
                        {
                            // True when the user has already refused once, so the reason is shown
                            // before asking again.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                String alertMessage = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public final void onClick(DialogInterface dialog, int button)
                                    {
                                        switch (button)
                                        {
                                            case DialogInterface.BUTTON_POSITIVE:
                                            {
                                                // pendingRequestCode equals WALLPAPER_REQUEST_CODE
                                                // at this point, so the result goes to the wallpaper
                                                // branch of onRequestPermissionsResult.
                                                ActivityCompat.requestPermissions(Gallery195783.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingRequestCode);
                                                break;
                                            }
                                            case DialogInterface.BUTTON_NEGATIVE:
                                            {
                                                // The user canceled the permission request dialog: no action to take.
                                                break;
                                            }
                                            default:
                                            {
                                                break;
                                            }
                                        }
                                    }

                                };

                                // Explain why the permission is needed before requesting it again.
                                AlertDialog permissionDialog = new AlertDialog.Builder(this).setMessage(alertMessage).setPositiveButton(android.R.string.ok, onClick).setNegativeButton(android.R.string.cancel, onClick).create();
                                permissionDialog.show();
                            }
                            else
                            {
                                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, WALLPAPER_REQUEST_CODE);
                            }
                        }
                        else
                        {
                            // The permission is already granted: proceed directly to the next step.
                            setAsWallpaper(pendingPosition);
                        }

                    }
                    break;
                }
                // No menu item in the view holder uses group 2, so this case returns true and does
                // nothing.
                case 2:
                {

                    break;
                }
                case 3:
                {
                    if (shareEnabled)
                    {
                        // share returns null when the photo has no path, and then no activity is
                        // started.
                        Intent intent = share(selectedIndex);
                        if (intent != null)
                        {
                            startActivity(intent);
                        }
                    }
                    break;
                }
                default:
                {
                    // Groups this activity did not add go to the superclass.
                    return super.onContextItemSelected(item);
                }
            }
            return true;
        }

        return super.onContextItemSelected(item);
    }

    Intent share(int position)
    {
        Intent retval = null;
        if (shareEnabled)
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");

            String filePath = getPhotoPath(position);
            if (filePath != "")
            {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.pelrovex.frasesdedesengano.provider.FileAssetProvider/" + filePath));
                retval = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }

        return retval;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Binds one square thumbnail per entry of the photo_index_files array and passes taps to the
     * listener it is given. As a static class it holds no reference to the activity apart from
     * that listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        private PhotoClickListener clickListener;
        int photoArrayResId = R.array.Gallery195783_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private int itemWidth;
        private ImageCache imageCache = null;

        /**
         * Wires each row for taps and, while wallpaper or share is enabled, for long-press context
         * menus that report the row's adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View itemView, int itemWidth, PhotoClickListener listener)
            {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);

                if (wallpaperEnabled || shareEnabled)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    // The thumbnail is made itemWidth square with LinearLayout params, which fit
                    // only if its parent in index_grid_entry is a LinearLayout.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
                }
            }

            @Override
            public final void onClick(View v)
            {
                if (clickListener != null)
                {
                    int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo contextMenuInfo)
            {
                // The position becomes each item's id so that onContextItemSelected knows the row;
                // during a layout change it can be NO_POSITION (-1), which that method sends to
                // super.
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled)
                {
                    final int groupId = 1;
                    final int itemId = position;
                    final int order = Menu.NONE;
                    final int titleRes = R.string.photo_context_menu_wallpaper;
                    contextMenu.add(groupId, itemId, order, titleRes);
                }

                if (shareEnabled)
                {
                    final int groupId = 3;
                    final int itemId = position;
                    final int order = Menu.NONE;
                    final int titleRes = R.string.photo_context_menu_share;
                    contextMenu.add(groupId, itemId, order, titleRes);
                }
            }

        }

        public PhotoAdapter(Context context, int itemWidth, PhotoClickListener listener)
        {
            super();

            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayResId);
            this.itemWidth = itemWidth;
            clickListener = listener;
        }

        @Override
        public final int getItemCount()
        {
            // The count comes from the index array, and getPhotoPath indexes its own array with
            // the same positions.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
        {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if (holder != null && holder.thumbnail != null)
            {
                String photoFileName = photoFiles[position];
                String assetPath  = "Gallery195783/gallery_0" + '/' + photoFileName;
                ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, assetPath);

                holder.thumbnail.setTag(assetPath);
                BitmapDrawable image = imageCache.getDrawable(assetPath, callback);
                if (image != null)
                {
                    holder.thumbnail.setImageDrawable(image);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(R.layout.index_grid_entry, viewGroup, false);
            // Every holder gets the same width and listener, so all rows are the same size.
            return new PhotoViewHolder(view, itemWidth, clickListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode)
        {
            case WALLPAPER_REQUEST_CODE:
            {
                // grantResults can be empty when the permission request is interrupted, so the
                // length is checked before index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // User allowed the permission: continue the requested action immediately.
                    setAsWallpaper(pendingPosition);
                }

                break;
            }
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }

        }
    }

    /**
     * An inner class, so it reads and clears the activity's wallpaperPending. While that flag is
     * set, any wallpaper change shows the success toast, including one made by another app.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
