package unnamed;

import android.view.View;

/** A VodSectionAdapter tile tapped (0 video, 1 episode, 2 poster): the item goes to the adapter's listener. */
public final class ItemClickHandler implements View.OnClickListener {
    public final VodSectionAdapter adapter;
    public final VodItem item;
    public final int type;

    public ItemClickHandler(VodSectionAdapter adapter, VodItem item, int type) {
        this.adapter = adapter;
        this.item = item;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.invoke(item);
    }
}
