/*
 * Plain holder that bundles a tile's nine views as final fields, all typed as View, so each must
 * be cast before text or image calls.
 */
package unnamed;

import android.view.View;

/** The views of a VOD tile (item_vod_section_item / item_vod_poster_item). */
public final class ItemViews {
    public final View root, contentLabel, count, duration, emissionDate, expirationDate, playIcon, thumbnail, title;

    /**
     * After root, the parameters run alphabetically, matching the field order.
     */
    public ItemViews(View root, View contentLabel, View count, View duration, View emissionDate, View expirationDate, View playIcon, View thumbnail, View title) {
        this.root = root;
        this.contentLabel = contentLabel;
        this.count = count;
        this.duration = duration;
        this.emissionDate = emissionDate;
        this.expirationDate = expirationDate;
        this.playIcon = playIcon;
        this.thumbnail = thumbnail;
        this.title = title;
    }
}
