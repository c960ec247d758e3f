/*
 * Runnable that moves keyboard focus within FavoritesEditActivity's RecyclerView, relative to a
 * stored position. The mode picks the neighbour before it, the one after it, or the position
 * itself clamped to the list end. The view is looked up through the layout manager, so a missing
 * manager or a position with no laid-out view leaves focus unchanged.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.quarerix.app.FavoritesEditActivity;

public final class FocusMoveRunnable implements Runnable {
   // 0 focuses the item before position, 1 the item after it, anything else the item at position
   // (or the last one if position is past the end).
   public final int mode;
   public final int position;
   public final FavoritesEditActivity activity;

   @Override
   public final void run() {
      switch (mode) {
         case 0: {
            RecyclerView recyclerView = activity.recyclerView;
            if (recyclerView == null) {
               // The Kotlin helper always throws, so the throw null after it only satisfies the
               // compiler's flow analysis.
               kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
               throw null;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // findViewByPosition returns null for positions that are out of range or not laid out,
            // including -1 when position is 0.
            View ungPos = layoutManager != null ? layoutManager.findViewByPosition(position - 1) : null;
            if (ungPos != null) {
               ungPos.requestFocus();
            }
            return;
         }
         case 1: {
            RecyclerView recyclerView = activity.recyclerView;
            if (recyclerView == null) {
               kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
               throw null;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            View nextPos = layoutManager != null ? layoutManager.findViewByPosition(position + 1) : null;
            if (nextPos != null) {
               nextPos.requestFocus();
            }
            return;
         }
         default: {
            int focusPos = position;
            // A position at or past the list end steps back one, so with size 3 and position 3 the
            // item at 2 gets focus.
            if (focusPos >= activity.channels.size()) {
               focusPos--;
            }
            // An empty list turns position 0 into -1, so nothing is focused.
            if (focusPos >= 0) {
               RecyclerView recyclerView = activity.recyclerView;
               if (recyclerView == null) {
                  kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                  throw null;
               }

               RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
               View focusView = layoutManager != null ? layoutManager.findViewByPosition(focusPos) : null;
               if (focusView != null) {
                  focusView.requestFocus();
               }
            }
            return;
         }
      }
   }

   public FocusMoveRunnable(FavoritesEditActivity activity, int position, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.position = position;
   }

   /**
    * Mode 2 reaches the default branch, which focuses position itself.
    */
   public FocusMoveRunnable(int position, FavoritesEditActivity activity) {
      this.mode = 2;
      this.position = position;
      this.activity = activity;
   }
}
