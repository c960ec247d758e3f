/*
 * Redirects focus out of a grid list. focusSearch steps in on an UP move only when the grid is
 * scrolled to its very top and the focused item sits in the first row. It then returns the
 * focusable, visible candidate in focusOutUpTargets whose horizontal screen center is nearest the
 * focused item's center, or else focusOutUpTarget. onKeyUp separately handles DPAD_UP while the
 * grid is scrolled down by pulling focus onto the RecyclerView itself. Both targets come from the
 * setters; with neither set, every focus search uses the default RecyclerView logic.
 */
package org.quarerix.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * A RecyclerView that, when the user navigates UP out of the first grid row,
 * moves focus to the horizontally closest visible target from
 * focusOutUpTargets, or else to focusOutUpTarget.
 */
public final class FocusAwareRecyclerView extends RecyclerView {

    /**
     * Starts as an empty list so the isEmpty checks in focusSearch work before any setter runs;
     * setFocusOutUpTargets stores the caller's list reference.
     */
    public List focusOutUpTargets = CollectionsKt.emptyList();

    public View focusOutUpTarget;

    public FocusAwareRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public final View focusSearch(View focused, int direction) {
        if (direction == View.FOCUS_UP && (this.focusOutUpTarget != null || !this.focusOutUpTargets.isEmpty())) {
            int childAdapterPosition = getChildAdapterPosition(focused);
            LayoutManager layoutManager = getLayoutManager();
            GridLayoutManager grid = layoutManager instanceof GridLayoutManager ? (GridLayoutManager) layoutManager : null;
            // A layout manager other than GridLayoutManager, or a -1 adapter position, skips the
            // redirect and falls through to the default search.
            if (grid != null && childAdapterPosition != -1) {
                int firstVisibleItemPosition = grid.findFirstVisibleItemPosition();
                int spanCount = grid.getSpanCount();
                // The first row is found by adapter position: with spanCount 4, positions 0 to 3
                // qualify and position 5 does not. This only applies when item 0 is visible.
                if (firstVisibleItemPosition == 0 && childAdapterPosition < spanCount) {
                    View closest = null;
                    if (!this.focusOutUpTargets.isEmpty()) {
                        int[] location = new int[2];
                        focused.getLocationOnScreen(location);
                        // Worked example: a focused view at screen x 100 with width 200 has a
                        // center of 200.
                        int centerX = location[0] + (focused.getWidth() / 2);
                        int bestDistance = Integer.MAX_VALUE;
                        for (View candidate : (List<View>) this.focusOutUpTargets) {
                            if (candidate.isFocusable() && candidate.getVisibility() == View.VISIBLE) {
                                candidate.getLocationOnScreen(location);
                                // Distance between horizontal centers; a candidate at x 150 and
                                // width 60 has center 180, so it is 20 from a focused center of
                                // 200.
                                int abs = Math.abs((candidate.getWidth() / 2) + location[0] - centerX);
                                // The comparison is strict, so when two candidates tie, the one
                                // earlier in the list wins.
                                if (abs < bestDistance) {
                                    bestDistance = abs;
                                    closest = candidate;
                                }
                            }
                        }
                    }

                    if (closest != null) {
                        return closest;
                    }

                    // Reached when no candidate in the list is focusable and visible. The result
                    // is then the single fallback, which may be null, and the default search is
                    // not tried.
                    return this.focusOutUpTarget;
                }
            }
        }
        return super.focusSearch(focused, direction);
    }

    public final View getFocusOutUpTarget() {
        return this.focusOutUpTarget;
    }

    public final List<View> getFocusOutUpTargets() {
        return this.focusOutUpTargets;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            LayoutManager layoutManager = getLayoutManager();
            GridLayoutManager grid = layoutManager instanceof GridLayoutManager ? (GridLayoutManager) layoutManager : null;
            // findFirstVisibleItemPosition is -1 for an empty grid and 0 at the top, so only a
            // scrolled grid takes this branch.
            if (grid != null && grid.findFirstVisibleItemPosition() > 0) {
                // Moves focus onto the RecyclerView itself and consumes the key, so the super
                // handler does not see it.
                requestFocus();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    public final void setFocusOutUpTarget(View view) {
        this.focusOutUpTarget = view;
    }

    public final void setFocusOutUpTargets(List<? extends View> list) {
        this.focusOutUpTargets = list;
    }
}
