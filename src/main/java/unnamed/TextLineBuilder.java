/*
 * Accumulates caption text one character at a time into a styled buffer and turns each finished
 * line into a SpannableString. Italic, underline, foreground and background styles are tracked as
 * open spans by their start offsets in the buffer, with -1 meaning closed. updateStyles and
 * updateColors close and open these spans, and buildLine applies any span still open up to the
 * line end. A newline stores the built line, clears the buffer and restarts open spans at offset
 * 0, so styles carry into the next line, while the oldest lines are dropped from the front.
 */
package unnamed;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;

public final class TextLineBuilder {
  public static final int DEFAULT_FOREGROUND;
  public static final int DEFAULT_BACKGROUND;

  public static final int[] EMPTY_INTS = {};
  /**
   * Seven-entry tables of equal length, filled in the static block.
   */
  public static final int[] SIZE_LEVELS;
  public static final int[] ZERO_FLAGS;
  public static final int[] UNDERLINE_INDEXES;
  public static final int[] BACKGROUND_INDEXES = {0, 1, 2, 3, 4, 3, 4};
  public static final int[] FOREGROUND_COLORS;
  public static final int[] BACKGROUND_COLORS;
  public static final boolean[] ITALIC_FLAGS;

  public final ArrayList lines = new ArrayList<>();
  public final SpannableStringBuilder buffer = new SpannableStringBuilder();

  public int captionMode;
  public int indent;
  public int tabOffset;
  public int alignment;
  public int positionLine;
  public int maxLines;
  public int rollUpLines;
  public boolean colorEnabled;
  public boolean underline;
  public int lineCount;

  /**
   * Buffer offsets where the current style spans began, or -1 when that style is off.
   */
  public int italicStart;
  public int underlineStart;
  public int foregroundStart;
  public int backgroundStart;

  public int textSize;
  public int foregroundColor;
  public int backgroundColor;
  public int backgroundColorValue;
  public boolean italic;

  static {
    // Example: argbColor(0,0,0,0) is opaque black, argbColor(2,2,2,0) is opaque white, and
    // argbColor(0,0,0,3) is fully transparent black.
    DEFAULT_BACKGROUND = argbColor(0, 0, 0, 0);
    DEFAULT_FOREGROUND = argbColor(2, 2, 2, 0);

    int transparentBlack = argbColor(0, 0, 0, 3);
    int defaultBg = DEFAULT_BACKGROUND;

    SIZE_LEVELS = new int[] {3, 3, 3, 3, 3, 3, 1};
    ZERO_FLAGS = new int[] {0, 0, 0, 0, 0, 0, 2};
    UNDERLINE_INDEXES = new int[] {0, 0, 0, 0, 0, 3, 3};
    FOREGROUND_COLORS =
        new int[] {
          DEFAULT_BACKGROUND, transparentBlack, defaultBg, defaultBg, transparentBlack,
          DEFAULT_BACKGROUND, DEFAULT_BACKGROUND
        };
    ITALIC_FLAGS = new boolean[] {false, false, false, true, true, true, false};
    BACKGROUND_COLORS =
        new int[] {
          DEFAULT_BACKGROUND, DEFAULT_BACKGROUND, defaultBg, defaultBg, DEFAULT_BACKGROUND,
          transparentBlack, transparentBlack
        };
  }

  public TextLineBuilder() {
    reset();
  }

  /**
   * Each channel level is split in two: 0 or 1 gives 0, and 2 or 3 gives 255. Opacity 0 or 1 gives
   * alpha 255, 2 gives 127 and 3 gives 0; any other opacity also maps to 255.
   */
  public static int argbColor(int red, int green, int blue, int opacity) {
    NumberParser.checkIndex(red, 4);
    NumberParser.checkIndex(green, 4);
    NumberParser.checkIndex(blue, 4);
    NumberParser.checkIndex(opacity, 4);

    int alpha;
    switch (opacity) {
      case 0:
      case 1:
        alpha = 255;
        break;
      case 2:
        alpha = 127;
        break;
      case 3:
        alpha = 0;
        break;
      default:
        alpha = 255;
        break;
    }

    int r = red > 1 ? 255 : 0;
    int g = green > 1 ? 255 : 0;
    int b = blue > 1 ? 255 : 0;
    return Color.argb(alpha, r, g, b);
  }

  public final void appendChar(char ch) {
    SpannableStringBuilder sb = this.buffer;
    if (ch != '\n') {
      sb.append(ch);
      return;
    }

    // The line must be built before the buffer is cleared, because buildLine copies the buffer.
    lines.add(buildLine());
    sb.clear();

    if (italicStart != -1) {
      italicStart = 0;
    }
    if (underlineStart != -1) {
      underlineStart = 0;
    }
    if (foregroundStart != -1) {
      foregroundStart = 0;
    }
    if (backgroundStart != -1) {
      backgroundStart = 0;
    }

    // Drops the oldest lines until fewer than both maxLines and 15 remain. With the default
    // maxLines of 15, adding a 15th line drops the first, so at most 14 are kept.
    while (lines.size() >= maxLines || lines.size() >= 15) {
      lines.remove(0);
    }

    lineCount = lines.size();
  }

  public final SpannableString buildLine() {
    boolean useItalic = italicStart != -1;
    boolean useUnderline = underlineStart != -1;
    boolean useFg = foregroundStart != -1;
    boolean useBg = backgroundStart != -1;

    // Works on a copy, so closing the open spans for output leaves them open in the buffer for
    // more text.
    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(buffer);
    int end = stringBuilder.length();

    if (end > 0) {
      if (useItalic) {
        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so these spans do not grow when text is added at
        // their edges; StyleSpan(2) is italic.
        stringBuilder.setSpan(new StyleSpan(2), italicStart, end, 33);
      }
      if (useUnderline) {
        stringBuilder.setSpan(new UnderlineSpan(), underlineStart, end, 33);
      }
      if (useFg) {
        stringBuilder.setSpan(
            new ForegroundColorSpan(foregroundColor), foregroundStart, end, 33);
      }
      if (useBg) {
        stringBuilder.setSpan(
            new BackgroundColorSpan(backgroundColorValue), backgroundStart, end, 33);
      }
    }

    return new SpannableString(stringBuilder);
  }

  public final void reset() {
    lines.clear();
    buffer.clear();

    italicStart = -1;
    underlineStart = -1;
    foregroundStart = -1;
    backgroundStart = -1;
    lineCount = 0;

    italic = false;
    underline = false;
    textSize = 4;
    colorEnabled = false;
    indent = 0;
    tabOffset = 0;
    alignment = 0;
    maxLines = 15;
    rollUpLines = 0;
    positionLine = 0;
    captionMode = 0;

    int bg = DEFAULT_BACKGROUND;
    backgroundColor = bg;
    foregroundColor = DEFAULT_FOREGROUND;
    backgroundColorValue = bg;
  }

  public final void updateStyles(boolean enableItalic, boolean enableUnderline) {
    // Turning a style off fixes its span in the buffer from the recorded start to the current
    // length. Turning it on records the current length as the start. Asking for the state a style
    // already has changes nothing.
    if (italicStart != -1) {
      if (!enableItalic) {
        buffer.setSpan(new StyleSpan(2), italicStart, buffer.length(), 33);
        italicStart = -1;
      }
    } else if (enableItalic) {
      italicStart = buffer.length();
    }

    if (underlineStart != -1) {
      if (!enableUnderline) {
        buffer.setSpan(new UnderlineSpan(), underlineStart, buffer.length(), 33);
        underlineStart = -1;
      }
    } else if (enableUnderline) {
      underlineStart = buffer.length();
    }
  }

  public final void updateColors(int newForeground, int newBackground) {
    int currentFg = foregroundStart;
    // A span is closed only if one is open and the color actually changes. For example, with red
    // open and blue requested, red is fixed up to the current length.
    boolean existingFg = currentFg != -1 ? foregroundColor != newForeground : false;

    int currentBg = backgroundStart;
    boolean existingBg = currentBg != -1 ? backgroundColorValue != newBackground : false;

    if (existingFg) {
      buffer.setSpan(
          new ForegroundColorSpan(foregroundColor), foregroundStart, buffer.length(), 33);
    }
    if (newForeground != DEFAULT_FOREGROUND) {
      foregroundStart = buffer.length();
      foregroundColor = newForeground;
    }

    if (existingBg) {
      buffer.setSpan(
          new BackgroundColorSpan(backgroundColorValue), backgroundStart, buffer.length(), 33);
    }
    if (newBackground != DEFAULT_BACKGROUND) {
      backgroundStart = buffer.length();
      backgroundColorValue = newBackground;
    }
  }
}
