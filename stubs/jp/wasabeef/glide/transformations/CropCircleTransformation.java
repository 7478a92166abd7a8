// Stand-in for glide-transformations (jp.wasabeef.glide.transformations): crops a bitmap to a centred circle (Glide 3).
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CropCircleTransformation extends BitmapTransformation {
    public CropCircleTransformation(Context context) { super(context); }

    /**
     * Always allocates a new bitmap; the library first asks the pool for a size-by-size one.
     */
    @Override protected Bitmap transform(BitmapPool pool, Bitmap src, int outWidth, int outHeight) {
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        m.setTranslate(-(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f);
        shader.setLocalMatrix(m);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float r = size / 2f;
        new Canvas(out).drawCircle(r, r, r, paint);
        return out;
    }

    @Override public String getId() { return "CropCircleTransformation"; }
}
