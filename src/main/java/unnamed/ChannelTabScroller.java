/*
 * Abstract horizontal scroller that also receives adapter item selection callbacks.
 */
package unnamed;

import android.widget.AdapterView;
import android.widget.HorizontalScrollView;

public abstract class ChannelTabScroller extends HorizontalScrollView implements AdapterView.OnItemSelectedListener {
    protected ChannelTabScroller() {
        super(null);
    }
}
