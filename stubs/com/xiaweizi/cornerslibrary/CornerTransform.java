// Stand-in for the xiaweizi CornersLibrary Glide transformation (library not served): rounds the
// corners of the loaded bitmap by the radius in its CornersProperty. It is a Glide 3
// BitmapTransformation because the app hands it to Glide's bitmapTransform.
package com.xiaweizi.cornerslibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CornerTransform extends BitmapTransformation {

    private final CornersProperty property;

    public CornerTransform(Context context, CornersProperty property) {
        super(context);
        this.property = property;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            result.eraseColor(Color.TRANSPARENT);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = property.getCornerRadius();
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        return "com.xiaweizi.cornerslibrary.CornerTransform:" + property.getCornerRadius();
    }
}
