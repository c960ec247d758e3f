/*
 * Loops over the host's loadingMessages, fading the text out, swapping in the next message and
 * fading it back in, until the scope's Job is inactive.
 */
package unnamed

import android.animation.ObjectAnimator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import android.widget.TextView

// Cycles the host's loading messages on the text view with fade animations until the scope's job is no longer active.

class TextFadeAnimator(
    val host: VodGroupsFragment,
    val textView: TextView
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        var i = 0
        while (true) {
            // A scope with no Job never breaks the loop here.
            val job = scope.coroutineContext[Job]
            if (job != null && !job.isActive) {
                break
            }

            // The index wraps around: with 3 messages, i = 4 shows entry 1.
            val message: String = host.loadingMessages[i % host.loadingMessages.size] as String

            val animator =
                ObjectAnimator.ofFloat(textView, "alpha", 1f, 0f)
            animator.duration = 300L
            animator.start()
            // The 300 ms wait matches the fade-out, so the text changes while it is invisible.
            delay(300L)
            textView.text = message

            val animator2 =
                ObjectAnimator.ofFloat(textView, "alpha", 0f, 1f)
            animator2.duration = 400L
            animator2.start()
            delay(2200L)

            i++
        }
    }
}
