/*
 * Feeds a RecyclerView with one of two lists chosen at construction: a catch-up list that mixes
 * header rows and program rows, or a list of categories shown as channel groups. The kind field is
 * set only by the constructors and sends every adapter callback to the matching branch, so
 * getItemViewType, onCreateViewHolder and onBindViewHolder must agree on it. For the catch-up
 * list, the view type picks a header or program layout, and binding fills the title, date,
 * duration, label, a live marker and a thumbnail loaded with Glide. For categories, binding sets a
 * title, an optional chip and a provider logo, and each row gets a click action that holds the
 * adapter and the bound item.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.quarerix.app.R;

public final class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   /**
    * Holds CatchupEntry values when kind is 0 and Category values when kind is 1; items are read
    * by position and never modified here.
    */
   public final List items;
   /**
    * Either the FocusedHolder or the CatchupLauncher passed to the constructor, stored as Object,
    * so any code using it must cast according to kind.
    */
   public final Object clickListener;
   /**
    * 0 selects catch-up behavior and 1 selects category behavior; any value other than 0 falls
    * into the default branches.
    */
   public final int kind;

   @Override
   public int getItemViewType(int position) {
      int kind = this.kind;
      List items = this.items;
      // Only the catch-up list has two row types; categories use the single default type from the
      // superclass.
      switch(kind) {
         case 0:
            CatchupEntry listItem = (CatchupEntry)items.get(position);
            if (listItem instanceof HeaderItem) {
               return 0;
            } else {
               if (listItem instanceof CatchupEntryItem) {
                  return 1;
               }

               // Any other CatchupEntry subtype fails fast here instead of getting a row type that
               // onCreateViewHolder cannot build.
               throw new kotlin.NoWhenBranchMatchedException();
            }
         default:
            return super.getItemViewType(position);
      }
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      int kind = this.kind;
      List items = this.items;
      switch(kind) {
         case 0:
            View itemView = holder.itemView;
            CatchupEntry listItem = (CatchupEntry)items.get(position);
            // A holder and item that do not match, such as a header holder over a program item,
            // are left unbound.
            if (holder instanceof HeaderViewHolder) {
               if (listItem instanceof HeaderItem) {
                  HeaderViewHolder headerHolder = (HeaderViewHolder)holder;
                  headerHolder.titleView.setText(((HeaderItem)listItem).title);
                  headerHolder.subtitleView.setText(((HeaderItem)listItem).subtitle);
               }
            } else if (holder instanceof ProgramViewHolder && listItem instanceof CatchupEntryItem) {
               CatchupVideo video = ((CatchupEntryItem)listItem).video;
               String id = ((CatchupEntryItem)listItem).label;
               ProgramViewHolder programHolder = (ProgramViewHolder)holder;
               ImageView tvThumbnail = programHolder.thumbnailView;
               View tvLiveIndicator = programHolder.liveView;
               View tvNumberPlaceholder = programHolder.placeholderView;
               TextView tvNumber = programHolder.labelView;
               TextView tvDuration = programHolder.durationView;
               TextView tvDescription = programHolder.descriptionView;
               TextView tvTitle = programHolder.titleView;
               String title = video.title;
               String thumbnail = video.thumbnail;
               long timestamp = video.pubDateMs;
               String description = video.description;
               tvTitle.setText(title);
               tvDescription.setText(description);
               int visibility;
               // 8 and 0 are View.GONE and View.VISIBLE, so an empty or null description collapses
               // the line.
               if (android.text.TextUtils.isEmpty(description)) {
                  visibility = 8;
               } else {
                  visibility = 0;
               }

               tvDescription.setVisibility(visibility);
               DateFormat date = new SimpleDateFormat("", Locale.getDefault());
               programHolder.dateView.setText(date.format(new Date(timestamp)));
               long duration = video.durationMs;
               StringBuilder builder;
               // Converts milliseconds to whole minutes, then splits off hours. For 2,700,000 ms
               // this gives 45 minutes and 0 hours, shown as 45min. For 5,400,000 ms, 90 minutes
               // becomes 1 hour and 30 remaining minutes, with the hour count written before
               // 30min. Zero or negative durations hide the view.
               if (duration > 0L) {
                  duration /= 60000L;
                  long hours = duration / 60L;
                  duration %= 60L;
                  if (hours > 0L) {
                     builder = new StringBuilder();
                     builder.append(hours);
                     builder.append("");
                  } else {
                     builder = new StringBuilder();
                  }

                  tvDuration.setText(builder.append(duration).append("min").toString());
                  tvDuration.setVisibility(View.VISIBLE);
               } else {
                  tvDuration.setVisibility(View.GONE);
               }

               // A null label swaps the number for its placeholder view, so the row keeps a
               // consistent layout.
               if (id != null) {
                  tvNumber.setText(id);
                  tvNumber.setVisibility(View.VISIBLE);
                  tvNumberPlaceholder.setVisibility(View.GONE);
               } else {
                  tvNumber.setVisibility(View.GONE);
                  tvNumberPlaceholder.setVisibility(View.VISIBLE);
               }

               // The live marker shows for any positive publication time earlier than now, so a
               // time of 0 or a future time hides it.
               long now = System.currentTimeMillis();
               if (timestamp > 0L && timestamp < now) {
                  tvLiveIndicator.setVisibility(View.VISIBLE);
               } else {
                  tvLiveIndicator.setVisibility(View.GONE);
               }

               // thumbnail must be non-null here; an empty one clears the image so a recycled
               // holder does not show the previous row's picture.
               if (thumbnail.length() > 0) {
                  com.bumptech.glide.Glide.with(itemView.getContext()).load(thumbnail).into(tvThumbnail);
               } else {
                  tvThumbnail.setImageDrawable(null);
               }

               // The click action receives this adapter and the bound video.
               itemView.setOnClickListener(new ChannelClickAction(this, 8, video));
            }
            break;
         default:
            // Any non-zero kind binds category rows; the casts assume the list holds Category
            // values and the holder came from the default branch of onCreateViewHolder.
            VodViewHolder vodHolder = (VodViewHolder)holder;
            Category vodItem = (Category)items.get(position);
            vodHolder.titleView.setText(vodItem.title);
            String subtitle = vodItem.description;
            int length = subtitle.length();
            TextView chipView = vodHolder.chipView;
            // The chip is shown only for a non-empty description; description must not be null
            // because its length is read directly.
            if (length > 0) {
               chipView.setText(subtitle);
               chipView.setVisibility(View.VISIBLE);
            } else {
               chipView.setVisibility(View.GONE);
            }

            // Pick the channel logo from the provider key; keys with a suffix share the base logo.
            String provider = vodItem.id;
            int iconRes = 0;
            if (Intrinsics.areEqual(provider, "rtve")) {
               iconRes = R.drawable.ic_rtve;
            } else if (Intrinsics.areEqual(provider, "dmax")) {
               iconRes = R.drawable.ic_dmax;
            } else if (Intrinsics.areEqual(provider, "rtpa")) {
               iconRes = R.drawable.ic_rtpa;
            } else if (!Intrinsics.areEqual(provider, "") && !StringsKt.startsWith(provider, "", false)) {
               if (!provider.equals("canalsur") && !StringsKt.startsWith(provider, "canalsur-", false)) {
                  if (!provider.equals("agalega") && !StringsKt.startsWith(provider, "agalega-", false)) {
                     if (provider.equals("")) {
                        iconRes = R.drawable.ic_eitb;
                     }
                  } else {
                     iconRes = R.drawable.ic_agalega;
                  }
               } else {
                  iconRes = R.drawable.ic_canalsur;
               }
            } else {
               iconRes = R.drawable.ic_3cat;
            }

            // iconRes stays 0 when no provider key matches, and then the image view is not
            // touched.
            if (iconRes != 0) {
               vodHolder.imageView.setImageResource(iconRes);
            }

            // Same click action type as program rows, here carrying the category.
            vodHolder.itemView.setOnClickListener(new ChannelClickAction(this, 9, vodItem));
      }
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      int kind = this.kind;
      switch(kind) {
         case 0:
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // viewType 0 gets the header layout and every other value gets the program layout;
            // inflating with attachToRoot false leaves the attaching to the RecyclerView.
            return viewType == 0
               ? new HeaderViewHolder(Objects.requireNonNull(inflater.inflate(R.layout.item_tv_catchup_header, parent, false)))
               : new ProgramViewHolder(Objects.requireNonNull(inflater.inflate(R.layout.item_tv_catchup_program, parent, false)));
         default:
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_group, parent, false);
            return new VodViewHolder(Objects.requireNonNull(view));
      }
   }

   @Override
   public final int getItemCount() {
      switch(this.kind) {
         case 0:
            // The cast matches the ArrayList constructor, the only one that sets kind 0.
            return ((ArrayList)this.items).size();
         default:
            return this.items.size();
      }
   }

   /**
    * Category list constructor; sets kind 1.
    */
   public ContentAdapter(List<Category> items, FocusedHolder clickListener) {
      super();
      this.kind = 1;
      this.items = items;
      this.clickListener = clickListener;
   }

   /**
    * Catch-up constructor; sets kind 0, and items must hold HeaderItem or CatchupEntryItem values
    * for getItemViewType to accept them.
    */
   public ContentAdapter(ArrayList items, CatchupLauncher clickListener) {
      super();
      this.kind = 0;
      this.items = items;
      this.clickListener = clickListener;
   }
}
