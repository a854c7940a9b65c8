package com.dorvilia.wallpapers;

public class Constants {

    /**
     * The wallpapers shipped in assets/wallpapers, as URIs that Glide loads.
     */
    public static final String[] IMAGES = new String[35];

    static {
        for (int i = 0; i < IMAGES.length; i++) {
            IMAGES[i] = "file:///android_asset/wallpapers/" + i + ".jpg";
        }
    }
}
