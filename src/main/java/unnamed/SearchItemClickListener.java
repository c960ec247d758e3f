package unnamed;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import org.quarerix.app.models.ChannelModel;

/** Tag 7: a channel card picked in TV search opens as a channel picked in the channel list does. */
public final class SearchItemClickListener implements OnItemViewClickedListener {
    public final int type;
    public final Fragment fragment;

    public SearchItemClickListener(int i, Fragment fragment) {
        this.type = i;
        this.fragment = fragment;
    }

    @Override
    public final void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        ChannelClickListener.open(fragment.requireActivity(), (ChannelModel) item);
    }
}
