/*
 * An Application subclass that keeps process-wide static state: the application context, the ad
 * app list that the gallery checks, and a few ad settings. App holds the data for one listed app.
 * AdapterAdsAppList turns a list of App objects into rows with a title, a description and an icon
 * from the assets, and each row calls one shared click listener with its position as tag.
 * isAppInstalled asks the package manager through the stored context, so onCreate must have run
 * before it is called.
 */
package com.dorvilia.wallpapers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class MyApp extends Application {

    /**
     * Set in onCreate and null until then; isAppInstalled depends on it.
     */
    public static Context context;
    public static String ourServerUrl = "https://files.example/services/ads/appnext/adImages/";
    /**
     * GalleryActivityNew treats null or empty as no ads available and retries later.
     */
    public static ArrayList<App> appList;
    public static ArrayList<String> preferedAdList = new ArrayList<>();
    public static App app;

    /**
     * Built from ourServerUrl when each instance is created.
     */
    public String adFilterURl = ourServerUrl + "00-adsFilterimage.txt";


    public int loadAdCount = 45;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static void refreshAppList() {
        if (appList != null && appList.size() > 0) {
        }
    }

    public static boolean isAppInstalled(String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that maps to false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The fields start as empty strings and false, so the getters return non-null values until a
     * setter stores null.
     */
    public static class App {


        private Boolean isAd = false;
        private String title = "";
        private String description = "";
        private String appPackageName = "";
        private String iconPath = "";

        public App(boolean isAd) {
            this.isAd = isAd;
        }


        public String getTitle() {
            return this.title;
        }

        public void setTitle(String title) {
            this.title = title;
        }


        public String getIconPath() {
            return iconPath;
        }

        public void setIconPath(String iconPath) {
            this.iconPath = iconPath;
        }

        public String getDescription() {
            return this.description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getAppPackageName() {
            return this.appPackageName;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }

        public Boolean getIsAd() {
            return isAd;
        }

        public void setIsAd(Boolean isAd) {
            this.isAd = isAd;
        }
    }

    public static class AdapterAdsAppList extends ArrayAdapter<App> {

        private Activity context;
        private View.OnClickListener clickListenerListItem;
        private ArrayList<App> list;

        public AdapterAdsAppList(Activity context, int resource, ArrayList<App> list, View.OnClickListener clickListener) {
            super(context, resource, list);
            this.context = context;
            this.list = list;
            this.clickListenerListItem = clickListener;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Any exception while building the row is swallowed. The method then returns the view
            // it was given, which may be null.
            try {

                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = loadView(view, inflater, position);
            } catch (Exception ex) {
            }
            return view;
        }

        private View loadView(View rowView, LayoutInflater inflater, int position) {

            View rowView2;
            // Each call inflates a new row_applist; rowView is not read.
            rowView2 = inflater.inflate(R.layout.row_applist, null);

            App app = this.list.get(position);
            TextView textViewTitle = rowView2.findViewById(R.id.textViewTitle);
            TextView textViewDescription = rowView2.findViewById(R.id.textViewDescription);
            ImageView itemIconImage = rowView2.findViewById(R.id.iconImageView);


            textViewTitle.setText(app.getTitle());
            textViewDescription.setText(app.getDescription());

            // Loads the icon from the assets appicons folder by iconPath plus .jpg, scaled to 100
            // by 100 pixels.
            Picasso.with(context)
                    .load("file:///android_asset/appicons/" + app.getIconPath() + ".jpg")
                    .resize(100, 100)
                    .into(itemIconImage);


            // All rows share one listener, and the tag carries the position so the listener can
            // tell the rows apart.
            rowView2.setOnClickListener(clickListenerListItem);
            rowView2.setTag(position);

            return rowView2;

        }

        /**
         * Reads the same appicons asset as loadView but decodes it here into a Bitmap. It returns
         * null if the asset cannot be opened or decoded.
         */
        public Bitmap getIconImageFromAsset(Context context, String asset) {
            Bitmap bitmap = null;
            try {
                AssetManager assetManager = context.getResources().getAssets();

                // open byte stream for specified image from assets
                InputStream istr = assetManager.open("appicons/" + asset + ".jpg");
                BufferedInputStream bis = new BufferedInputStream(istr);

                bitmap = BitmapFactory.decodeStream(bis);
                bis.close();
            } catch (Exception ex) {
            }
            return bitmap;
        }

    }
}
