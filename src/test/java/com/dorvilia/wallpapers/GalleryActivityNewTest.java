/*
 * Runs the gallery screen under Robolectric and checks its launch wiring, loading indicator,
 * two-column grid with ad rows, taps into the viewer, navigation drawer and drawer buttons. Time
 * moves only when a test idles the paused main looper, so delayed posts run exactly when a test
 * calls idle. The tests control ads through the static MyApp.appList, and the @After method clears
 * it so that one test's list never reaches the next. showsLoadedImage and idle are package-visible
 * so the viewer tests can reuse them.
 */
package com.dorvilia.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;

import utilities.CustomFonts;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityNewTest {

    @After
    public void clearAds() {
        MyApp.appList = null;
    }

    private GalleryActivityNew start() {
        // Launching through the package's launcher intent also checks that the launcher entry
        // resolves to GalleryActivityNew.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dorvilia.wallpapers");
        assertEquals(GalleryActivityNew.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the activity is resumed
        // and its window attached before the test reads any views.
        return Robolectric.buildActivity(GalleryActivityNew.class, launch).setup().get();
    }

    static void idle(long millis) {
        // Advances Robolectric's clock and runs, in order, every main-looper task that falls due
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void fillAppList() {
        MyApp.appList = new ArrayList<>();
        // A single app entry is all these tests need to make ads available.
        MyApp.appList.add(new MyApp.App(true));
    }

    private static RecyclerView grid(GalleryActivityNew activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    @Test
    public void startsGalleryWithMyAppAndHidesIndicator() {
        GalleryActivityNew activity = start();
        assertTrue(activity.getApplication() instanceof MyApp);
        // MyApp.context is expected to be the application object itself.
        assertSame(activity.getApplication(), MyApp.context);

        View indicator = activity.findViewById(R.id.indicator);
        idle(1000);
        assertEquals(View.GONE, indicator.getVisibility());
        // The indicator is gone one second after start. After showProgrssForDelay(2000) it is
        // visible 1000 ms later and gone again 3000 ms later.
        activity.showProgrssForDelay(2000);
        idle(1000);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        idle(2000);
        assertEquals(View.GONE, indicator.getVisibility());
    }

    /** Waits, bounded, until Glide shows a loaded image, not the placeholder, in view. */
    static boolean showsLoadedImage(ImageView view) throws InterruptedException {
        // This allows up to 40 rounds, about two seconds of real time plus two of looper time.
        // Glide decodes off the main thread, so each round sleeps for real before it idles.
        for (int i = 0; i < 40; i++) {
            // Robolectric's shadow bitmap records the resource it was made from, which tells the
            // placeholder apart from a decoded wallpaper.
            if (view.getDrawable() instanceof BitmapDrawable && !shadowOf(((BitmapDrawable) view.getDrawable())
                    .getBitmap()).getDescription().contains("drawable/placeholder")) {
                return true;
            }
            Thread.sleep(50);
            idle(50);
        }
        return false;
    }

    @Test
    public void gridShowsEveryImageWithItsIndexAndAdsSpanBothColumns() throws InterruptedException {
        fillAppList();
        GalleryActivityNew activity = start();
        RecyclerView grid = grid(activity);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(2, layout.getSpanCount());
        // Before any ad is added, the adapter holds one item per image.
        assertEquals(Constants.IMAGES.length, grid.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            View row = grid.findViewHolderForAdapterPosition(i).itemView;
            assertEquals("" + i, ((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        // Right after start, even with apps available, position 10 is still a plain image cell one
        // column wide.
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(10));
        ImageView thumbnail = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail);
        assertTrue(showsLoadedImage(thumbnail));

        // After four seconds an ad row sits at position 10 and spans both columns, and the image
        // after it takes one.
        idle(4000);
        assertEquals(2, layout.getSpanSizeLookup().getSpanSize(10));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(11));
    }

    private static void tap(RecyclerView grid, int position) {
        View row = grid.findViewHolderForAdapterPosition(position).itemView;
        // The point is the row's centre in the RecyclerView's own coordinates, which is where
        // findChildViewUnder looks.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, far under the long-press timeout, so the gesture
        // counts as a single tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapOpensViewerWithImageIndexNotPosition() {
        fillAppList();
        GalleryActivityNew activity = start();
        idle(4000);
        RecyclerView grid = grid(activity);
        // Scrolling here keeps positions 10 and 11 bound, so findViewHolderForAdapterPosition can
        // return them.
        grid.scrollToPosition(11);
        idle(100);
        // An ad row opens no image.
        tap(grid, 10);
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        // Position 11 is the first image after the ad row, so it has to open image 10 with request
        // code 1.
        tap(grid, 11);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(10, started.intent.getIntExtra("index", -1));
        assertEquals(1, started.requestCode);
    }

    private static void returnFromViewer(GalleryActivityNew activity) {
        Intent viewer = new Intent(activity, MainActivity.class);
        // Delivering a result for request code 1 acts as returning from the viewer.
        activity.startActivityForResult(viewer, 1);
        shadowOf(activity).receiveResult(viewer, 0, null);
    }

    @Test
    public void adsWaitForAppsThenGoAfterEveryTenImagesOnce() {
        GalleryActivityNew activity = start();
        RecyclerView.Adapter<?> adapter = grid(activity).getAdapter();
        // While appList is still null, no ads are added after the usual delay.
        idle(4000);
        assertEquals(35, adapter.getItemCount());
        // An empty list adds nothing either, even across a further six seconds of retries.
        MyApp.appList = new ArrayList<>();
        idle(6000);
        assertEquals(35, adapter.getItemCount());

        // Returning from the viewer retries at once, before the pending retry is due.
        fillAppList();
        returnFromViewer(activity);
        idle(0);
        // 35 images get 3 ads, one after each full block of ten: positions 10, 21 and 32, with
        // view type 1 marking an ad. The last five images get none, so 35 + 3 = 38.
        assertEquals(38, adapter.getItemCount());
        for (int position = 0; position < 38; position++) {
            boolean ad = position == 10 || position == 21 || position == 32;
            assertEquals("position " + position, ad ? 1 : 0, adapter.getItemViewType(position));
        }

        // A second return and a long wait add no more rows, so the ads are inserted only once.
        returnFromViewer(activity);
        idle(20000);
        assertEquals(38, adapter.getItemCount());
    }

    /**
     * DrawerLayout's slide advances only when computeScroll is called, so pumping it while idling
     * carries the animation to its end.
     */
    private static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 20; i++) {
            idle(50);
            drawer.computeScroll();
        }
    }

    @Test
    public void homeButtonTogglesDrawerAndMainViewSlidesAlong() {
        GalleryActivityNew activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View drawerView = activity.findViewById(R.id.relaitveLayout_Drawer);
        View mainView = activity.findViewById(R.id.mainView);

        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(drawerView));
        // The main view's translation follows the drawer, so a fully open drawer shifts it by the
        // drawer's width.
        assertEquals(drawerView.getWidth(), mainView.getTranslationX(), 0.5f);
        // This rules out a zero-width drawer, which would let the translation check pass
        // trivially.
        assertTrue(drawerView.getWidth() > 0);

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(drawerView));
        assertEquals(0f, mainView.getTranslationX(), 0.5f);
    }

    @Test
    public void backClosesOpenDrawerBeforeLeaving() {
        GalleryActivityNew activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View drawerView = activity.findViewById(R.id.relaitveLayout_Drawer);
        // Opening without animation starts the test from a settled open state.
        drawer.openDrawer(drawerView, false);

        // The first back press only closes the drawer, and the second one finishes the activity.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(drawerView));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerButtonsUseAvenirAndStartTheirIntents() {
        GalleryActivityNew activity = start();
        // The typefaces are compared by identity, so each button has to use the singleton's exact
        // instance.
        Object avenir = CustomFonts.getCustomFonts(activity).avenirBook;
        // Button ids and expected store URIs are paired by array index.
        int[] buttons = {R.id.buttonRate, R.id.buttonMoreApps, R.id.buttonOs9Wallpapers, R.id.buttonNeonWallpapers};
        String[] uris = {
                "market://details?id=com.dorvilia.wallpapers",
                "market://search?q=pub:examplestudio",
                "market://details?id=com.examplestudio.os9wallpapers",
                "market://details?id=com.examplestudio.neonwallpapers"};
        for (int i = 0; i < buttons.length; i++) {
            TextView button = activity.findViewById(buttons[i]);
            assertSame(avenir, button.getTypeface());
            button.performClick();
            // getNextStartedActivity consumes the intent, so each loop pass sees only its own
            // button's intent.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(uris[i], started.getDataString());
        }

        TextView share = activity.findViewById(R.id.buttonShare);
        assertSame(avenir, share.getTypeface());
        share.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent, whose text has to name the app's package.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("com.dorvilia.wallpapers"));
    }
}
