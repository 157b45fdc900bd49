package com.elvato.app.displayingbitmaps.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import common.images.display.support.util.RecyclingBitmapDrawable;

/**
 * Extend ImageView to include recycling logic.
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }
    /**
     * Despite the parameter name, true means the drawable is now displayed and false means it no
     * longer is. Layers of a LayerDrawable are visited recursively. Other drawable types and null
     * are ignored.
     */
    private static void setDrawableRecycled(Drawable drawable, boolean recycle) {
        if (drawable instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable)drawable).setIsDisplayed(recycle);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = ((LayerDrawable) drawable);
            int numberOfLayers = layerDrawable.getNumberOfLayers();
            for (int i = 0; i < numberOfLayers; i++) {
                setDrawableRecycled(layerDrawable.getDrawable(i), recycle);
            }
        }
    }
    /**
     * Going through setImageDrawable rather than clearing directly marks the current drawable as
     * no longer displayed.
     */
    @Override
    protected void onDetachedFromWindow() {
        // This has been detached from Window, so clear the drawable
        setImageDrawable(null);

        super.onDetachedFromWindow();
    }
    @Override
    public void setImageDrawable(Drawable drawable) {
        // Keep hold of previous Drawable
        final Drawable previousDrawable = getDrawable();

        // Call super to set new Drawable
        super.setImageDrawable(drawable);

        // Notify new Drawable that it is being displayed
        setDrawableRecycled(drawable, true);
        // Notify old Drawable so it is no longer being displayed
        setDrawableRecycled(previousDrawable, false);
    }
    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
