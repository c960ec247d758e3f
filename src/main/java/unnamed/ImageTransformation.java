/*
 * Center-crops a bitmap. It scales the source uniformly until it covers the target size, centers
 * it and draws it into a pooled bitmap of exactly that size. Every ImageTransformation equals
 * every other one and all share the cache key from ID_BYTES.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.security.MessageDigest;

public final class ImageTransformation extends BitmapTransformation {
    public static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.CenterCrop".getBytes(Charsets.CHARSET);

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public final Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int i, int i2) {
        Paint paint = TransformationUtils.PAINT;
        // When the source already has the target size, it is returned as is and no pooled bitmap
        // is taken.
        if (bitmap.getWidth() == i && bitmap.getHeight() == i2) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        float dx = 0.0f;
        float scale;
        float dy;
        // Comparing cross products avoids division. A relatively wider source is scaled to match
        // the target height, and the excess width is split evenly on both sides. E.g. 200x100 into
        // 100x100: 20000 > 10000, so scale = 1.0 and dx = (100 - 200) * 0.5 = -50.
        if (bitmap.getWidth() * i2 > bitmap.getHeight() * i) {
            scale = ((float) i2) / ((float) bitmap.getHeight());
            dx = (((float) i) - (((float) bitmap.getWidth()) * scale)) * 0.5f;
            dy = 0.0f;
        } else {
            scale = ((float) i) / ((float) bitmap.getWidth());
            dy = (((float) i2) - (((float) bitmap.getHeight()) * scale)) * 0.5f;
        }
        matrix.setScale(scale, scale);
        // Offsets are rounded by adding 0.5 and casting to int, which truncates toward zero, so a
        // dx of -50 becomes -49.
        matrix.postTranslate((float) ((int) (dx + 0.5f)), (float) ((int) (dy + 0.5f)));
        // A source with a null config gets an ARGB_8888 target.
        Bitmap bitmap2 = bitmapPool.get(i, i2, bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888);
        bitmap2.setHasAlpha(bitmap.hasAlpha());
        TransformationUtils.applyMatrix(bitmap, bitmap2, matrix);
        return bitmap2;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof ImageTransformation;
    }

    @Override
    public final int hashCode() {
        return -599754482;
    }
}
