/*
 * Runs one of two coroutine bodies chosen by caseIndex. Each resolves the options off the main
 * thread, writes the first option into the activity's pending fields and calls
 * tryStartPendingPlayback. Case 0 lets exceptions propagate and passes true to resetPlaybackState
 * when no options come back. Case 1 passes false and sends any failure through the same isDmax or
 * fallback branches as an empty result.
 */
package unnamed

import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.quarerix.app.TVPlayerActivity
import org.quarerix.app.models.StreamOption

/**
 * Resolves the stream options for [url] on the IO dispatcher and hands the first option to
 * [activity] for playback. Without options, a DMAX stream resets the playback state and any
 * other stream falls back to [fallbackUrl]. Case 1 also catches and logs resolution errors.
 */
class StreamResolveJob(
    val caseIndex: Int,
    val activity: TVPlayerActivity,
    val url: String,
    val isDmax: Boolean,
    val fallbackUrl: String
) {
    suspend operator fun invoke(): Any? {
        when (caseIndex) {
            0 -> {
                // Only resolveStreamUrl runs on Dispatchers.IO; once withContext returns, the
                // activity fields below are written back on the caller's dispatcher.
                val options: List<StreamOption> = withContext(Dispatchers.IO) { TVPlayerActivity.resolveStreamUrl(activity, url) }
                Log.d("DEBUG_DMAX", "resolveStreamUrl returned ${options.size} options, isDmax=$isDmax")
                if (options.isNotEmpty()) {
                    activity.streamOptions = options
                    // Index 0 matches options[0], so the active selection and the pending url and
                    // format describe the same option.
                    activity.activeOptionIndex = 0
                    activity.pendingUrl = options[0].url
                    activity.pendingFormat = options[0].format
                    // isUrlReady is already true when tryStartPendingPlayback is called, after
                    // pendingUrl and pendingFormat have been set.
                    activity.isUrlReady = true
                    activity.tryStartPendingPlayback()
                } else {
                    if (isDmax) {
                        // Case 0 passes true here, while case 1 passes false on both its
                        // empty-result and error paths.
                        TVPlayerActivity.resetPlaybackState(activity, true)
                    } else {
                        // The fallback sets only pendingUrl, so pendingFormat keeps whatever value
                        // it already had.
                        activity.pendingUrl = fallbackUrl
                        activity.isUrlReady = true
                        activity.tryStartPendingPlayback()
                    }
                }
                return Unit
            }

            else -> {
                try {
                    val options: List<StreamOption> = withContext(Dispatchers.IO) { TVPlayerActivity.resolveStreamUrl(activity, url) }
                    if (options.isNotEmpty()) {
                        activity.streamOptions = options
                        activity.activeOptionIndex = 0
                        activity.pendingUrl = options[0].url
                        activity.pendingFormat = options[0].format
                        activity.isUrlReady = true
                        activity.tryStartPendingPlayback()
                        return Unit
                    }
                    if (isDmax) {
                        TVPlayerActivity.resetPlaybackState(activity, false)
                        return Unit
                    }
                    activity.pendingUrl = fallbackUrl
                    activity.isUrlReady = true
                    activity.tryStartPendingPlayback()
                    return Unit
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // This catch also covers exceptions thrown by tryStartPendingPlayback after a
                    // successful resolve, which then retry through the fallback or reset.
                    Log.e("TV_PLAYER", "Error resolving dynamic stream: " + e.message)
                    if (isDmax) {
                        TVPlayerActivity.resetPlaybackState(activity, false)
                    } else {
                        activity.pendingUrl = fallbackUrl
                        activity.isUrlReady = true
                        activity.tryStartPendingPlayback()
                    }
                }
                return Unit
            }
        }
    }
}
