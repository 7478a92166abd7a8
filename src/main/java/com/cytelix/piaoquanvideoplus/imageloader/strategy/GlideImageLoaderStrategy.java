/*
 * Loads remote and local images into Android views through Glide, with optional placeholders,
 * error images, thumbnails, round, circle or blur transforms, GIF decoding and load callbacks.
 * Each method first takes the context from the target view, or uses the context it was given, and
 * asks Util.allowLoad whether loading may start; if not, it returns early. Otherwise it builds one
 * Glide request and starts it with into(). Most URLs first pass through
 * Utils.INSTANCE.imgUrlAddReferer, but the two progress loaders send the raw string. The class
 * keeps no fields, so concurrent calls share nothing here.
 */
package com.cytelix.piaoquanvideoplus.imageloader.strategy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.cytelix.piaoquanvideoplus.imageloader.GlideRoundTransform;
import com.cytelix.piaoquanvideoplus.imageloader.Util;
import com.cytelix.piaoquanvideoplus.imageloader.glideprogress.ProgressLoadListener;
import com.cytelix.piaoquanvideoplus.imageloader.glideprogress.ProgressModelLoader;
import com.cytelix.piaoquanvideoplus.imageloader.glideprogress.ProgressUIListener;
import com.cytelix.piaoquanvideoplus.imageloader.listener.ImageLoadListener;
import com.cytelix.piaoquanvideoplus.imageloader.listener.ImageLoadStatusListener;
import com.cytelix.piaoquanvideoplus.util.Utils;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Overrides the base strategy's display and load methods; several public overloads forward to the
 * private load helpers lower down.
 */
public class GlideImageLoaderStrategy extends BaseGlideImageLoaderStrategy {


    @Override
    public void displayImage(String url, int placeHolder, ImageView imageView) {
        // Forwards to loadNormal, which applies a resource placeholder and source disk caching.
        loadNormal(url, placeHolder, imageView);
    }

    @Override
    public void displayImage(String url, Drawable drawable, ImageView imageView) {
        // A null view gives a null context; Util.allowLoad then decides whether that counts as
        // loadable, so no view method is called on null here.
        Context context = imageView == null ? null : imageView.getContext();
        // When Util.allowLoad refuses the context, nothing reaches Glide, the view is left as it
        // is, and no callback runs.
        if (!Util.allowLoad(context)) {
            return;
        }
        // DiskCacheStrategy.SOURCE stores the downloaded original on disk, so a later request for
        // the same URL with another size or transform can decode from disk instead of downloading
        // again.
        Glide.with(context)
                .load(Utils.INSTANCE.imgUrlAddReferer(url))
                .dontAnimate()
                .placeholder(drawable)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * 显示圆角图片
     *
     * @param url        图片
     * @param holder     默认图
     * @param imageView
     * @param roundPixel 切圆角弧度
     */
    @Override
    public void displayRoundImage(String url, int holder, ImageView imageView, float roundPixel) {
        // The resource placeholder is applied after the rounding transform in loadRound; see that
        // helper.
        loadRound(url, holder, imageView, roundPixel);
    }

    @Override
    public void displayRoundImage(String url, ImageView imageView, float roundPixel) {
        // Same as the overload above but with no placeholder, so the view is blank until the
        // rounded image is ready.
        loadRound(url, imageView, roundPixel);
    }

    /**
     * 显示头像
     *
     * @param url         头像图片地址
     * @param imageView
     * @param placeHolder 默认图
     */
    @Override
    public View displayCircleImage(String url, ImageView imageView, int placeHolder) {
        // Returns the same ImageView it was given, even when the load was refused.
        return loadCircle(url, imageView, placeHolder);
    }

    @Override
    public View displayCircleImage(String url, ImageView imageView) {
        return loadCircle(url, imageView);
    }

    @Override
    public View displayCircleImage(Drawable drawable, ImageView imageView) {
        // The drawable goes to loadCircle as a plain Glide model, so it is not passed through the
        // referer rewrite.
        return loadCircle(drawable, imageView);
    }

    @Override
    public void displayImage(String url, ImageView imageView) {
        Context context = imageView == null ? null : imageView.getContext();
        if(!Util.allowLoad(context)){
            return;
        }
        // With no placeholder, Glide shows nothing in the view while the request runs; dontAnimate
        // keeps the final image from cross-fading in.
        Glide.with(context)
                .load(Utils.INSTANCE.imgUrlAddReferer(url))
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * 带有状态的图片加载
     * @param url
     * @param imageView
     * @param imageLoadStatusListener
     */
    @Override
    public void displayImage(String url, ImageView imageView, final ImageLoadStatusListener imageLoadStatusListener) {
        Context context = imageView == null ? null : imageView.getContext();
        if(!Util.allowLoad(context)){
            return;
        }
        // The listener's GlideUrl model type matches what imgUrlAddReferer hands to load(); with a
        // refused context the method returns before any callback, so the listener is never told
        // about that case.
        Glide.with(context)
                .load(Utils.INSTANCE.imgUrlAddReferer(url))
                .dontAnimate()
                .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if(imageLoadStatusListener != null){
                            imageLoadStatusListener.onLoadFinished(false);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if(imageLoadStatusListener != null){
                            imageLoadStatusListener.onLoadFinished(true);
                        }
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * 显示错误图片
     *
     * @param url
     * @param placeHolder
     * @param resImg
     * @param imageView
     */
    @Override
    public void displayImage(String url, int placeHolder, int resImg, ImageView imageView) {
        Context context = imageView == null ? null : imageView.getContext();
        if(!Util.allowLoad(context)){
            return;
        }
        // placeHolder is shown while loading, and resImg replaces it if the request fails for any
        // reason, such as a network or decode error.
        Glide.with(context)
                .load(Utils.INSTANCE.imgUrlAddReferer(url))
                .dontAnimate()
                .placeholder(placeHolder)
                .error(resImg)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    @Override
    public void displayGifImage(String url, int defaultImg, ImageView imageView) {
        // Forwards to loadGif, which decodes the result as an animated GIF.
        loadGif(url, defaultImg, imageView);
    }

    /**
     * 显示头像
     *
     * @param url    头像图片地址
     * @param holder 默认图
     */
    public View loadCircle(String url, ImageView imageView, int holder) {
        Context context = imageView == null ? null : imageView.getContext();
        if(!Util.allowLoad(context)){
            return imageView;
        }
        // asBitmap decodes a single still bitmap, so an animated source is shown as one frame.
        // CropCircleTransformation then cuts that bitmap to a circle before it reaches the view.
        Glide.with(context)
                .load(Utils.INSTANCE.imgUrlAddReferer(url))
                .asBitmap()
                .centerCrop()
                .placeholder(holder)
                .transform(new CropCircleTransformation(context))
                .into(imageView);
        // The view is returned so callers can chain on it whether or not a load was started.
        return imageView;
    }

    /**
     * resource can be any model Glide accepts, such as a Drawable, resource id, Uri or URL string.
     * It is loaded as given, without the referer rewrite and without a placeholder.
     */
    public View loadCircle(Object resource, ImageView imageView) {
        Context context = imageView == null ? null : imageView.getContext();
        if(!Util.allowLoad(context)){
            return imageView;
        }
        Glide.with(context)
                .load(resource)
                .asBitmap()
                .centerCrop()
                .transform(new CropCircleTransformation(context))
                .into(imageView);
        return imageView;
    }


    /**
     * 带有加载进度条的图片加载
     * @param url
     * @param imageView
     * @param listener
     */
    @Override
    public void displayImageWithProgress(String url, final ImageView imageView, final ProgressLoadListener listener) {
        // A refused context is reported through onException, so a progress UI waiting on the
        // listener can still close.
        Context context = imageView == null ? null : imageView.getContext();
        if(!Util.allowLoad(context)){
            if(listener != null){
                listener.onException();
            }
            return;
        }
        Glide.with(context)
                .using(new ProgressModelLoader(new ProgressUIListener() {
                    @Override
                    public void update(final int bytesRead, final int contentLength) {
                        // Posting to the view's message queue runs listener.update on the main
                        // thread, whatever thread the loader reports from. For example, a call of
                        // update(5120, 20480) reaches the listener as 5120 of 20480 bytes, a
                        // quarter done.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                if(listener != null){
                                    listener.update(bytesRead, contentLength);
                                }
                            }
                        });
                    }
                }))
                .load(url)
                .asBitmap()
                .dontAnimate()
                .listener(new RequestListener<Object, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if(listener != null){
                            listener.onException();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if(listener != null){
                            listener.onResourceReady();
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * 带有加载进度条的Gif加载
     * @param url
     * @param imageView
     * @param listener
     */
    @Override
    public void displayGifWithProgress(String url, final ImageView imageView, final ProgressLoadListener listener) {
        // Follows the same rejection and progress posting as displayImageWithProgress, but decodes
        // the result as a GIF.
        Context context = imageView == null ? null : imageView.getContext();
        if(!Util.allowLoad(context)){
            if(listener != null){
                listener.onException();
            }
            return;
        }
        Glide.with(context)
                .using(new ProgressModelLoader(new ProgressUIListener() {
                    @Override
                    public void update(final int bytesRead, final int contentLength) {
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                if(listener != null){
                                    listener.update(bytesRead, contentLength);
                                }
                            }
                        });
                    }
                }))
                .load(url)
                .asGif()
                .skipMemoryCache(true)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GifDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                        if(listener != null){
                            listener.onException();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if(listener != null){
                            listener.onResourceReady();
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * skipMemoryCache(true) together with DiskCacheStrategy.NONE means every call fetches from the
     * network and nothing is stored for reuse.
     */
    @Override
    public void displayImageWithoutCache(String url, ImageView imageView) {
        Context context = imageView == null ? null : imageView.getContext();
        if(!Util.allowLoad(context)){
            return;
        }
        Glide.with(context)
                .load(Utils.INSTANCE.imgUrlAddReferer(url))
                .dontAnimate()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    /**
     * Same uncached fetch as above, with a resource placeholder shown until the image arrives.
     */
    @Override
    public void displayImageWithoutCache(String url, int placeHolder, ImageView imageView) {
        Context context = imageView == null ? null : imageView.getContext();
        if(!Util.allowLoad(context)){
            return;
        }
        Glide.with(context)
                .load(Utils.INSTANCE.imgUrlAddReferer(url))
                .dontAnimate()
                .placeholder(placeHolder)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    /**
     * Same uncached fetch, with a Drawable placeholder instead of a resource id.
     */
    @Override
    public void displayImageWithoutCache(String url, Drawable drawable, ImageView imageView) {
        Context context = imageView == null ? null : imageView.getContext();
        if(!Util.allowLoad(context)){
            return;
        }
        Glide.with(context)
                .load(Utils.INSTANCE.imgUrlAddReferer(url))
                .dontAnimate()
                .placeholder(drawable)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    /**
     * Shared by displayImage(url, placeHolder, imageView): a resource placeholder, no fade, and
     * source disk caching.
     */
    private void loadNormal(String url, int placeHolder, ImageView imageView) {
        Context context = imageView == null ? null : imageView.getContext();
        if(!Util.allowLoad(context)){
            return;
        }
        Glide.with(context)
                .load(Utils.INSTANCE.imgUrlAddReferer(url))
                .dontAnimate()
                .placeholder(placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    @Override
    public void displayImageWithThumb(String url, String thumbUrl, int placeHolder, ImageView imageView) {
        Context context = imageView == null ? null : imageView.getContext();
        if(!Util.allowLoad(context)){
            return;
        }
        // The thumbnail request is built but not started here; passing it to thumbnail() below
        // runs it alongside the main load. Its result is shown until the full image is ready, and
        // its placeholder covers the time before either request finishes.
        DrawableRequestBuilder<GlideUrl> thumbnailRequest = Glide
                .with(context)
                .load(Utils.INSTANCE.imgUrlAddReferer(thumbUrl))
                .placeholder(placeHolder);

        // If the full image arrives first, the thumbnail result is not shown at all.
        Glide.with(context)
                .load(Utils.INSTANCE.imgUrlAddReferer(url))
                .thumbnail(thumbnailRequest)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Shared by displayRoundImage with a placeholder. GlideRoundTransform receives roundPixel as
     * the corner radius argument.
     */
    private void loadRound(String url, int holder, ImageView imageView, float roundPixel) {
        Context context = imageView == null ? null : imageView.getContext();
        if(!Util.allowLoad(context)){
            return;
        }
        Glide.with(context)
                .load(Utils.INSTANCE.imgUrlAddReferer(url))
                .dontAnimate()
                .transform(new GlideRoundTransform(context, roundPixel))
                .placeholder(holder)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * The raw RequestListener gets Glide's callbacks directly, and its return values decide
     * whether Glide still sets the resource or error on the view.
     */
    @Override
    public void loadRound(String url, RequestListener listener, ImageView imageView, float roundPixel) {
        Context context = imageView == null ? null : imageView.getContext();
        if(!Util.allowLoad(context)){
            return;
        }
        Glide.with(context)
                .load(Utils.INSTANCE.imgUrlAddReferer(url))
                .dontAnimate()
                .transform(new GlideRoundTransform(context, roundPixel))
                .listener(listener)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * Used by displayRoundImage without a placeholder; otherwise the same request as the helper
     * above.
     */
    private void loadRound(String url, ImageView imageView, float roundPixel) {
        Context context = imageView == null ? null : imageView.getContext();
        if(!Util.allowLoad(context)){
            return;
        }
        Glide.with(context)
                .load(Utils.INSTANCE.imgUrlAddReferer(url))
                .dontAnimate()
                .transform(new GlideRoundTransform(context, roundPixel))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * asGif makes Glide decode the data as an animated GIF. If the downloaded data is not a GIF,
     * the request fails and the view keeps defaultImg.
     */
    private void loadGif(String url, int defaultImg, ImageView petitionPic) {
        Context context = petitionPic == null ? null : petitionPic.getContext();
        if(!Util.allowLoad(context)){
            return;
        }
        Glide.with(context)
                .load(Utils.INSTANCE.imgUrlAddReferer(url))
                .asGif()
                .dontAnimate()
                .placeholder(defaultImg)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(petitionPic);
    }


    /**
     * BlurTransformation first scales the bitmap down by sampling and then blurs it with
     * blurRadius. For example, with sampling 4, a 400×400 image is blurred as 100×100, which is
     * cheaper but coarser.
     */
    @Override
    public void displayImageBlur(String imgUrl, ImageView backgroundImg, int blurRadius, int sampling) {
        Context context = backgroundImg == null ? null : backgroundImg.getContext();
        if(!Util.allowLoad(context)){
            return;
        }
        Glide.with(context)
                .load(Utils.INSTANCE.imgUrlAddReferer(imgUrl))
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(new BlurTransformation(context, blurRadius, sampling))
                .into(backgroundImg);
    }

    /**
     * 加载gif并带有状态
     * @param imgUrl
     * @param imageView
     * @param loadStatusListener
     */
    @Override
    public void displayGifImage(String imgUrl, ImageView imageView, final ImageLoadStatusListener loadStatusListener) {
        // A refused context is reported as onLoadFinished(false), so the caller always receives
        // exactly one result.
        Context context = imageView == null ? null : imageView.getContext();
        if(!Util.allowLoad(context)){
            if(loadStatusListener != null){
                loadStatusListener.onLoadFinished(false);
            }
            return;
        }
        Glide.with(context)
                .load(Utils.INSTANCE.imgUrlAddReferer(imgUrl))
                .asGif()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<GlideUrl, GifDrawable>() {
                    @Override
                    public boolean onException(Exception e, GlideUrl model, Target<GifDrawable> target, boolean isFirstResource) {
                        if(loadStatusListener != null){
                            loadStatusListener.onLoadFinished(false);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, GlideUrl model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if(loadStatusListener != null){
                            loadStatusListener.onLoadFinished(true);
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * 获取图片Drawable方法
     * @param imgUrl
     * @param context
     * @param loadListener
     */
    @Override
    public void loadImageDrawable(String imgUrl, Context context, final ImageLoadListener<Drawable> loadListener) {
        // With no view involved, the context is given by the caller. A refusal is turned into an
        // IllegalArgumentException passed to onLoadFailure, synchronously, before any request
        // exists.
        if(!Util.allowLoad(context)){
            if(loadListener != null){
                loadListener.onLoadFailure(new IllegalArgumentException("Context not available"));
            }
            return;
        }
        Glide.with(context)
                .load(Utils.INSTANCE.imgUrlAddReferer(imgUrl))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(final GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        if(loadListener != null){
                            loadListener.onLoadSuccess(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if(loadListener != null){
                            loadListener.onLoadFailure(e);
                        }
                    }
                });
    }

    /**
     * 加载图片Bitmap方法
     * @param imgUrl
     * @param context
     * @param loadListener
     */
    @Override
    public void loadImageBitmap(String imgUrl, Context context, final ImageLoadListener<Bitmap> loadListener) {
        // Same flow as loadImageDrawable, with the same synchronous failure on a refused context.
        if(!Util.allowLoad(context)){
            if(loadListener != null){
                loadListener.onLoadFailure(new IllegalArgumentException("Context not available"));
            }
            return;
        }
        Glide.with(context)
                .load(Utils.INSTANCE.imgUrlAddReferer(imgUrl))
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if(loadListener != null){
                            loadListener.onLoadSuccess(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if(loadListener != null){
                            loadListener.onLoadFailure(e);
                        }
                    }
                });
    }


}
