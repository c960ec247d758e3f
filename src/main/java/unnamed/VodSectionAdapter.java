/*
 * Feeds a RecyclerView with VOD rows of four kinds: section headers, episode rows, poster cards
 * and video cards, with poster or episode display fixed at construction. The constructor copies
 * the given list once and back-fills missing images, and the rest of the adapter reads that copy.
 * getItemViewType picks a kind per position, onCreateViewHolder inflates the matching layout and
 * checks that its required child views exist, and onBindViewHolder fills each holder by its class,
 * loading images with Glide and attaching an ItemClickHandler around the item. formatDuration and
 * formatDate turn raw millisecond and text date values into display text.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.text.StringsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.quarerix.app.R;

public final class VodSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor's back-filled copy, not the caller's list; positions passed in by
     * RecyclerView index into it.
     */
    public final ArrayList items;
    public final Function1<VodItem, Unit> listener;
    /**
     * Both flags are fixed at construction, so every non-header row in one adapter gets the same
     * kind.
     */
    public final boolean posterMode;
    public final boolean episodeMode;

    public VodSectionAdapter(List items, Function1<VodItem, Unit> listener, boolean posterMode, boolean episodeMode) {
        super();
        // Throws NullPointerException on a null list before anything is copied.
        items.getClass();
        this.listener = listener;
        this.posterMode = posterMode;
        this.episodeMode = episodeMode;
        // Working on a copy leaves the caller's list untouched when back-filled items are
        // replaced.
        ArrayList copy = new ArrayList(items);
        // Carries the most recent non-empty imageUrl seen during the backward walk; it starts
        // empty, so trailing items without an image keep an empty one.
        String lastSeason = "";
        // An empty list gives -1 here, so the guarded loop is skipped and items ends up empty.
        int i = copy.size() - 1;
        // Walking backwards, non-header items without an image take the image of the next item that has one
        if (i >= 0) {
            while (true) {
                // Headers are skipped without resetting the carried image, so an image can flow
                // backward across a header into the previous section. Example: [A empty, HEADER, B
                // with x, C empty] leaves C empty and gives A the image x.
                if (!Intrinsics.areEqual(((VodItem)copy.get(i)).type, "HEADER")) {
                    if (((VodItem)copy.get(i)).imageUrl.length() > 0) {
                        lastSeason = ((VodItem)copy.get(i)).imageUrl;
                    } else if (lastSeason.length() > 0) {
                        VodItem it = (VodItem)copy.get(i);
                        // VodItem.copy rebuilds the item with every field kept except imageUrl,
                        // which becomes the carried image; the new item replaces the old one at
                        // the same index.
                        copy.set(i, it.copy(it.id, it.title, lastSeason, it.type, it.detailId, it.description, it.poster, it.contentCount, it.duration, it.emissionDate, it.expirationDate, it.label, it.isNew, it.url, it.tipo, it.season, it.episode, it.order));
                    }
                }
                i--;
                if (i < 0) break;
            }
        }
        this.items = copy;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Header rows get 0 whatever the mode; otherwise episodeMode gives 3, posterMode gives 2
        // and the default card gives 1, matching the branches in onCreateViewHolder.
        boolean isHeader = Intrinsics.areEqual(((VodItem)this.items.get(position)).type, "HEADER");
        if (isHeader) {
            return 0;
        }
        if (this.episodeMode) {
            return 3;
        }
        return this.posterMode ? 2 : 1;
    }

    /**
     * Picks the binding by holder class rather than by view type, so each holder made in
     * onCreateViewHolder lands in its own branch; a holder of any other class is left unbound.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VodHeaderViewHolder) {
            VodHeaderViewHolder header = (VodHeaderViewHolder)holder;
            VodItem item = (VodItem)this.items.get(position);
            item.getClass();
            header.title.setText(item.title);
            return;
        }

        if (holder instanceof EpisodeViewHolder) {
            EpisodeViewHolder epHolder = (EpisodeViewHolder)holder;
            VodItem item = (VodItem)this.items.get(position);
            item.getClass();
            ImageView thumbnail = epHolder.thumbnail;
            VodSectionAdapter adapter = epHolder.adapter;
            String thumbnailUrl = item.imageUrl;
            epHolder.title.setText(item.title);
            // A duration of zero or less hides the duration text; because holders are recycled,
            // every view is set to visible or gone on each bind rather than only when shown.
            if (item.duration > 0L) {
                epHolder.duration.setText(VodSectionAdapter.formatDuration(adapter, item.duration));
                epHolder.duration.setVisibility(View.VISIBLE);
            } else {
                epHolder.duration.setVisibility(View.GONE);
            }
            epHolder.badge.setVisibility(View.GONE);
            if (thumbnailUrl.length() > 0) {
                // Glide shows the logo placeholder while the thumbnail loads and center-crops the
                // result into the view.
                RequestBuilder imageRequest = (RequestBuilder)com.bumptech.glide.Glide.with(thumbnail).load(thumbnailUrl).placeholder(R.drawable.ic_logo_base);
                RequestBuilder combined = (RequestBuilder)imageRequest.centerCrop();
                combined.into(thumbnail);
            } else {
                // A recycled row drops the previous episode's thumbnail.
                com.bumptech.glide.Glide.with(thumbnail).clear(thumbnail);
                thumbnail.setImageResource(R.drawable.ic_logo_base);
            }
            // Each row kind passes a different final argument to ItemClickHandler: 0 for video
            // cards, 1 for episodes and 2 for posters.
            epHolder.itemView.setOnClickListener(new ItemClickHandler(adapter, item, 1));
            return;
        }

        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoHolder = (VideoViewHolder)holder;
            VodItem item = (VodItem)this.items.get(position);
            item.getClass();
            // Holds item.duration; it is formatted only when positive and the row's type is VIDEO
            // or MOVIE.
            long totalEpisodes = item.duration;
            String contentType = item.type;
            ItemViews views = videoHolder.views;
            VodSectionAdapter adapter = videoHolder.adapter;
            TextView label = (TextView)views.title;
            CardView card = (CardView)views.root;
            TextView episodesBadge = (TextView)views.count;
            TextView durationText = (TextView)views.duration;
            TextView publishedDate = (TextView)views.emissionDate;
            TextView expiresDate = (TextView)views.expirationDate;
            ImageView playIcon = (ImageView)views.playIcon;
            TextView badge = (TextView)views.contentLabel;
            String labelText = item.title;
            // Blank titles, including whitespace-only ones, hide the title view instead of showing
            // empty text.
            if (StringsKt.isBlank(labelText)) {
                label.setVisibility(View.GONE);
            } else {
                label.setVisibility(View.VISIBLE);
                label.setText(labelText);
            }
            // Video cards never show the content-count badge, which only poster cards use.
            episodesBadge.setVisibility(View.GONE);
            // New items get the badge text and fixed colors on every bind, and other items hide
            // it, so a recycled card never keeps a stale badge.
            if (item.isNew) {
                badge.setVisibility(View.VISIBLE);
                badge.setText("✦ Nuevo");
                badge.setTextColor(-11549705);
                badge.setBackgroundColor(-872402074);
            } else {
                badge.setVisibility(View.GONE);
            }
            // Only VIDEO and MOVIE types show the play icon, duration and dates; any other type,
            // including a null one, hides all four.
            if (!Intrinsics.areEqual(contentType, "VIDEO") && !Intrinsics.areEqual(contentType, "MOVIE")) {
                playIcon.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                publishedDate.setVisibility(View.GONE);
                expiresDate.setVisibility(View.GONE);
            } else {
                playIcon.setVisibility(View.VISIBLE);
                if (totalEpisodes > 0L) {
                    durationText.setVisibility(View.VISIBLE);
                    durationText.setText(VodSectionAdapter.formatDuration(adapter, totalEpisodes));
                } else {
                    durationText.setVisibility(View.GONE);
                }
                // formatDate returns an empty string for blank or unparseable input, and that
                // empty result hides the matching date line.
                String formattedDate = VodSectionAdapter.formatDate(adapter, item.emissionDate);
                if (formattedDate.length() > 0) {
                    publishedDate.setVisibility(View.VISIBLE);
                    publishedDate.setText("Emitido: " + formattedDate);
                } else {
                    publishedDate.setVisibility(View.GONE);
                }
                String expiryDate = VodSectionAdapter.formatDate(adapter, item.expirationDate);
                if (expiryDate.length() > 0) {
                    expiresDate.setVisibility(View.VISIBLE);
                    expiresDate.setText("Hasta: " + expiryDate);
                } else {
                    expiresDate.setVisibility(View.GONE);
                }
            }
            Context context = card.getContext();
            RequestManager glideRef = com.bumptech.glide.Glide.with(context);
            String imageUrl = item.imageUrl;
            // An empty URL becomes null so Glide gets no model instead of an empty string;
            // placeholder and error are both darker_gray, so the thumbnail area shows gray
            // whenever no image is displayed.
            if (imageUrl.length() == 0) {
                imageUrl = null;
            }
            RequestBuilder imageRequest = (RequestBuilder)glideRef.load(imageUrl).placeholder(android.R.color.darker_gray);
            RequestBuilder withError = (RequestBuilder)imageRequest.error(android.R.color.darker_gray);
            RequestBuilder finalRequest = (RequestBuilder)withError.centerCrop();

            // The cross-fade animates from the placeholder to the loaded image.
            finalRequest.transition(DrawableTransitionOptions.withCrossFade()).into((ImageView)views.thumbnail);
            card.setOnClickListener(new ItemClickHandler(adapter, item, 0));
            return;
        }

        if (!(holder instanceof PosterViewHolder)) {
            return;
        }

        // Poster cards share ItemViews with video cards but hide the play icon, duration and both
        // dates on every bind, showing only title, count, new badge and thumbnail.
        PosterViewHolder posterHolder = (PosterViewHolder)holder;
        VodItem item = (VodItem)this.items.get(position);
        item.getClass();
        // contentCount drives the badge: 12 shows "12 contenidos", while 0 or a negative value
        // hides it.
        int episodeCount = item.contentCount;
        ItemViews views = posterHolder.views;
        TextView label = (TextView)views.title;
        CardView card = (CardView)views.root;
        TextView episodesBadge = (TextView)views.count;
        TextView badge = (TextView)views.contentLabel;
        String titleText = item.title;
        if (StringsKt.isBlank(titleText)) {
            label.setVisibility(View.GONE);
        } else {
            label.setVisibility(View.VISIBLE);
            label.setText(titleText);
        }
        if (episodeCount > 0) {
            episodesBadge.setVisibility(View.VISIBLE);
            episodesBadge.setText(episodeCount + " contenidos");
        } else {
            episodesBadge.setVisibility(View.GONE);
        }
        if (item.isNew) {
            badge.setVisibility(View.VISIBLE);
            badge.setText("✦ Nuevo");
            badge.setTextColor(-11549705);
            badge.setBackgroundColor(-872402074);
        } else {
            badge.setVisibility(View.GONE);
        }
        ((ImageView)views.playIcon).setVisibility(View.GONE);
        ((TextView)views.duration).setVisibility(View.GONE);
        ((TextView)views.emissionDate).setVisibility(View.GONE);
        ((TextView)views.expirationDate).setVisibility(View.GONE);
        Context context = card.getContext();
        RequestManager glideRef = com.bumptech.glide.Glide.with(context);
        String imageUrl = item.imageUrl;
        if (imageUrl.length() == 0) {
            imageUrl = null;
        }
        RequestBuilder imageRequest = (RequestBuilder)glideRef.load(imageUrl).placeholder(android.R.color.darker_gray);
        RequestBuilder withError = (RequestBuilder)imageRequest.error(android.R.color.darker_gray);
        RequestBuilder finalRequest = (RequestBuilder)withError.centerCrop();

        finalRequest.transition(DrawableTransitionOptions.withCrossFade()).into((ImageView)views.thumbnail);
        VodSectionAdapter adapter = posterHolder.adapter;
        card.setOnClickListener(new ItemClickHandler(adapter, item, 2));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 inflates the header layout; attachToRoot is false because RecyclerView
        // attaches the view itself.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_header, parent, false);
            return new VodHeaderViewHolder(Objects.requireNonNull(view));
        }

        // Type 3 builds an episode holder that receives this adapter, which onBindViewHolder reads
        // back as epHolder.adapter.
        if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_episode, parent, false);
            view.getClass();
            return new EpisodeViewHolder(this, view);
        }

        // Type 2 inflates the poster layout and must find all eight child views; any other type
        // falls through to the video card layout below.
        if (viewType == 2) {
            // Starts as item_title because the title check is the only one without an else: if
            // every other view exists but the title is missing, control leaves the nest with this
            // value.
            int missingId = R.id.item_title;
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_poster_item, parent, false);
            TextView contentLabel = (TextView)layout.findViewById(R.id.item_content_label);
            if (contentLabel != null) {
                TextView countBadge = (TextView)layout.findViewById(R.id.item_count);
                if (countBadge != null) {
                    TextView duration = (TextView)layout.findViewById(R.id.item_duration);
                    if (duration != null) {
                        TextView emissionDate = (TextView)layout.findViewById(R.id.item_emission_date);
                        if (emissionDate != null) {
                            TextView expirationDate = (TextView)layout.findViewById(R.id.item_expiration_date);
                            if (expirationDate != null) {
                                ImageView playIcon = (ImageView)layout.findViewById(R.id.item_play_icon);
                                if (playIcon != null) {
                                    ImageView thumbnail = (ImageView)layout.findViewById(R.id.item_thumbnail);
                                    if (thumbnail != null) {
                                        TextView title = (TextView)layout.findViewById(R.id.item_title);
                                        if (title != null) {
                                            // The layout root must itself be a CardView, or this
                                            // cast throws ClassCastException.
                                            CardView cardRoot = (CardView)layout;
                                            ItemViews viewsBundle = new ItemViews(cardRoot, contentLabel, countBadge, duration, emissionDate, expirationDate, playIcon, thumbnail, title);
                                            return new PosterViewHolder(this, viewsBundle);
                                        }
                                    } else {
                                        missingId = R.id.item_thumbnail;
                                    }
                                } else {
                                    missingId = R.id.item_play_icon;
                                }
                            } else {
                                missingId = R.id.item_expiration_date;
                            }
                        } else {
                            missingId = R.id.item_emission_date;
                        }
                    } else {
                        missingId = R.id.item_duration;
                    }
                } else {
                    missingId = R.id.item_count;
                }
            } else {
                missingId = R.id.item_content_label;
            }
            // Checks run content label, count, duration, emission date, expiration date, play
            // icon, thumbnail, title, so the first view missing in that order is the one named in
            // the NullPointerException.
            String missingName = layout.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        // Same checks as the poster branch against the section item layout, producing a
        // VideoViewHolder for view type 1 and for any other unmatched type.
        int missingId = R.id.item_title;
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_section_item, parent, false);
        TextView bindingContentLabel = (TextView)layout.findViewById(R.id.item_content_label);
        if (bindingContentLabel != null) {
            TextView countBadge = (TextView)layout.findViewById(R.id.item_count);
            if (countBadge != null) {
                TextView duration = (TextView)layout.findViewById(R.id.item_duration);
                if (duration != null) {
                    TextView emissionDate = (TextView)layout.findViewById(R.id.item_emission_date);
                    if (emissionDate != null) {
                        TextView expirationDate = (TextView)layout.findViewById(R.id.item_expiration_date);
                        if (expirationDate != null) {
                            ImageView playIcon = (ImageView)layout.findViewById(R.id.item_play_icon);
                            if (playIcon != null) {
                                ImageView thumbnail = (ImageView)layout.findViewById(R.id.item_thumbnail);
                                if (thumbnail != null) {
                                    TextView title = (TextView)layout.findViewById(R.id.item_title);
                                    if (title != null) {
                                        CardView cardRoot = (CardView)layout;
                                        ItemViews viewsBundle = new ItemViews(cardRoot, bindingContentLabel, countBadge, duration, emissionDate, expirationDate, playIcon, thumbnail, title);
                                        return new VideoViewHolder(this, viewsBundle);
                                    }
                                } else {
                                    missingId = R.id.item_thumbnail;
                                }
                            } else {
                                missingId = R.id.item_play_icon;
                            }
                        } else {
                            missingId = R.id.item_expiration_date;
                        }
                    } else {
                        missingId = R.id.item_emission_date;
                    }
                } else {
                    missingId = R.id.item_duration;
                }
            } else {
                missingId = R.id.item_count;
            }
        } else {
            missingId = R.id.item_content_label;
        }
        String missingName = layout.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }

    /**
     * Returns an empty string for blank input, for text that SimpleDateFormat cannot parse and for
     * a null parse result, so callers only need a length check.
     */
    public static final String formatDate(VodSectionAdapter adapter, String dateStr) {
        if (StringsKt.isBlank(dateStr)) {
            return "";
        }
        try {
            // Formatters are created per call, so no SimpleDateFormat instance is shared between
            // calls or threads; input must start in day-month-year hour:minute:second form with
            // dashes and colons.
            DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            DateFormat outputFormat = new SimpleDateFormat("d MMM yyyy", new Locale(""));
            Date parsed = inputFormat.parse(dateStr);
            if (parsed != null) {
                String formatted = outputFormat.format(parsed);
                formatted.getClass();
                return formatted;
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds, dropping leftover milliseconds.
     * Example: 3,725,000 ms gives 3725 s, so 1 hour, 125 / 60 = 2 minutes and 5 seconds; 59,999 ms
     * gives 59 s, 0 hours and 0 minutes.
     */
    public static final String formatDuration(VodSectionAdapter adapter, long millis) {
        long totalSeconds = millis / 1000L;
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;
        // Only a duration of at least one hour passes hours to the formatter; shorter ones pass
        // just minutes and seconds.
        if (hours > 0L) {
            return String.format("", Arrays.copyOf(new Object[]{hours, minutes, seconds}, 3));
        }
        return String.format("", Arrays.copyOf(new Object[]{minutes, seconds}, 2));
    }
}
