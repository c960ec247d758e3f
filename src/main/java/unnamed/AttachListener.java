/*
 * When the tracked fragment's view attaches to a window, this moves the fragment's state tracker
 * to its expected state. It then completes all pending effects for the view's parent container,
 * which is looked up with the owner's manager.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public final class AttachListener implements View.OnAttachStateChangeListener {
   public final InflaterFactory owner;
   public final FragmentStateTracker holder;

   public AttachListener(InflaterFactory owner, FragmentStateTracker holder) {
      this.owner = owner;
      this.holder = holder;
   }

   @Override
   public final void onViewAttachedToWindow(View v) {
      FragmentStateTracker holder = this.holder;
      FragmentRecord fragment = holder.fragment;
      holder.moveToExpectedState();
      // Effects are looked up only after moveToExpectedState has run. The parent is read from
      // fragment.view when the attach happens.
      EffectsController.forContainer((ViewGroup)fragment.view.getParent(), this.owner.manager).completeAll();
   }

   @Override
   public final void onViewDetachedFromWindow(View v) {
   }
}
