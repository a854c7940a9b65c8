/*
 * Shows the wallpapers from Constants.IMAGES as a two-column grid, with a side drawer of share,
 * rate and app-link buttons, and opens MainActivity at the tapped image. feedsList is the one list
 * shared by the adapter, the span lookup and the click handler. onCreate fills it with one content
 * item per image, and updateAdvertisement later inserts full-width ad placeholders into it once
 * MyApp.appList has entries. The insertion is retried on a Handler chain started in onCreate and
 * again after returning from MainActivity, and the chains stop calling it once it succeeds.
 */
package com.dorvilia.wallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import utilities.AppActions;
import utilities.CustomFonts;

public class GalleryActivityNew extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private ProgressBar progressBar;

    private MyRecyclerViewAdapter adapter;
    /**
     * Set to this in onCreate so that the anonymous click listeners and drawer buttons can pass
     * the activity on.
     */
    Activity activity;

    private ActionBarDrawerToggle mDrawerToggle;
    DrawerLayout drawerLayout;
    private RelativeLayout relaitveLayout_Drawer;
    private RelativeLayout mainView;

    AVLoadingIndicatorView indicatorView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Runs when MainActivity returns, since it is the only activity started for a result here.
        // It starts a new ad attempt at once; if ads are already in place, the flag makes that
        // attempt do nothing.
        updateAdvertismentWithDelay(0);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Needs mDrawerToggle from initDrawer, which onCreate calls. Syncing after the restore
        // step lets the indicator match a drawer that came back open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can update its indicator for the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle claims the home button. The drawer is then opened or closed here according to
        // its current state, and the item counts as handled.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            if (drawerLayout.isDrawerOpen(relaitveLayout_Drawer)) {
                drawerLayout.closeDrawers();
            } else {
                drawerLayout.openDrawer(relaitveLayout_Drawer);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only with the drawer closed does the default handling
        // run, which finishes the activity.
        if (drawerLayout.isDrawerOpen(relaitveLayout_Drawer)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = this;


        this.setContentView(R.layout.activitygallery);

        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_drawer);
        // Must run before onPostCreate uses mDrawerToggle, and before the menu or back handling
        // touches drawerLayout.
        initDrawer();

        // Holds the image count; the list itself can grow larger once ads are inserted.
        max = Constants.IMAGES.length;

        // Adds one content item per image. Its index is the image's position in Constants.IMAGES,
        // which stays fixed after ads shift list positions.
        for (int i = 0; i < Constants.IMAGES.length; i++) {

            FeedItem item = new FeedItem(false);
            item.setIndex(i);
            item.setThumbnail(Constants.IMAGES[i]);
            feedsList.add(item);
        }


        indicatorView = findViewById(R.id.indicator);
        // The indicator starts hidden; showProgrssForDelay shows it for a while.
        indicatorView.smoothToHide();

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps a reference to feedsList itself, so later inserts into feedsList reach
        // it once notifyDataSetChanged is called.
        adapter = new MyRecyclerViewAdapter(this, feedsList);
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.setHasFixedSize(true);
        // This replaces the LinearLayoutManager set above, so the two-column grid is the layout in
        // effect.
        GridLayoutManager lLayout = new GridLayoutManager(GalleryActivityNew.this, 2);
        lLayout.setOrientation(GridLayoutManager.VERTICAL);
        lLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            // Reads the same feedsList as the adapter, so positions line up with the bound rows.
            // Content rows take one of the two columns.
            @Override
            public int getSpanSize(int position) {

                // ads take the full row width
                if (feedsList.get(position).getIsAD())
                    return 2;

                return 1;
            }
        });
        mRecyclerView.setLayoutManager(lLayout);


        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // position is an adapter position, and after ads are inserted it no longer equals
                // the image index. For example, with AD_FACTOR 10 the item at list position 11 is
                // image 10, which is why the item's own index is sent.
                FeedItem selectedFeed = feedsList.get(position);
                // Ad rows hold no image, so they open no viewer.
                if (selectedFeed.getIsAD())
                    return;
                Intent intent = new Intent();
                intent.setClass(GalleryActivityNew.this, MainActivity.class);

                intent.putExtra("index", selectedFeed.getIndex());
                // Request code 1 makes onActivityResult run on return, and that retries the ad
                // insertion.
                startActivityForResult(intent, 1);
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));

        // first ad update after 4 seconds
        updateAdvertismentWithDelay(4000);
    }

    /**
     * Posts the hide on the current thread's looper, so the indicator stays visible for delay
     * milliseconds. Each call adds its own separate timer.
     */
    public void showProgrssForDelay(int delay) {
        indicatorView.smoothToShow();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                indicatorView.smoothToHide();
            }
        }, delay);
    }

    public void initDrawer() {

        // These three lookups come first because the slide callback below uses both mainView and
        // drawerLayout.
        drawerLayout = findViewById(R.id.drawer_layout);
        relaitveLayout_Drawer = findViewById(R.id.relaitveLayout_Drawer);
        mainView = findViewById(R.id.mainView);

        // Applies the avenirBook font to the views inside the drawer panel.
        CustomFonts.getCustomFonts(getApplicationContext()).
                applyFontsOnCompleteView(relaitveLayout_Drawer,
                        CustomFonts.getCustomFonts(getApplicationContext()).avenirBook);

        findViewById(R.id.buttonShare).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppActions.shareAppWithFriends(activity);
                    }
                });

        findViewById(R.id.buttonRate).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppActions.rateThisApp(activity);
                    }
                });
        findViewById(R.id.buttonMoreApps).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppActions.openStore(activity, "examplestudio");
                    }
                });

        findViewById(R.id.buttonOs9Wallpapers).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppActions.downloadApp(activity, "com.examplestudio.os9wallpapers");
                    }
                });

        findViewById(R.id.buttonNeonWallpapers).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppActions.downloadApp(activity, "com.examplestudio.neonwallpapers");
                    }
                });

        // The two string resources are the drawer's open and close accessibility descriptions, and
        // app_name serves as both.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Rebuilds the options menu so it can reflect the closed drawer.
                invalidateOptionsMenu();
            }

            // Called when a drawer has settled in a completely open state.
            // The drawer is interactive at this point.
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Moves the main content right by the visible width of the drawer. For example,
                // slideOffset 0.5 on a 300 px drawer shifts it 150 px, and a fully open drawer
                // shifts it by its whole width.
                mainView.setTranslationX(slideOffset * drawerView.getWidth());
                // Keeps the drawer drawn above the shifted content; requestLayout then applies the
                // new child order.
                drawerLayout.bringChildToFront(drawerView);
                drawerLayout.requestLayout();
            }
        };
        drawerLayout.addDrawerListener(mDrawerToggle);
    }


    ///// ---------------------- ADS Section

    int max = 0;
    /**
     * Shared by the adapter, the span lookup and the click handler. Ad placeholders are inserted
     * into it in place, which shifts the positions of the images after them.
     */
    private List<FeedItem> feedsList = new ArrayList<FeedItem>();

    /**
     * View type codes returned by getItemViewType. Because they are final with constant values,
     * they can serve as case labels in onBindViewHolder.
     */
    final int AD_TYPE = 1;
    final int CONTENT_TYPE = 0;
    /**
     * The number of images between two ad placeholders.
     */
    int AD_FACTOR = 10;

    /**
     * A grid row: either an image with its index and thumbnail path, or an ad placeholder. isAD is
     * fixed at construction, and ad items get no index or thumbnail.
     */
    public class FeedItem {
        private int index;
        private String thumbnail;
        private boolean isAD = false;


        FeedItem(boolean isAD) {
            this.isAD = isAD;
        }


        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }


        public boolean getIsAD() {
            return isAD;
        }


        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

    }

    ////////////////////////////////////////////// // Adapter for recycler view

    public class MyRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;
        private AdapterView.OnItemClickListener onItemClickListener;

        public AdapterView.OnItemClickListener getOnItemClickListener() {
            return onItemClickListener;
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        private List<FeedItem> feedItemList;

        public MyRecyclerViewAdapter(Context context, List<FeedItem> feedItemList) {

            this.feedItemList = feedItemList;
            this.mContext = context;
        }

        /**
         * Picks the layout from the code that getItemViewType returned: row_nativead for ads and
         * row_recycleview for images.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == AD_TYPE) {

                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_nativead, parent, false);
                return new AdViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recycleview, parent, false);
                return new ContentViewHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only content rows get data; AD_TYPE rows stay as they were inflated.
            final FeedItem feedItem = feedItemList.get(position);

            switch (holder.getItemViewType()) {

                case CONTENT_TYPE:
                    ContentViewHolder itemRowHolder = (ContentViewHolder) holder;
                    if (getItemViewType(position) == CONTENT_TYPE) {

                        // Skips both the disk and memory caches, so each bind reloads the image
                        // from its source. The placeholder shows while loading and also on error.
                        Glide.with(mContext)
                                .load(feedItem.getThumbnail())
                                .error(R.drawable.placeholder)
                                .placeholder(R.drawable.placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .dontAnimate()
                                .into(itemRowHolder.imageView);

                        // Shows the zero-based image index as the title; concatenating with the
                        // empty string turns the int into text.
                        itemRowHolder.textView.setText("" + feedItem.getIndex());
                    }
                    break;

                case AD_TYPE:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return feedItemList.size();
        }

        @Override
        public int getItemViewType(int position) {

            // Ad items are created only by updateAdvertisement; every item built in onCreate is
            // content.
            if (feedItemList.get(position).getIsAD()) {
                return AD_TYPE;
            } else {
                return CONTENT_TYPE;
            }
        }

        class ContentViewHolder extends RecyclerView.ViewHolder {
            protected TextView textView;
            protected ImageView imageView;

            public ContentViewHolder(View view) {
                super(view);

                imageView = view.findViewById(R.id.thumbnail);
                textView = view.findViewById(R.id.title);
            }
        }

        /**
         * Holds the views of the ad row; onBindViewHolder does not fill them.
         */
        class AdViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageViewWide;
            protected ImageView imageView;
            protected TextView textViewTitle;
            protected TextView textViewDescription;
            protected AppCompatButton buttonInstall;

            public AdViewHolder(View itemView) {
                super(itemView);
                imageViewWide = itemView.findViewById(R.id.imageVieWide);
                imageView = itemView.findViewById(R.id.iconImageView);
                textViewTitle = itemView.findViewById(R.id.textViewTitle);
                textViewDescription = itemView.findViewById(R.id.textViewDescription);
                buttonInstall = itemView.findViewById(R.id.buttonInstall);

                // setTextSize(float) takes sp, so these sizes are 15 sp and 10 sp.
                textViewTitle.setTextSize(15);
                textViewDescription.setTextSize(10);
            }

        }
    }


    /**
     * Becomes true once updateAdvertisement has inserted ads. From then on the retry chains stop
     * calling it.
     */
    public boolean isAdvertismentUpdate = false;

    public boolean updateAdvertisement() {

        MyApp.refreshAppList();

        // With no app list there is nothing to show. Returning false makes the caller retry later
        // with a longer delay.
        if (MyApp.appList == null || MyApp.appList.size() == 0) {
            return false;
        }

        // insert an ad placeholder after every AD_FACTOR images
        int itemCount = 0;
        // The bound i < length - AD_FACTOR places an ad only where at least one image follows it.
        // For example, with 25 images: i=0 inserts at 1*10+0 = 10; i=10 inserts at 2*10+1 = 21,
        // where the +1 covers the ad already in front; i=20 fails 20 < 15, so there is no trailing
        // ad. With 10 or fewer images, no ad is inserted.
        for (int i = 0; i < Constants.IMAGES.length - AD_FACTOR; i += AD_FACTOR) {
            itemCount++;
            feedsList.add(itemCount * AD_FACTOR + (spanCounter++), new FeedItem(true));
        }

        // The null checks cover a call made before onCreate has built the adapter and the view.
        // notifyDataSetChanged rebinds every row, so positions and span sizes follow the new list.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        if (mRecyclerView != null)
            mRecyclerView.invalidate();


        return true;
    }

    /**
     * Counts the ads already inserted, so each new insert index is shifted past them. It is never
     * reset; the flag check in updateAdvertismentWithDelay keeps updateAdvertisement from running
     * again after a success.
     */
    int spanCounter = 0;

    /**
     * Posts on the calling thread's looper. Each failed attempt reposts with 2000 ms more, so the
     * chain from onCreate runs at 4000, 6000, 8000 ms and so on. onActivityResult starts another
     * chain at 0 ms. All chains stop once the flag is set, because each checks it before
     * inserting, or once the activity is destroyed.
     */
    public void updateAdvertismentWithDelay(int delay) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The chain ends with the activity, so it does not keep a destroyed one alive.
                if (isDestroyed())
                    return;
                if (!isAdvertismentUpdate)
                    isAdvertismentUpdate = updateAdvertisement();
                if (!isAdvertismentUpdate)
                    // retry with a longer delay until ads are available
                    updateAdvertismentWithDelay(delay + 2000);
            }
        }, delay);
    }
}
