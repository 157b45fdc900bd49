package com.elvato.app.displayingbitmaps.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import common.images.display.support.data.ImageUrls;
import common.images.display.support.util.ImageFetcher;

/**
 * Shows the image at the position given as EXTRA_IMAGE in an ImageDetailFragment.
 */
public class ImageDetailActivity extends FragmentActivity {
    public static final String EXTRA_IMAGE = "extra_image";
    private ImageFetcher imageFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageFetcher = new ImageFetcher(this);
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("extra_image_data", ImageUrls.urls.get(getIntent().getIntExtra(EXTRA_IMAGE, 0)));
            ImageDetailFragment fragment = new ImageDetailFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    public ImageFetcher getImageFetcher() {
        return imageFetcher;
    }
}
