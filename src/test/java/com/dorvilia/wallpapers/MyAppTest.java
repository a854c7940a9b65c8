/*
 * Tests two parts of MyApp: the list adapter that renders promoted apps, and the installed-package
 * check. The adapter test builds two app entries by hand. For each row it checks the texts and the
 * position tag, and that a click reaches the supplied listener with the row itself.
 */
package com.dorvilia.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    @Test
    public void adapterBuildsOneTaggedClickableRowPerApp() {
        // A plain Activity is enough to serve as the adapter's context and as the parent's
        // context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<MyApp.App> apps = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            MyApp.App app = new MyApp.App(true);
            app.setTitle("title " + i);
            app.setDescription("description " + i);
            app.setIconPath("icon" + i);
            apps.add(app);
        }
        // The one-element array lets the lambda record the clicked view, since a lambda cannot
        // assign a local variable.
        View[] clicked = new View[1];
        MyApp.AdapterAdsAppList adapter = new MyApp.AdapterAdsAppList(activity, R.layout.row_applist, apps,
                view -> clicked[0] = view);
        assertEquals(2, adapter.getCount());

        for (int i = 0; i < 2; i++) {
            // With no view to reuse, the adapter has to build a new row each time.
            View row = adapter.getView(i, null, new FrameLayout(activity));
            assertEquals("title " + i, ((TextView) row.findViewById(R.id.textViewTitle)).getText().toString());
            assertEquals("description " + i, ((TextView) row.findViewById(R.id.textViewDescription)).getText().toString());
            // The tag holds the row's position as a boxed Integer.
            assertEquals(i, row.getTag());
            row.performClick();
            assertSame(row, clicked[0]);
        }
        // There is no asset named icon0, and the method returns null instead of throwing.
        assertNull(adapter.getIconImageFromAsset(activity, "icon0"));
    }

    @Test
    public void isAppInstalledKnowsOwnPackageOnly() {
        // The app's own package is known to Robolectric's package manager, and a name not
        // registered there is reported as not installed.
        assertTrue(MyApp.isAppInstalled("com.dorvilia.wallpapers"));
        assertFalse(MyApp.isAppInstalled("com.examplestudio.neonwallpapers"));
    }
}
