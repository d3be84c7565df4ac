package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this class, which Android 15 (SDK 35) lacks;
 * without it WallpaperManager cannot load under test. Nothing uses it.
 */
public final class WallpaperDescription {
}
