/*
 * Builds implicit intents for the drawer's store and share actions and starts each one from the
 * given activity. Store links use the market scheme, while the shared text carries the web store
 * URL.
 */
package utilities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Drawer actions: each hands an intent to the app store or to the share sheet.
 */
public class AppActions {

    private static final String STORE_APP = "market://details?id=";
    private static final String STORE_WEB = "https://play.google.com/store/apps/details?id=";

    public static void shareAppWithFriends(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The package name comes from the running activity, so the link points at this app's own
        // store page.
        intent.putExtra(Intent.EXTRA_TEXT, "Get beautiful wallpapers: " + STORE_WEB + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share with friends"));
    }

    public static void rateThisApp(Activity activity) {
        // Rating opens the same store page as downloading, keyed by this app's package name.
        downloadApp(activity, activity.getPackageName());
    }

    public static void openStore(Activity activity, String publisher) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + publisher)));
    }

    public static void downloadApp(Activity activity, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_APP + packageName)));
    }
}
