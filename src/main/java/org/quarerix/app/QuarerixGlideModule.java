package org.quarerix.app;

import android.content.Context;

import unnamed.CoroutineUtils;
import unnamed.DiskCacheFactory;
import unnamed.GlideBuilder;
import unnamed.MemoryCache;

public final class QuarerixGlideModule extends CoroutineUtils {
    @Override
public final void c(Context context, GlideBuilder builder) {
        context.getClass();
        // 75 MB de caché en disco y 20 MB en memoria
        builder.i = new DiskCacheFactory(context, 75L * 1024 * 1024);
// 10 × 1024 × 1024 × 2 = 20,971,520 bytes, which is the 20 MB memory cache.
builder.f = new MemoryCache(10 * 1024 * 1024 * 2);
}
}
