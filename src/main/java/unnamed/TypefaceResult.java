/*
 * Holds either a given Typeface with style 0, or a null typeface with an integer font style,
 * depending on which constructor is used.
 */
package unnamed;

import android.graphics.Typeface;

public final class TypefaceResult {
   public final Typeface typeface;
   public final int fontStyle;

   public TypefaceResult(Typeface typeface) {
      this.typeface = typeface;
      this.fontStyle = 0;
   }

   public TypefaceResult(int fontStyle) {
      this.typeface = null;
      this.fontStyle = fontStyle;
   }
}
