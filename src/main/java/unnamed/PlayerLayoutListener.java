/*
 * Logs the player view's new and old size, along with its new edges, at error level under
 * DEBUG_PLAYER whenever a layout pass moves any edge.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import org.quarerix.app.TVPlayerActivity;

public final class PlayerLayoutListener implements View.OnLayoutChangeListener {
    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int i = TVPlayerActivity.defaultFlags;
        // Returns early when all four edges are unchanged, so repeated layout passes with the same
        // bounds produce no log line.
        if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("playerView Layout Changed: New(");
        // Width is right minus left. For example, left 100 and right 1380 gives 1280. Height on
        // the next lines is computed the same way.
        sb.append(right - left);
        sb.append("");
        sb.append(bottom - top);
        sb.append(") Old(");
        int i2 = oldRight - oldLeft;
        sb.append(i2);
        sb.append("");
        int i3 = oldBottom - oldTop;
        sb.append(i3);
        sb.append(") at position [L:");
        sb.append(left);
        sb.append("");
        sb.append(top);
        sb.append("");
        sb.append(right);
        sb.append("");
        sb.append(bottom);
        sb.append("]");
        Log.e("DEBUG_PLAYER", sb.toString());
    }
}
