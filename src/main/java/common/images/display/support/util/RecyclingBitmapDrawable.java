package common.images.display.support.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that counts the views that display it and recycles its bitmap once a drawable
 * that was displayed is displayed nowhere.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {
    private int displayCount = 0;
    private boolean hasBeenDisplayed;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /** Called with true when a view starts displaying this drawable, false when it stops. */
    public synchronized void setIsDisplayed(boolean isDisplayed) {
        if (isDisplayed) {
            displayCount++;
            hasBeenDisplayed = true;
        } else {
            displayCount--;
        }
        if (displayCount <= 0 && hasBeenDisplayed && getBitmap() != null && !getBitmap().isRecycled()) {
            getBitmap().recycle();
        }
    }
}
