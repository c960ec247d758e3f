/*
 * Applies a bitmap Transformation to a GIF. It runs the transformation on the GIF's first frame
 * and gives both the transformation and the transformed frame to the frame loader. The GIF
 * resource object itself is returned unchanged. Cache key, equality and hash all come from the
 * wrapped transformation.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.security.MessageDigest;

public final class GifDrawableTransformation implements Transformation {
    public final Transformation wrapped;

    public GifDrawableTransformation(Transformation transformation) {
        Preconditions.checkNotNull(transformation, "Argument must not be null");
        this.wrapped = transformation;
    }

    @Override
    public final Resource transform(Context context, Resource resource, int i, int i2) {
        GifState gifState = (GifState) resource.get();
        BitmapPool bitmapPool = com.bumptech.glide.Glide.get(context).bitmapPool;
        Bitmap firstFrame = ((FrameLoader) gifState.state.frameLoader).firstFrame;
        // The first frame is wrapped in a BitmapResource tied to Glide's bitmap pool, so it can be
        // passed to the bitmap transformation.
        BitmapResource bitmapResource = new BitmapResource(bitmapPool, firstFrame);
        Transformation transformation = this.wrapped;
        Resource transform = transformation.transform(context, bitmapResource, i, i2);
        // The temporary wrapper is recycled only when the transformation returned a different
        // resource; when it returned the same wrapper, that wrapper still holds the result read
        // below.
        if (bitmapResource != transform) {
            bitmapResource.recycle();
        }
        Bitmap bitmap = (Bitmap) transform.get();
        ((FrameLoader) gifState.state.frameLoader).setFrameTransformation(transformation, bitmap);
        // The same resource goes back to the caller; the transformed frame now lives in the frame
        // loader.
        return resource;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        this.wrapped.updateDiskCacheKey(messageDigest);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof GifDrawableTransformation) {
            return this.wrapped.equals(((GifDrawableTransformation) obj).wrapped);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.wrapped.hashCode();
    }
}
