/*
 * Holds the attributes of a text style, where -1, null, Float.MAX_VALUE or a false has-flag marks
 * a value as unset. merge fills only those unset values from another style, so values already set
 * always win over the other style's.
 */
package unnamed;

import android.text.Layout;

public final class TextStyle {
    public String url;
    public int color;
    /**
     * For these int attributes -1 means unset and any other value counts as set, including 0.
     */
    public int strikethrough = -1;
    public int italic = -1;
    public int underline = -1;
    public int smallCaps = -1;
    public int letterSpacing = -1;
    public int sizeType = -1;
    public int ascent = -1;
    /**
     * Meaningful only when hasWeight is true, since 0 is a valid weight.
     */
    public int weight;
    public int maxLines = -1;
    public float size;
    public boolean hasWeight;
    public String fontFamily;
    public String fontName;
    public Layout.Alignment alignment;
    public Layout.Alignment lineAlignment;
    public TextBackground background;
    /**
     * Float.MAX_VALUE is the unset marker for line height.
     */
    public float lineHeight = Float.MAX_VALUE;
    public String language;
    /**
     * Gates color because every int is a valid color value.
     */
    public boolean hasColor;

    // Fills every unset value of this style from the given one.
    public final void merge(final TextStyle child) {
        // A null style leaves this one unchanged.
        if (child == null) return;
        if (!hasWeight && child.hasWeight) {
            weight = child.weight;
            hasWeight = true;
        }
        // Example: this italic 1 and other italic 0 keeps 1; this underline -1 and other underline
        // 1 becomes 1.
        if (strikethrough == -1) {
            strikethrough = child.strikethrough;
        }
        if (smallCaps == -1) {
            smallCaps = child.smallCaps;
        }
        if (fontFamily == null) {
            fontFamily = child.fontFamily;
        }
        if (italic == -1) {
            italic = child.italic;
        }
        if (underline == -1) {
            underline = child.underline;
        }
        if (letterSpacing == -1) {
            letterSpacing = child.letterSpacing;
        }
        if (alignment == null) {
            alignment = child.alignment;
        }
        if (lineAlignment == null) {
            lineAlignment = child.lineAlignment;
        }
        if (maxLines == -1) {
            maxLines = child.maxLines;
        }
        // size is copied together with sizeType, so a size is always paired with the type it was
        // given under.
        if (sizeType == -1) {
            sizeType = child.sizeType;
            size = child.size;
        }
        if (background == null) {
            background = child.background;
        }
        if (lineHeight == Float.MAX_VALUE) {
            lineHeight = child.lineHeight;
        }
        if (fontName == null) {
            fontName = child.fontName;
        }
        if (url == null) {
            url = child.url;
        }
        if (language == null) {
            language = child.language;
        }
        if (!hasColor && child.hasColor) {
            color = child.color;
            hasColor = true;
        }
        if (ascent == -1 && child.ascent != -1) {
            ascent = child.ascent;
        }
    }
}
