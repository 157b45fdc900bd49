package common.images.display.support.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Produces a bitmap off the main thread and sets it on an ImageView as a RecyclingBitmapDrawable.
 * Subclasses say how the bitmap is produced. All calls are made on the main thread.
 */
public abstract class ImageWorker {
    /** The pending load of each view; a view has at most one. */
    private static final Map<ImageView, BitmapWorkerTask> tasks = new WeakHashMap<ImageView, BitmapWorkerTask>();
    private final Resources resources;

    protected ImageWorker(Context context) {
        resources = context.getResources();
    }

    /**
     * Loads the image that data names into imageView, replacing any load still pending for it,
     * then tells listener (which may be null) whether it succeeded.
     */
    public void loadImage(Object data, ImageView imageView, OnImageLoadedListener listener) {
        cancelWork(imageView);
        BitmapWorkerTask task = new BitmapWorkerTask(imageView, listener);
        tasks.put(imageView, task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
    }

    /** Stops the view's pending load, so that its result is never set. */
    public static void cancelWork(ImageView imageView) {
        BitmapWorkerTask task = tasks.remove(imageView);
        if (task != null) {
            task.cancel(true);
        }
    }

    /** Returns the bitmap that data names, or null when it can't be had. Runs off the main thread. */
    protected abstract Bitmap processBitmap(Object data);

    public interface OnImageLoadedListener {
        void showImage(boolean success);
    }

    private class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {
        private final ImageView imageView;
        private final OnImageLoadedListener listener;

        BitmapWorkerTask(ImageView imageView, OnImageLoadedListener listener) {
            this.imageView = imageView;
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(Object... data) {
            return processBitmap(data[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            tasks.remove(imageView);
            if (bitmap != null) {
                imageView.setImageDrawable(new RecyclingBitmapDrawable(resources, bitmap));
            }
            if (listener != null) {
                listener.showImage(bitmap != null);
            }
        }
    }
}
