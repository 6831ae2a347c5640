package android.app.wallpaper;

/**
 * Placeholder for an Android 16 class that Robolectric 4.18.1's ShadowWallpaperManager names in its methods while the
 * SDK 35 jar lacks it: without it WallpaperManager can't be loaded in a test. Nothing uses it.
 */
public final class WallpaperDescription {
}
