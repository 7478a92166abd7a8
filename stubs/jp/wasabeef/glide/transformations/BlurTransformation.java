// Stand-in for glide-transformations (jp.wasabeef.glide.transformations): scales a bitmap down by sampling and
// box-blurs it with the given radius (Glide 3).
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {
    private final int radius, sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        super(context);
        this.radius = radius;
        this.sampling = Math.max(1, sampling);
    }

    /**
     * Box-blurs rows then columns into a new bitmap and never touches the pool; the library takes
     * its bitmap from the pool and blurs with RenderScript or a stack blur.
     */
    @Override protected Bitmap transform(BitmapPool pool, Bitmap src, int outWidth, int outHeight) {
        int w = Math.max(1, src.getWidth() / sampling), h = Math.max(1, src.getHeight() / sampling);
        Bitmap out = Bitmap.createScaledBitmap(src, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] px = new int[w * h], tmp = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        pass(px, tmp, w, h, 1, w);
        pass(tmp, px, h, w, w, 1);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each pixel with its neighbours within radius along lines of len pixels. */
    private void pass(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++, n++) {
                    int c = in[base + k * step];
                    a += c >>> 24; r += (c >> 16) & 255; g += (c >> 8) & 255; b += c & 255;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }

    @Override public String getId() { return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")"; }
}
