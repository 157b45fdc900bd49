package com.elvato.app.displayingbitmaps.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvato.app.R;

import common.images.display.support.util.ImageFetcher;
import common.images.display.support.util.ImageWorker;

import java.util.Random;

/**
 * Shows one image. The image reference comes from the extra_image_data argument and is loaded
 * through the host activity's ImageFetcher.
 */
public class ImageDetailFragment extends Fragment implements ImageWorker.OnImageLoadedListener {
    private String imageData;
    private ImageFetcher imageLoader;
    private ImageView imageView;
    private uk.co.senab.photoview.PhotoViewAttacher photoViewAttacher;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // imageData stays null when getArguments() returns null.
        imageData = getArguments() != null ? getArguments().getString("extra_image_data") : null;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        Random r = new Random();
        ColorGenerator m = new ColorGenerator();
FragmentActivity activity = getActivity();
        android.app.ActionBar actionBar = activity.getActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(m.getColor());
        actionBar.setBackgroundDrawable(colorDrawable);
        m.getColor();
        imageView = (ImageView) v.findViewById(R.id.imageView);
        progressBar=v.findViewById(R.id.progressbar);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancel any pending image work
        if (imageView != null) {
            ImageWorker.cancelWork(imageView);
            imageView.setImageDrawable(null);
        }
    }


    public void showImage(boolean animation)
    {
        // progressBar and imageView must already be set, so this is valid only after onCreateView has run.
        progressBar.setVisibility(View.GONE);
        photoViewAttacher = new uk.co.senab.photoview.PhotoViewAttacher(imageView);
        photoViewAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading happens only under ImageDetailActivity. Under any other host the image stays
        // empty and the progress bar keeps showing.
        if (ImageDetailActivity.class.isInstance(getActivity())) {

            imageLoader = ((ImageDetailActivity) getActivity()).getImageFetcher();
            imageLoader.loadImage(imageData, imageView, this);
        }

        // Pass clicks on the ImageView to the parent activity to handle
        if (View.OnClickListener.class.isInstance(getActivity())) {
            imageView.setOnClickListener((View.OnClickListener) getActivity());
        }
    }
}
