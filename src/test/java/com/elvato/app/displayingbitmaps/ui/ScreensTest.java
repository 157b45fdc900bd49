package com.elvato.app.displayingbitmaps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.elvato.app.R;

import common.images.display.support.data.ImageUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void gridShowsACellPerThumbnailAndATapOpensThatImage() throws Exception {
        GridView grid = AppHost.launchGrid();
        AppHost.idleUntil(() -> grid.getChildCount() == 3
                && ((ImageView) grid.getChildAt(2)).getDrawable() != null);

        grid.performItemClick(grid.getChildAt(1), 1, 1);

        Intent started = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra(ImageDetailActivity.EXTRA_IMAGE, -1));
    }

    @Test
    public void detailScreenShowsTheImageZoomableUnderAColouredBar() throws Exception {
        ImageUrls.load(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.data));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailActivity.class)
                .putExtra(ImageDetailActivity.EXTRA_IMAGE, 1);
        ActivityController<ImageDetailActivity> controller = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup();
        ImageDetailActivity activity = controller.get();
        View progress = activity.findViewById(R.id.progressbar);
        ImageView image = activity.findViewById(R.id.imageView);

        AppHost.idleUntil(() -> progress.getVisibility() == View.GONE);

        assertEquals(ImageUrls.urls.get(1), activity.getSupportFragmentManager().getFragments().get(0)
                .getArguments().getString("extra_image_data"));
        assertEquals(320, image.getDrawable().getIntrinsicWidth());
        assertEquals("zoomable", ImageView.ScaleType.MATRIX, image.getScaleType());
        View bar = activity.getWindow().getDecorView().findViewById(
                Resources.getSystem().getIdentifier("action_bar_container", "id", "android"));
        assertTrue(ReflectionHelpers.getField(bar, "mBackground") instanceof ColorDrawable);

        controller.pause().stop().destroy();
        assertNull(image.getDrawable());
    }
}
