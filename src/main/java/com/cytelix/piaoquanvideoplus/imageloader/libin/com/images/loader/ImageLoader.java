package com.cytelix.piaoquanvideoplus.imageloader.libin.com.images.loader;

/** The name some screens use for the app's image loader (init, with(context).url(..).into(view)). */
public class ImageLoader extends com.cytelix.piaoquanvideoplus.imageloader.ImageLoader {
    /**
     * Private: this name is reached only through the parent's static init and with().
     */
    private ImageLoader() {
    }
}
