/*
 * Loads one image into an ImageView off the main thread, using MaterialImageLoader.decodeBitmap
 * for the work and putting the result in its shared bitmap cache. Before the load it shows the
 * optional progress bar, hides the view's parent and sets a loading drawable. Afterwards it
 * reverses those steps, unless the view's tag has moved to a different URL, in which case it
 * leaves the view alone.
 */
package com.baidu.supercamera.material;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.baidu.supercamera.R;

import java.lang.ref.SoftReference;

/**
 * 加载图片的AsyncTask。
 *
 */
final class ImageLoadTask extends AsyncTask {
    /**
     * Passed to decodeBitmap as its sdCard flag: true decodes with a 320 dpi source density, false
     * with 240 dpi.
     */
    private boolean highDensity = false;
    private ImageView imageView;
    private Context context;
    private String url;
    private ProgressBar progressBar;
    private android.support.v4.app.Fragment listener;

    ImageLoadTask(ProgressBar progressBar, ImageView imageView, Context context, boolean sdCard, String url, android.support.v4.app.Fragment listener) {
        this.progressBar = progressBar;
        this.imageView = imageView;
        this.context = context;
        this.highDensity = sdCard;
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected final void onPreExecute() {
        if (progressBar != null && progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The image view's parent must be a View or this cast throws; the parent stays hidden
        // until onPostExecute shows it again.
        if (((View)imageView.getParent()).getVisibility() == View.VISIBLE) {
            ((View)imageView.getParent()).setVisibility(View.GONE);
        }
        imageView.setImageResource(R.drawable.material_loading);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // params must be a String array whose first element is the URL or path; an empty first
        // element yields a null bitmap.
        return MaterialImageLoader.decodeBitmap(context, highDensity, (String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bm = (Bitmap) result;
        // A result is dropped, leaving the view untouched, if the view's tag now holds another
        // URL. A null result, or a view without a tag, shows the fallback resource. Only current,
        // non-null bitmaps enter the cache.
        Object tag = imageView.getTag();
        if (tag != null && !url.equals(tag)) {
            return;
        }
        if (bm != null && url.equals((String) imageView.getTag())) {
            MaterialImageLoader.bitmapCache.put(url, new SoftReference(bm));
            imageView.setImageBitmap(bm);
        }else {
            imageView.setImageResource(R.drawable.material_load_failed);
        }
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        if (((View)imageView.getParent()).getVisibility() == View.GONE) {
            ((View)imageView.getParent()).setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            android.support.v4.app.Fragment callback = listener;
        }
    }
}
