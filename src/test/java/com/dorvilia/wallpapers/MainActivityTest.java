/*
 * Checks the wallpaper viewer and the share screen under Robolectric, each started with an index
 * extra. The viewer tests step through images with its buttons and read the shown index back from
 * its text view. The share tests press a button and inspect the outcome through Robolectric's
 * shadows of WallpaperManager and of started activities.
 */
package com.dorvilia.wallpapers;

import static com.dorvilia.wallpapers.GalleryActivityNewTest.showsLoadedImage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static <T extends Activity> T open(Class<T> type, int index) {
        // Both activities read the wallpaper choice from this index extra.
        Intent intent = new Intent().putExtra("index", index);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String shownIndex(MainActivity viewer) {
        return ((TextView) viewer.findViewById(R.id.textViewIndex)).getText().toString();
    }

    @Test
    public void nextAndBackWrapAndSetWallpaperPassesShownIndex() throws InterruptedException {
        MainActivity viewer = open(MainActivity.class, 34);
        assertEquals("34", shownIndex(viewer));
        // Index 34 is the last image, the one the next button wraps from.
        assertTrue(showsLoadedImage(viewer.findViewById(R.id.imageViewWallpaper)));

        // Next from 34 wraps to 0, and back from 0 wraps to 34.
        viewer.findViewById(R.id.buttonNext).performClick();
        assertEquals("0", shownIndex(viewer));
        viewer.findViewById(R.id.buttonBack).performClick();
        assertEquals("34", shownIndex(viewer));
        // Two more presses of next from 34 land on 1, which the set-wallpaper button passes on to
        // ShareActivity.
        viewer.findViewById(R.id.buttonNext).performClick();
        viewer.findViewById(R.id.buttonNext).performClick();

        viewer.findViewById(R.id.buttonSetWallpaper).performClick();
        Intent started = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index", -1));
    }

    @Test
    public void randomStaysInRangeAndReachesTheLastImage() {
        MainActivity viewer = open(MainActivity.class, 0);
        Set<Integer> seen = new HashSet<>();
        // If each press picked uniformly among 35 images, all 500 would miss index 34 with
        // probability (34/35)^500, about 5e-7. Seeing 34 shows that the top end of the range can
        // be reached.
        for (int i = 0; i < 500; i++) {
            viewer.findViewById(R.id.buttonRandom).performClick();
            seen.add(Integer.parseInt(shownIndex(viewer)));
        }
        assertTrue(seen.contains(Constants.IMAGES.length - 1));
        for (int index : seen) {
            assertTrue(index >= 0 && index < Constants.IMAGES.length);
        }
    }

    @Test
    public void setsTheChosenImageAsWallpaper() {
        ShareActivity share = open(ShareActivity.class, 7);
        share.findViewById(R.id.buttonSetWallpaper).performClick();
        // Robolectric's WallpaperManager shadow keeps the bitmap set for the system flag, so the
        // decoded asset can be read back.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(share)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // Image 7 decodes to 180 by 320 pixels.
        assertEquals(180, wallpaper.getWidth());
        assertEquals(320, wallpaper.getHeight());
    }

    @Test
    public void sharesTheChosenImage() throws IOException {
        ShareActivity share = open(ShareActivity.class, 7);
        share.findViewById(R.id.buttonShare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI carries the provider authority followed by the cached file's wallpapers/7.jpg
        // path.
        assertEquals("content://com.dorvilia.wallpapers.fileprovider/wallpapers/7.jpg", uri.toString());
        // Reading the URI back through the content resolver shows the cached copy matches the
        // asset byte for byte.
        assertArrayEquals(share.getAssets().open("wallpapers/7.jpg").readAllBytes(),
                share.getContentResolver().openInputStream(uri).readAllBytes());
    }
}
