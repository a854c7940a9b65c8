/*
 * A full-screen viewer for one image from Constants.IMAGES, starting at the "index" extra sent by
 * the gallery, or at 0 if the extra is absent. The next and back buttons step through the images
 * with wraparound, the random button jumps anywhere, and each change goes through setBackGround to
 * update the label and the image. The set-wallpaper button hands the current index to
 * ShareActivity.
 */
package com.dorvilia.wallpapers;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.InputStream;
import java.util.Random;

public class MainActivity extends Activity {


    ImageView wallpaperImage;
    AssetManager assetManager;
    InputStream istr;
    TextView textViewIndex;
    int index = 1;
    int maxIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.activity_main);

        // The highest valid index; the next and back handlers wrap around at 0 and at this value.
        maxIndex = Constants.IMAGES.length - 1;
        index = getIntent().getIntExtra("index", 0);

        wallpaperImage = findViewById(R.id.imageViewWallpaper);
        textViewIndex = findViewById(R.id.textViewIndex);
        assetManager = getApplicationContext().getAssets();


        setBackGround();


        findViewById(R.id.buttonSetWallpaper).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, ShareActivity.class);
                        // Passes the image index, the same kind of value the gallery sends here.
                        intent.putExtra("index", index);
                        startActivity(intent);
                    }
                });

        findViewById(R.id.buttonNext).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Wraps forward: with 25 images maxIndex is 24, so next from 24 goes to 0.
                        if (index < maxIndex)
                            index++;
                        else
                            index = 0;
                        setBackGround();
                    }
                });
        findViewById(R.id.buttonBack).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Wraps backward, so back from 0 goes to maxIndex.
                        if (index > 0)
                            index--;
                        else
                            index = maxIndex;
                        setBackGround();
                    }
                });

        findViewById(R.id.buttonRandom).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Random ran = new Random();
                        // nextInt(maxIndex + 1) returns 0 to maxIndex, so any image can be picked.
                        index = ran.nextInt(maxIndex + 1);
                        setBackGround();
                    }
                });
    }

    /**
     * Shows the zero-based index, then loads that image fitted inside the view. Caching is off, so
     * each change reloads the image from its source.
     */
    public void setBackGround() {
        textViewIndex.setText("" + index);

        Glide
                .with(this)
                .load(Constants.IMAGES[index])
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .fitCenter()
                .dontAnimate()
                .into(wallpaperImage);
    }


}
