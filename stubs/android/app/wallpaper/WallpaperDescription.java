// Stand-in for a class of Android 16 that Robolectric's wallpaper shadow names and the Android 15
// host jar lacks; WallpaperManager.setStream fails under Robolectric without it. Empty on purpose.
package android.app.wallpaper;

public final class WallpaperDescription {
}
