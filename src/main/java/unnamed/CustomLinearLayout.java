/*
 * A LinearLayout that reports no overlapping rendering, which lets the platform draw it with alpha
 * without an offscreen layer. Its layout and drawable-state hooks are sealed as plain
 * pass-throughs.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class CustomLinearLayout extends LinearLayout {
   public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @Override
   public final boolean hasOverlappingRendering() {
      return false;
   }

   @Override
   public final void onLayout(boolean changed, int l, int t, int r, int b) {
      super.onLayout(changed, l, t, r, b);
   }

   @Override
   public final void drawableStateChanged() {
      super.drawableStateChanged();
   }

   @Override
   public final boolean verifyDrawable(Drawable who) {
      // Also treats a null drawable as its own, on top of what the superclass accepts.
      return super.verifyDrawable(who) || who == null;
   }
}
