/*
 * Adapter that shows a list of Event objects as programme-guide cards. When the list has more than
 * one event and the first is "YouTube" or "YouTubeLive", it adds a header row at position 1.
 * Reminder state lives in the "epg_reminders" preferences: a "scheduled_ids" string set of start
 * times in seconds, plus "title_<start>" entries. onCreateViewHolder assigns prefs and prunes
 * expired ids, so getScheduledIds and setReminder need it to have run first. onBindViewHolder
 * styles each card as live, past or highlighted relative to loadTime, and setReminder toggles an
 * alarm and updates the stored set.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import kotlin.text.StringsKt;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import org.quarerix.app.NotificationReceiver;
import org.quarerix.app.R;
import org.quarerix.app.models.ChannelModel;
import org.quarerix.app.models.Event;

public final class EpgFormatter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_NORMAL    = 1;

    public final List  events;
    /**
     * Seconds since the epoch, captured once at construction; live and past states are judged
     * against this, not the current time.
     */
    public final long  loadTime;
    public final int   normalViewType;
    /**
     * Null until onCreateViewHolder assigns it.
     */
    public SharedPreferences prefs;

    /**
     * The returned set must not be modified (a SharedPreferences rule), so callers copy it into a
     * LinkedHashSet before changing it.
     */
    public Set getScheduledIds() {
        Set<String> ids = prefs.getStringSet("scheduled_ids",
                Collections.emptySet());
        if (ids == null) {
            return Collections.emptySet();
        }
        return ids;
    }

    public EpgFormatter(List events) {
        this.events     = events;
        this.loadTime   = System.currentTimeMillis() / 1000L;
        // Built with default settings and not kept
        new Gson();
        this.normalViewType = VIEW_TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        prefs = parent.getContext().getSharedPreferences("epg_reminders", Context.MODE_PRIVATE);

        long now = System.currentTimeMillis() / 1000L;
        long delay = 60L;

        // Working copy, since the stored set may not be edited in place.
        Set ids = new LinkedHashSet<>(getScheduledIds());

        boolean changed = false;

        SharedPreferences.Editor editor = prefs.edit();

        Iterator it = ids.iterator();

        while (it.hasNext()) {

            String idStr = (String) it.next();
            // Ids that are not numbers are skipped and stay in the set.
            Long id = StringsKt.toLongOrNull(idStr);

            if (id == null) continue;

            // An id expires 60 seconds after its start time: id 1000 with now 1061 gives 1061 >
            // 1060, so it is removed along with its title entry.
            if (now > (id + delay)) {
                it.remove();
                editor.remove("title_" + id);
                changed = true;
            }
        }

        // Writes only when something was removed.
        if (changed) {
            editor.putStringSet("scheduled_ids", ids).apply();
        }
        // View type 0 is the header that getItemViewType reports at position 1.
        if (viewType == 0) {
            return new EpgHeaderViewHolder(Objects.requireNonNull(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_epg_header, parent, false)));
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_epg_event, parent, false);
        return new EpgProgramViewHolder(Objects.requireNonNull(view));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof EpgHeaderViewHolder) {
            return;
        }

        EpgProgramViewHolder progHolder = (EpgProgramViewHolder) holder;
        // With a header at position 1, later positions map to event position - 1. For 4 events
        // there are 5 items: position 0 is event 0, 1 is the header, 2 is event 1, and 4 is event
        // 3.
        if (events.size() > 1
                && (Objects.equals(((Event) events.get(0)).getG(), "YouTube") || Objects.equals(((Event) events.get(0)).getG(), "YouTubeLive"))
                && position > 1) {
            position = position - 1;
        }
        Event event = (Event) events.get(position);
        Context context = holder.itemView.getContext();

        long start = event.getHi();
        long end   = event.getHf();

        // Both ends are inclusive, so an event ending exactly at loadTime still counts as live.
        boolean isLive = start <= loadTime && loadTime <= end;
        boolean isPast = event.getHf() < loadTime;
        boolean isYoutubeProgram = Objects.equals(event.getG(), "YouTube");
        boolean isYouTubeLive = Objects.equals(event.getG(),"YouTubeLive");
        // Highlighted means the first YouTube event, or any YouTubeLive event.
        boolean highlight = (position == 0 && isYoutubeProgram) || isYouTubeLive;

        progHolder.programTime.setVisibility(isYoutubeProgram ? View.GONE : View.VISIBLE);

        progHolder.programTime.setText(
                formatTime(event.getHi()) + " - " + formatTime(event.getHf())
        );

        progHolder.programTitle.setText(stripHtml(event.getT()));
        progHolder.programTitle.setTypeface(
                progHolder.programTitle.getTypeface(),
                isLive || highlight ? Typeface.BOLD : Typeface.NORMAL
        );
        // A null description falls back to the "no info" text, which the next check then hides.
        String desc = event.getD() != null
                ? stripHtml(event.getD())
                : context.getString(R.string.epg_no_info);

        if (desc.length() == 0 || desc.equals(context.getString(R.string.epg_no_info))) {
            progHolder.programDescription.setVisibility(View.GONE);
        } else {
            progHolder.programDescription.setVisibility(View.VISIBLE);
            progHolder.programDescription.setText(desc);
            progHolder.programDescription.setMaxLines(2);
            progHolder.programDescription.setEllipsize(TextUtils.TruncateAt.END);
        }

        Set ids = getScheduledIds();

        // The reminder icon is keyed by the start time as a string, the same key setReminder
        // stores.
        if (!isYoutubeProgram && ids.contains(String.valueOf(event.getHi()))) {
            progHolder.reminderIcon.setVisibility(View.VISIBLE);
        } else {
            progHolder.reminderIcon.setVisibility(View.GONE);
        }

        CardView cvExpander = progHolder.cardView;
        // The click listener gets this adapter and the event, the arguments setReminder needs.
        cvExpander.setOnClickListener(new ActionClickListener(0, this, context, event));

        // Read before this bind sets the background below, so on a recycled holder it reflects the
        // previous bind's colour.
        ColorStateList defaultBackColors = cvExpander.getCardBackgroundColor();
        cvExpander.setOnFocusChangeListener(new CardFocusListener(progHolder, 0, defaultBackColors));

        // A cover is loaded only for non-highlighted events with a non-empty URL.
        if (!highlight && event.getC() != null && !event.getC().isEmpty()) {
            Glide.with(context)
                    .load(event.getC())
                    .placeholder(R.drawable.ouch)
                    .error(R.drawable.ouch)
                    .centerCrop()
                    .into(progHolder.programCover);
            progHolder.programCover.setVisibility(View.VISIBLE);
        } else {
            progHolder.programCover.setVisibility(View.GONE);
        }

        // Highlighted cards return early, skipping the progress bar and past-event dimming.
        if (highlight) {
            progHolder.cardView.setCardBackgroundColor(context.getColor(R.color.background_alt));

            if (isYouTubeLive) {
                progHolder.liveBadge.setVisibility(View.VISIBLE);
                progHolder.liveBadge.setText(context.getString(R.string.live));
            } else {
                progHolder.liveBadge.setVisibility(View.VISIBLE);
                progHolder.liveBadge.setText(context.getString(R.string.epg_watching));
            }

            progHolder.programProgress.setVisibility(View.GONE);
            progHolder.programTitle.setAlpha(1f);
            progHolder.programTime.setAlpha(1f);
            progHolder.programDescription.setAlpha(1f);
            return;
        }


        // Highlight is false here, so this branch takes live non-YouTube events and every
        // non-highlighted YouTube event.
        if (isLive && !isYoutubeProgram || isYoutubeProgram && !highlight) {

            progHolder.cardView.setCardBackgroundColor(context.getColor(R.color.background_alt));

            if (!isYoutubeProgram) {
                progHolder.liveBadge.setVisibility(View.VISIBLE);
                progHolder.programProgress.setVisibility(View.VISIBLE);

                // Progress is a percentage: start 1000, end 4600 and loadTime 2800 give 1800 /
                // 3600 → 50. Live means loadTime lies within the range, so the value stays in
                // 0–100, and a zero duration gives 0.
                float totalDuration = event.getHf() - event.getHi();
                float elapsed       = loadTime - event.getHi();
                int   progress      = totalDuration > 0 ? (int) ((elapsed / totalDuration) * 100) : 0;

                progHolder.programProgress.setProgress(progress);
                progHolder.programProgress.setProgressDrawable(context.getDrawable(R.drawable.epg_progress_bar_white));
            }else{
                progHolder.liveBadge.setVisibility(View.GONE);
                progHolder.programProgress.setVisibility(View.GONE);
            }

            progHolder.programTitle.setAlpha(1f);
            progHolder.programTime.setAlpha(1f);
            progHolder.programDescription.setAlpha(1f);
        } else {
            progHolder.cardView.setCardBackgroundColor(context.getColor(R.color.background_don));
            progHolder.liveBadge.setVisibility(View.GONE);
            progHolder.programProgress.setVisibility(View.GONE);
            // Only events that ended before loadTime are dimmed; upcoming ones stay fully opaque.
            float alpha = isPast ? 0.45f : 1f;
            progHolder.programTitle.setAlpha(alpha);
            progHolder.programTime.setAlpha(alpha);
            progHolder.programDescription.setAlpha(alpha);
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the header, under the same condition that onBindViewHolder uses to
        // shift positions.
        if(events.size() > 1 && ( Objects.equals(((Event) events.get(0)).getG(), "YouTube") || Objects.equals(((Event) events.get(0)).getG(), "YouTubeLive") ) ){
            return events.size() + 1; // Añadir una celda de encabezado
        }else{
            return events.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 1 && events.size() > 1 && ( Objects.equals(((Event) events.get(0)).getG(), "YouTube") || Objects.equals(((Event) events.get(0)).getG(), "YouTubeLive") ) ){
            return 0;
        }else{
            return normalViewType;
        }
    }

    /**
     * When isLive is true, this cancels the event's alarm and forgets it; otherwise it schedules
     * one. Either way it refreshes the list and dismisses the dialog.
     */
    public static void setReminder(boolean isLive, EpgFormatter adapter, Event event, Context context, Dialog dialog) {

        if (isLive) {
            String requestCodeStr = String.valueOf(event.getHi());
            // The request code comes from the start-time string, as in the scheduling branch, so
            // cancel targets the same PendingIntent; extras play no part in matching.
            int requestCode = requestCodeStr.hashCode();

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(context, NotificationReceiver.class);

            PendingIntent pi = PendingIntent.getBroadcast(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
            );

            am.cancel(pi);

            Set ids = new LinkedHashSet<>(adapter.getScheduledIds());


            // Removes the id and its title entry, which hides the reminder icon on the next bind.
            ids.remove(String.valueOf(event.getHi()));

            adapter.prefs.edit()
                    .putStringSet("scheduled_ids", ids)
                    .remove("title_" + event.getHi())
                    .apply();

            Toast.makeText(
                    context,
                    context.getString(R.string.epg_remind_cancelled, event.getT()),
                    Toast.LENGTH_SHORT
            ).show();

        } else {
            // From Android 13, notifications need POST_NOTIFICATIONS. Without it nothing is
            // scheduled. Permission is only requested when the context is an AppCompatActivity, using
            // request code 1001.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {

                if (context instanceof AppCompatActivity) {
                    ActivityCompat.requestPermissions(
                            (Activity) context,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            1001
                    );
                }

                // Shown whether or not a permission request was made, and no alarm is set on this
                // path.
                Toast.makeText(context, "Se necesita permiso de notificaciones", Toast.LENGTH_LONG).show();
            } else {

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                // Without exact-alarm permission on Android 12+, this opens the settings screen
                // and schedules nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                    context.startActivity(intent);
                    Toast.makeText(context, context.getString(R.string.epg_remind_permission_required), Toast.LENGTH_LONG).show();
                } else {

                    Intent alarmIntent = new Intent(context, NotificationReceiver.class);

                    alarmIntent.putExtra("program_title", event.getT());
                    alarmIntent.putExtra("program_start", event.getHi());

                    // Channel data and name are attached only when called from
                    // an Activity. A missing name is sent as "".
                    if (context instanceof Activity) {
                        Serializable channelData = ((Activity) context)
                                .getIntent()
                                .getSerializableExtra("CHANNEL_DATA");
                        alarmIntent.putExtra(
                                "CHANNEL_DATA",
                                channelData instanceof ChannelModel ? (ChannelModel) channelData : null
                        );

                        String channelName = channelData instanceof ChannelModel ? ((ChannelModel) channelData).getName() : null;
                        alarmIntent.putExtra(
                                "channel_name",
                                channelName != null ? channelName : ""
                        );
                    }

                    String uniqueId = String.valueOf(event.getHi());
                    int requestCode = uniqueId.hashCode();

                    PendingIntent pendingIntent = PendingIntent.getBroadcast(
                            context,
                            requestCode,
                            alarmIntent,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                    );

                    // Fires 60 seconds before the start, converted to milliseconds: start 10000 s
                    // gives 9940000 ms.
                    long triggerTime = (event.getHi() - 60) * 1000L;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (alarmManager.canScheduleExactAlarms()) {
                            alarmManager.setExactAndAllowWhileIdle(
                                    AlarmManager.RTC_WAKEUP,
                                    triggerTime,
                                    pendingIntent
                            );
                        } else {
                            alarmManager.set(
                                    AlarmManager.RTC_WAKEUP,
                                    triggerTime,
                                    pendingIntent
                            );
                        }
                    } else {
                        alarmManager.setExactAndAllowWhileIdle(
                                AlarmManager.RTC_WAKEUP,
                                triggerTime,
                                pendingIntent
                        );
                    }

                    // Recording the start time here lets the bind show the icon and lets
                    // onCreateViewHolder prune it after it expires.
                    Set ids = new LinkedHashSet<>(adapter.getScheduledIds());

                    ids.add(String.valueOf(event.getHi()));

                    adapter.prefs.edit()
                            .putStringSet("scheduled_ids", ids)
                            .putString("title_" + event.getHi(), event.getT())
                            .apply();

                    Toast.makeText(
                            context,
                            context.getString(R.string.epg_remind_scheduled, event.getT()),
                            Toast.LENGTH_SHORT
                    ).show();
                }
            }
        }
        // Runs after every path, so icons reflect the updated set.
        adapter.notifyDataSetChanged();
        dialog.dismiss();
    }

    /**
     * Converts HTML to plain text and trims surrounding whitespace; Android N and later uses
     * compact mode.
     */
    public static String stripHtml(String raw) {
        return StringsKt.trim((CharSequence) (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? Html.fromHtml(raw, Html.FROM_HTML_MODE_COMPACT).toString()
                        : Html.fromHtml(raw).toString()
        )).toString();
    }

    /**
     * Takes seconds since the epoch and formats them as 24-hour HH:mm in the default locale and
     * time zone; a new formatter is made on each call.
     */
    public static String formatTime(long unixSeconds) {
        Date date = new Date(unixSeconds * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(date);
    }
}
