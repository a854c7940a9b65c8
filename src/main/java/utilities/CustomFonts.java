/*
 * Holds the app's typeface in a lazily built singleton and applies a typeface to a whole view
 * tree. The font file is read from assets only on the first getCustomFonts call, and later calls
 * reuse that instance.
 */
package utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's typefaces, read once from assets/fonts.
 */
public class CustomFonts {

    private static CustomFonts customFonts;

    public Typeface avenirBook;

    private CustomFonts(Context context) {
        avenirBook = Typeface.createFromAsset(context.getAssets(), "fonts/Avenir-Book.ttf");
    }

    public static CustomFonts getCustomFonts(Context context) {
        if (customFonts == null) {
            // The application context is used so that the static instance never keeps an activity
            // alive.
            customFonts = new CustomFonts(context.getApplicationContext());
        }
        return customFonts;
    }

    /**
     * Sets typeface on every TextView, buttons included, in view and all its children.
     */
    public void applyFontsOnCompleteView(View view, Typeface typeface) {
        // Button and EditText are TextView subclasses, so they match here too; a TextView has no
        // children, so the recursion stops at it.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The walk goes depth first, and views that are neither a TextView nor a ViewGroup,
            // such as an ImageView, are left unchanged.
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFontsOnCompleteView(group.getChildAt(i), typeface);
            }
        }
    }
}
