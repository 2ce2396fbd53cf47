/*
 * Test-only stand-in for an Android 16 framework class that android-all 15 lacks: Robolectric 4.18.1's
 * ShadowWallpaperManager names it in its method signatures, so WallpaperManager cannot load under SDK 35
 * without it. Nothing uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
