/*
 * Configures Glide as it builds its shared instance: fetched image files go to a disk cache in the
 * app's internal cache directory, and decoded images go to an in-memory LRU cache, each capped in
 * bytes.
 */
package org.quarerix.app;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class QuarerixGlideModule extends AppGlideModule {
    @Override
public final void applyOptions(Context context, GlideBuilder builder) {
        context.getClass();
        // 75 MB de caché en disco y 20 MB en memoria
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 75L * 1024 * 1024));
// 10 * 1024 * 1024 * 2 = 20,971,520 bytes, which fits in int arithmetic; the disk size uses a long
// literal instead.
builder.setMemoryCache(new LruResourceCache(10 * 1024 * 1024 * 2));
}
}
