/*
 * A task posted for the TV player screen. Tag 0 chooses a focus target when the overlay is shown,
 * forces it focusable, requests focus for it and then calls onOverlayFocusApplied; any other tag
 * hides the overlay. Every choice and each view's state is logged under TV_FOCUS.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import org.quarerix.app.TVPlayerActivity;

public final class OverlayFocusTask implements Runnable {
    public final int switchingY;
    public final TVPlayerActivity switchingX;

    public OverlayFocusTask(TVPlayerActivity tvPlayerActivity, int i) {
        this.switchingY = i;
        this.switchingX = tvPlayerActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        final int i = this.switchingY;
        final TVPlayerActivity tVPlayerActivity = this.switchingX;
        switch (i) {
            case 0: {
                View lastFocused = tVPlayerActivity.lastFocusedView;
                View viewToFocus;
                // Prefer the last focused view, then the play/pause button, then the emission button.
                select: {
                    View current;
                    // Visibility 0 is View.VISIBLE. A last focused view that is hidden or not
                    // focusable falls through to the buttons below.
                    if (lastFocused != null && lastFocused.isFocusable() && (current = tVPlayerActivity.lastFocusedView) != null && current.getVisibility() == 0) {
                        Log.d("TV_FOCUS", "showOverlay: usando lastFocusedView");
                        viewToFocus = tVPlayerActivity.lastFocusedView;
                    } else {
                        View view2 = tVPlayerActivity.btnPlayPause;
                        if (view2 == null) {
                            // btnPlayPause is a late-initialized property. If it was never
                            // assigned, this throws UninitializedPropertyAccessException, and the
                            // task ends without focusing anything or calling
                            // onOverlayFocusApplied.
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
                            throw null;
                        }
                        // visible is used only in the log lines. On the play/pause path it repeats
                        // a visibility check that has already passed, so it logs true.
                        boolean visible = false;
                        if (view2.getVisibility() == 0) {
                            View view3 = tVPlayerActivity.btnPlayPause;
                            if (view3 == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
                                throw null;
                            }
                            if (view3.isFocusable()) {
                                View view4 = tVPlayerActivity.btnPlayPause;
                                if (view4 == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
                                    throw null;
                                }
                                if (view4.getVisibility() == 0) {
                                    visible = true;
                                }
                                View view5 = tVPlayerActivity.btnPlayPause;
                                if (view5 == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
                                    throw null;
                                }
                                Log.d("TV_FOCUS", "showOverlay: enfocando btnPlayPause (visible=" + visible + ", focusable=" + view5.isFocusable() + ")");
                                viewToFocus = tVPlayerActivity.btnPlayPause;
                                if (viewToFocus == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
                                    throw null;
                                }
                                // Leaves the labeled block with play/pause chosen, skipping the
                                // emission fallback.
                                break select;
                            }
                        }
                        // Reached when play/pause is hidden or not focusable. Emission is chosen
                        // without any check of its own visibility or focusability; both are only
                        // logged.
                        View view6 = tVPlayerActivity.btnEmission;
                        if (view6 == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("btnEmission");
                            throw null;
                        }
                        // visible is still false on this path, so it ends up reflecting only
                        // emission's visibility.
                        if (view6.getVisibility() == 0) {
                            visible = true;
                        }
                        View view7 = tVPlayerActivity.btnEmission;
                        if (view7 == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("btnEmission");
                            throw null;
                        }
                        Log.d("TV_FOCUS", "showOverlay: enfocando btnEmission (visible=" + visible + ", focusable=" + view7.isFocusable() + ")");
                        viewToFocus = tVPlayerActivity.btnEmission;
                        if (viewToFocus == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("btnEmission");
                            throw null;
                        }
                    }
                }
                // Logs the target's focusable flag and visibility before they are changed below.
                Boolean isFocusable = viewToFocus != null ? Boolean.valueOf(viewToFocus.isFocusable()) : null;
                Integer visibility = viewToFocus != null ? Integer.valueOf(viewToFocus.getVisibility()) : null;
                Log.d("TV_FOCUS", "showOverlay: viewToFocus=" + viewToFocus + ", isFocusable=" + isFocusable + ", visibility=" + visibility);
                if (viewToFocus != null) {
                    // requestFocus does not take effect on a view that is not focusable, or in
                    // touch mode on one that is not focusable in touch mode, so both flags are set
                    // first. This matters most for the unchecked emission fallback.
                    viewToFocus.setFocusable(true);
                }
                if (viewToFocus != null) {
                    viewToFocus.setFocusableInTouchMode(true);
                }
                if (viewToFocus != null) {
                    viewToFocus.requestFocus();
                }
                // Runs whether or not requestFocus succeeded; its result is ignored.
                tVPlayerActivity.onOverlayFocusApplied();
                return;
            }

            default:
                // Every nonzero tag hides the overlay.
                tVPlayerActivity.hideOverlay();
                return;
        }
    }
}
