/*
 * Abstract catalogue of image-load operations that ImageLoader forwards to; each takes the target
 * view plus options such as placeholders, rounding, blur, GIF playback, progress reporting or
 * cache bypass. Nothing is implemented here, so a concrete subclass must supply every variant.
 */
package com.cytelix.piaoquanvideoplus.imageloader.strategy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.cytelix.piaoquanvideoplus.imageloader.glideprogress.ProgressLoadListener;
import com.cytelix.piaoquanvideoplus.imageloader.listener.ImageLoadListener;
import com.cytelix.piaoquanvideoplus.imageloader.listener.ImageLoadStatusListener;

/** The ways the app loads images; GlideImageLoaderStrategy does them with Glide. */
public abstract class BaseGlideImageLoaderStrategy {
    public abstract void displayImage(String url, ImageView imageView);

    public abstract void displayImage(String url, int placeHolder, ImageView imageView);

    public abstract void displayImage(String url, Drawable drawable, ImageView imageView);

    /**
     * ImageLoader passes its errorRes in as resImg.
     */
    public abstract void displayImage(String url, int placeHolder, int resImg, ImageView imageView);

    public abstract void displayImage(String url, ImageView imageView, ImageLoadStatusListener listener);

    /**
     * holder is a placeholder resource and roundPixel the corner radius; ImageLoader calls the
     * overload without a holder.
     */
    public abstract void displayRoundImage(String url, int holder, ImageView imageView, float roundPixel);

    public abstract void displayRoundImage(String url, ImageView imageView, float roundPixel);

    /**
     * Returns a View, unlike the plain display calls; ImageLoader.displayCircleImage hands it back
     * while Request.into ignores it.
     */
    public abstract View displayCircleImage(String url, ImageView imageView, int placeHolder);

    public abstract View displayCircleImage(String url, ImageView imageView);

    public abstract View displayCircleImage(Drawable drawable, ImageView imageView);

    public abstract void displayGifImage(String url, int defaultImg, ImageView imageView);

    public abstract void displayGifImage(String url, ImageView imageView, ImageLoadStatusListener listener);

    /**
     * ProgressLoadListener carries byte progress along with exception and ready callbacks.
     */
    public abstract void displayImageWithProgress(String url, ImageView imageView, ProgressLoadListener listener);

    public abstract void displayGifWithProgress(String url, ImageView imageView, ProgressLoadListener listener);

    public abstract void displayImageWithoutCache(String url, ImageView imageView);

    public abstract void displayImageWithoutCache(String url, int placeHolder, ImageView imageView);

    public abstract void displayImageWithoutCache(String url, Drawable drawable, ImageView imageView);

    public abstract void displayImageWithThumb(String url, String thumbUrl, int placeHolder, ImageView imageView);

    /**
     * Takes a raw Glide RequestListener instead of the app's own listener types.
     */
    public abstract void loadRound(String url, RequestListener listener, ImageView imageView, float roundPixel);

    public abstract void displayImageBlur(String url, ImageView imageView, int blurRadius, int sampling);

    /**
     * Loads into memory for a context rather than a view, reporting the result or failure through
     * ImageLoadListener.
     */
    public abstract void loadImageDrawable(String url, Context context, ImageLoadListener<Drawable> listener);

    public abstract void loadImageBitmap(String url, Context context, ImageLoadListener<Bitmap> listener);
}
