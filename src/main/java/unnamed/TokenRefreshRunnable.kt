package unnamed

import android.util.Log
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.quarerix.app.TVPlayerActivity

/**
 * Tag 2: posted 30 s before the stream URL's exp. The channel is resolved again (by its web
 * address, whose last part is [slug]); a new URL is pre-buffered and swapped in.
 */
class TokenRefreshRunnable(val activity: TVPlayerActivity, val slug: String, val url: String, val type: Int) : Runnable {
    override fun run() {
        Log.d("TokenRefresh", "TV: refrescando token, slug=$slug")
        activity.lifecycleScope.launch {
            val web = activity.currentChannel?.web ?: ""
            val newUrl = withContext(Dispatchers.IO) { TVPlayerActivity.resolveStreamUrl(activity, web) }.firstOrNull()?.url
            if (newUrl != null && newUrl != url) TVPlayerActivity.preBufferAndSwap(activity, newUrl)
        }
    }
}
