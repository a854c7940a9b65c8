/*
 * Shows the wallpaper chosen by the launching intent's index and offers two actions on it, both of
 * which read the asset through openWallpaper. Setting the wallpaper decodes the asset stream into
 * a bitmap for WallpaperManager. Sharing copies the asset into the cache directory and hands a
 * FileProvider content URI to the system chooser. The index is read once in onCreate and used by
 * both click handlers, so it has to be a valid position in Constants.IMAGES.
 */
package com.dorvilia.wallpapers;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Shows one wallpaper and sets it as the device wallpaper or shares it.
 */
public class ShareActivity extends Activity {

    /**
     * This is the prefix of every entry in Constants.IMAGES, and stripping it leaves the path
     * AssetManager expects, for example wallpapers/7.jpg.
     */
    private static final String ASSET_URI = "file:///android_asset/";

    int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.activity_share);

        // Index into Constants.IMAGES of the wallpaper that the viewer shows.
        index = getIntent().getIntExtra("index", 0);

        Glide.with(this)
                .load(Constants.IMAGES[index])
                .fitCenter()
                .into((ImageView) findViewById(R.id.imageViewWallpaper));

        findViewById(R.id.buttonSetWallpaper).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // try-with-resources closes the asset stream whether decoding succeeds or
                        // fails.
                        try (InputStream istr = openWallpaper()) {
                            // setBitmap can throw IOException too, so a failure there shows the
                            // same toast as a failed open.
                            WallpaperManager.getInstance(ShareActivity.this).setBitmap(BitmapFactory.decodeStream(istr));
                        } catch (IOException e) {
                            Toast.makeText(ShareActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        findViewById(R.id.buttonShare).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Other apps get the image through FileProvider, from a copy in the cache.
                        File file = new File(getCacheDir(), "wallpapers/" + index + ".jpg");
                        try (InputStream istr = openWallpaper()) {
                            // The wallpapers subdirectory may not exist on the first share, and
                            // mkdirs does nothing when it already exists.
                            file.getParentFile().mkdirs();
                            // REPLACE_EXISTING lets a repeat share of the same index overwrite the
                            // earlier copy; without it, Files.copy would throw on the existing
                            // file.
                            Files.copy(istr, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        } catch (IOException e) {
                            Toast.makeText(ShareActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
                            // No chooser opens after a failed copy, so no URI to a missing or
                            // partial file is handed out.
                            return;
                        }
                        Uri uri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".fileprovider", file);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        // Without this flag the app that receives the intent could not read the
                        // content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(intent, getString(R.string.share)));
                    }
                });
    }

    private InputStream openWallpaper() throws IOException {
        // For index 7 this opens wallpapers/7.jpg.
        return getAssets().open(Constants.IMAGES[index].substring(ASSET_URI.length()));
    }
}
