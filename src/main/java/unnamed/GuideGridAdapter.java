package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.quarerix.app.R;

/**
 * The guide's grid: a row (GuideRow) per channel. The channel cell plays the channel (e); a long press
 * starts a drag when reordering is on (m), else toggles the favourite (g); on TV its focus is
 * reported (h). A programme tap goes to f. The channel playing (r) is marked. After a bind, i
 * refreshes what depends on the rows being there; n is the row to focus first on TV.
 */
public final class GuideGridAdapter extends RecyclerView.Adapter<GuideRowHolder> {
    public final ArrayList d;
    public final GuideTimeline a;
    public final GuideScrollSync b;
    public final Function0 c;
    public final Function1 e;
    public final Function2 f;
    public final Function1 g;
    public final Function1 h;
    public final Function0 i;
    public boolean m;
    public final Function1 j;
    public final int n;
    public String k;

    public GuideGridAdapter(ArrayList rows, GuideTimeline geometry, GuideScrollSync scroll, Function0 tvMode, Function1 onChannel, Function2 onEvent,
               Function1 onFavorite, Function1 onFocus, Function0 onBound, boolean drag, Function1 onDrag, int target) {
        d = rows;
        a = geometry;
        b = scroll;
        c = tvMode;
        e = onChannel;
        f = onEvent;
        g = onFavorite;
        h = onFocus;
        i = onBound;
        m = drag;
        j = onDrag;
        n = target;
    }

    public final void r(String name) {
        k = name;
        notifyDataSetChanged();
    }

    @Override
    public GuideRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide_row, parent, false);
        GuideRowHolder holder = new GuideRowHolder(view, new GuideProgramRowView(parent.getContext(), a));
        b.b(holder.F);
        boolean tv = (Boolean) c.invoke();
        holder.B.setFocusable(tv);
        holder.B.setOnClickListener(v -> {
            GuideRow row = rowOf(holder);
            if (row != null) e.invoke(row.channel);
        });
        holder.B.setOnLongClickListener(v -> {
            GuideRow row = rowOf(holder);
            if (row == null) return false;
            if (m) j.invoke(holder);
            else g.invoke(row.channel);
            return true;
        });
        holder.B.setOnFocusChangeListener((v, focused) -> {
            if (focused && holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                h.invoke(holder.getBindingAdapterPosition());
            }
        });
        holder.A.c = f;
        return holder;
    }

    @Override
    public void onBindViewHolder(GuideRowHolder holder, int position) {
        GuideRow row = (GuideRow) d.get(position);
        holder.A.b = row;
        holder.A.requestLayout();
        holder.A.invalidate();
        holder.D.setText(row.channel.getName().trim());
        holder.B.setActivated(Objects.equals(row.channel.getName(), k));
        holder.E.setVisibility(m ? View.VISIBLE : View.GONE);
        String logo = row.channel.getLogo() != null ? row.channel.getLogo() : row.fallbackLogo;
        Glide.with(holder.C).load(logo).into(holder.C);
        b.b(holder.F);
        i.invoke();
    }

    @Override
    public int getItemCount() {
        return d.size();
    }

    private GuideRow rowOf(GuideRowHolder holder) {
        int position = holder.getBindingAdapterPosition();
        return position == RecyclerView.NO_POSITION ? null : (GuideRow) d.get(position);
    }
}
