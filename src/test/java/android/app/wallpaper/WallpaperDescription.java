package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which SDK 35 lacks, so
 * WallpaperManager cannot load under sdk=35 without it. Only its name is needed.
 */
public final class WallpaperDescription {
}
