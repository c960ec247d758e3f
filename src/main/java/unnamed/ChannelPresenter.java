/*
 * Leanback presenter that shows each ChannelModel as a focusable image card in TV search results.
 * Binding sets the name and category text and loads the logo with Glide, and unbinding clears the
 * image so a recycled card shows no stale logo.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;

import org.quarerix.app.models.ChannelModel;

/** TV search result card: the channel's logo, name and category. */
public final class ChannelPresenter extends Presenter {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageCardView card = new ImageCardView(parent.getContext());
        // Focusable in touch mode as well, so the card can take focus on both D-pad and touch
        // devices.
        card.setFocusable(true);
        card.setFocusableInTouchMode(true);
        // 240 by 135 pixels, a 16:9 image area.
        card.setMainImageDimensions(240, 135);
        return new ViewHolder(card);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ChannelModel channel = (ChannelModel) item;
        ImageCardView card = (ImageCardView) viewHolder.view;
        card.setTitleText(channel.getName());
        card.setContentText(channel.getCategory());
        // Glide.with(card) ties the load to the lifecycle of the card's host.
        Glide.with(card).load(channel.getLogo()).into(card.getMainImageView());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ((ImageCardView) viewHolder.view).setMainImage(null);
    }
}
