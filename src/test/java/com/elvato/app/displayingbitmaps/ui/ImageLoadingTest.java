package com.elvato.app.displayingbitmaps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.FrameLayout;

import common.images.display.support.util.ImageFetcher;
import common.images.display.support.util.ImageWorker;
import common.images.display.support.util.RecyclingBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ImageFetcher fetcher = new ImageFetcher(app);
    private final List<Boolean> told = new ArrayList<Boolean>();

    @Test
    public void fetcherSetsServedImageAndTellsListenerOfSuccessOrFailure() throws Exception {
        RecyclingImageView view = new RecyclingImageView(app);
        fetcher.loadImage(AppHost.SERVER_FILES + "images/low/red-dawn.png", view, told::add);
        AppHost.idleUntil(() -> !told.isEmpty());
        assertEquals(true, told.get(0));
        assertTrue(view.getDrawable() instanceof RecyclingBitmapDrawable);
        assertEquals(320, view.getDrawable().getIntrinsicWidth());

        RecyclingImageView missing = new RecyclingImageView(app);
        fetcher.loadImage(AppHost.SERVER_FILES + "images/low/none.png", missing, told::add);
        AppHost.idleUntil(() -> told.size() == 2);
        assertEquals(false, told.get(1));
        assertNull(missing.getDrawable());
    }

    @Test
    public void cancelledLoadLeavesViewEmpty() throws Exception {
        RecyclingImageView cancelled = new RecyclingImageView(app);
        fetcher.loadImage(AppHost.SERVER_FILES + "images/high/red-dawn.png", cancelled, told::add);
        ImageWorker.cancelWork(cancelled);
        RecyclingImageView other = new RecyclingImageView(app);
        fetcher.loadImage(AppHost.SERVER_FILES + "images/high/blue-hour.png", other, told::add);
        AppHost.idleUntil(() -> other.getDrawable() != null);
        Thread.sleep(500);
        AppHost.idleUntil(() -> true);

        assertNull(cancelled.getDrawable());
        assertEquals(1, told.size());
    }

    @Test
    public void bitmapIsFreedOnceNoViewDisplaysIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        RecyclingImageView first = new RecyclingImageView(activity);
        RecyclingImageView second = new RecyclingImageView(activity);
        root.addView(second);
        RecyclingBitmapDrawable shared = drawable();
        first.setImageDrawable(shared);
        second.setImageDrawable(shared);

        first.setImageDrawable(null);
        assertFalse("still shown by the second view", shared.getBitmap().isRecycled());
        root.removeView(second);
        assertTrue("freed on detach", shared.getBitmap().isRecycled());

        RecyclingBitmapDrawable layer = drawable();
        first.setImageDrawable(new LayerDrawable(new Drawable[] {layer}));
        first.setImageDrawable(null);
        assertTrue("freed through a layer", layer.getBitmap().isRecycled());
    }

    private RecyclingBitmapDrawable drawable() {
        return new RecyclingBitmapDrawable(app.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
    }
}
