/*
 * Gives screens one process-wide entry point for images: instance methods pass straight through to
 * a single GlideImageLoaderStrategy, and the nested Request builder collects a URL, circle flag
 * and placeholder before into() picks the circle or plain load. Request reaches the strategy
 * through the static INSTANCE, so both forms share it; init only warms up Glide.
 */
package com.cytelix.piaoquanvideoplus.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cytelix.piaoquanvideoplus.imageloader.listener.ImageLoadStatusListener;
import com.cytelix.piaoquanvideoplus.imageloader.strategy.BaseGlideImageLoaderStrategy;
import com.cytelix.piaoquanvideoplus.imageloader.strategy.GlideImageLoaderStrategy;

/**
 * The app's image loader: getInstance().displayX(...) calls, and the fluent with(context).url(..).into(view)
 * form, both go to the Glide strategy.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private final BaseGlideImageLoaderStrategy strategy = new GlideImageLoaderStrategy();

    /**
     * Protected rather than private so a subclass can call it; other code uses getInstance.
     */
    protected ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** Sets up Glide ahead of the first load. */
    public static void init(Context context) {
        // Glide.get builds Glide's singleton on first call, so later loads skip that setup.
        Glide.get(context);
    }

    /**
     * Returns a fresh builder on each call; nothing is loaded until into().
     */
    public static Request with(Context context) {
        return new Request(context);
    }

    public void displayImage(String url, ImageView imageView) {
        strategy.displayImage(url, imageView);
    }

    public void displayImage(String url, int placeHolder, ImageView imageView) {
        strategy.displayImage(url, placeHolder, imageView);
    }

    public void displayImage(String url, Drawable placeHolder, ImageView imageView) {
        strategy.displayImage(url, placeHolder, imageView);
    }

    public void displayImage(String url, int placeHolder, int errorRes, ImageView imageView) {
        strategy.displayImage(url, placeHolder, errorRes, imageView);
    }

    public void displayImage(String url, ImageView imageView, ImageLoadStatusListener listener) {
        strategy.displayImage(url, imageView, listener);
    }

    public void displayImageBlur(String url, ImageView imageView, int radius, int sampling) {
        strategy.displayImageBlur(url, imageView, radius, sampling);
    }

    public View displayCircleImage(String url, ImageView imageView, int placeHolder) {
        return strategy.displayCircleImage(url, imageView, placeHolder);
    }

    public void displayRoundImage(String url, ImageView imageView, float radius) {
        strategy.displayRoundImage(url, imageView, radius);
    }

    /** One load described step by step; into() starts it when the view is an ImageView. */
    public static class Request {
        private final Context context;
        private String url;
        private boolean circle;
        /**
         * Stays 0 when placeHolder() is never called and is passed to the strategy as is.
         */
        private int placeHolder;

        Request(Context context) {
            this.context = context;
        }

        public Request url(String url) {
            this.url = url;
            return this;
        }

        public Request asCircle() {
            circle = true;
            return this;
        }

        public Request placeHolder(int resId) {
            placeHolder = resId;
            return this;
        }

        public void into(View view) {
            // Does nothing for a view that is not an ImageView, or when Util.allowLoad refuses the
            // context, such as a finishing activity.
            if (!(view instanceof ImageView) || !Util.allowLoad(context)) return;
            // asCircle takes the circle path; the placeholder goes to either path, and a url never
            // set is passed on as null.
            if (circle) {
                INSTANCE.strategy.displayCircleImage(url, (ImageView) view, placeHolder);
            } else {
                INSTANCE.strategy.displayImage(url, placeHolder, (ImageView) view);
            }
        }
    }
}
