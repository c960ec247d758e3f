/*
 * Sets a scroll view's frame content velocity and ignores the LinkageError thrown when the library
 * lacks that method.
 */
package unnamed;

import androidx.core.widget.NestedScrollView;

public abstract class ScrollVelocityHelper {
   public static void setFrameVelocity(NestedScrollView view, float velocity) {
      try {
         view.setFrameContentVelocity(velocity);
      } catch (LinkageError ignored) {
         ;
      }

   }
}
