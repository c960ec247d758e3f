/*
 * Loads typefaces through a font provider query and caches each created Typeface under a key
 * string supplied by the caller. loadFont first checks the cache and then queries FontProvider. It
 * turns the provider status and the per-file status into a result code, and only when that code is
 * 0 does it build a Typeface, caching it before returning. The static state also includes a lock,
 * a KeyLock and an executor with at most one thread, all shared by every caller.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Trace;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class FontLoader {
    /**
     * Shared by every loadFont call. Only successful typefaces are put here, so failures are never
     * cached.
     */
    public static final LruCache typefaceCache;

    public static final KeyLock requestCache;
    public static final ThreadPoolExecutor fontExecutor;
    public static final Object lock;

    static {
        lock = new Object();
        requestCache = new KeyLock(0);

        typefaceCache = new LruCache(16);

        NamedThreadFactory2 threadFactory = new NamedThreadFactory2(2);
        LinkedBlockingDeque workQueue = new LinkedBlockingDeque();
        // Core size 0, max size 1 and an unbounded deque mean at most one worker runs tasks in
        // queue order. That worker exits after 10 seconds idle.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS, workQueue, threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        fontExecutor = threadPoolExecutor;
    }

    /**
     * Joins identifier-dash-i for each request with semicolons, so identifiers a and b with i =
     * 400 give a-400;b-400. The key therefore depends on request order.
     */
    public static String buildCacheKey(int i, List list) {
        StringBuilder sb = new StringBuilder();
        for (int i2 = 0; i2 < list.size(); i2++) {
            sb.append(((FontRequest) list.get(i2)).identifier);
            sb.append("-");
            sb.append(i);
            if (i2 < list.size() - 1) {
                sb.append(";");
            }
        }
        return sb.toString();
    }

    /**
     * Returns either a Typeface or a status code: -1 when the provider package is not found, -2
     * for query status 1, -3 for other query failures or a null typeface, 1 when the first family
     * has no files, or else the first non-zero per-file code.
     */
    public static TypefaceResult loadFont(String str, Context context, List list, int i) {
        FontFamilyResult fontFamilyResult;
        LruCache lruCache = typefaceCache;
        // The finally at the end closes this outer trace section, so every return path ends it,
        // including the cache hit.
        ResultHelper.beginSection("getFontSync");
        try {
            Typeface typeface = (Typeface) lruCache.get(str);
            if (typeface != null) {
                return new TypefaceResult(typeface);
            }
            int i2 = -3;
            try {
                fontFamilyResult = FontProvider.query(context, list);
            } catch (PackageManager.NameNotFoundException e) {
                return new TypefaceResult(-1);
            }
            List list2 = fontFamilyResult.families;
            int i3 = fontFamilyResult.statusCode;
            if (i3 != 0) {
                if (i3 == 1) {
                    i2 = -2;
                } else {
                    i2 = -3;
                }
            } else {
                // Only the first family's files are checked, and a query status of 0 requires at
                // least one family in the list.
                FontFileInfo[] fontFileInfoArr = (FontFileInfo[]) list2.get(0);
                if (fontFileInfoArr == null || fontFileInfoArr.length == 0) {
                    i2 = 1;
                } else {
                    // The first non-zero result decides; negative results become -3
                    for (FontFileInfo fontFileInfo : fontFileInfoArr) {
                        // File codes [0, 3] give 3, [0, -5] give -3, and all zeros leave 0 so
                        // loading continues.
                        i2 = fontFileInfo.resultCode;
                        if (i2 != 0) {
                            if (i2 < 0) {
                                i2 = -3;
                            }
                            break;
                        }
                    }
                }
            }
            if (i2 != 0) {
                return new TypefaceResult(i2);
            }
            Typeface createFromFontInfoWithFallback;
            // With several families on API 29 or later, all of them are combined with fallback;
            // otherwise only the first family is used.
            if (list2.size() > 1 && Build.VERSION.SDK_INT >= 29) {
                ResultHelper.beginSection("TypefaceCompat.createFromFontInfoWithFallback");
                try {
                    createFromFontInfoWithFallback = TypefaceCompat.IMPL.createFromFontInfoWithFallback(context, list2, i);
                } finally {
                    // Each inner section is closed in its own finally so the outer section stays
                    // balanced even if creation throws.
                    Trace.endSection();
                }
            } else {
                FontFileInfo[] fontFileInfos = (FontFileInfo[]) list2.get(0);
                ResultHelper.beginSection("TypefaceCompat.createFromFontInfo");
                try {
                    createFromFontInfoWithFallback = TypefaceCompat.IMPL.createFromFontInfo(context, fontFileInfos, i);
                } finally {
                    Trace.endSection();
                }
            }
            if (createFromFontInfoWithFallback == null) {
                return new TypefaceResult(-3);
            }
            // The typeface is cached only when it is non-null, so a failed load is retried on the
            // next call with the same key.
            lruCache.put(str, createFromFontInfoWithFallback);
            return new TypefaceResult(createFromFontInfoWithFallback);
        } finally {
            Trace.endSection();
        }
    }
}
