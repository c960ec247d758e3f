/*
 * Finishes a catch-up stream lookup on the main thread, choosing its path by caseIndex; the six
 * constructor slots hold different types in each path. Case 2 casts them to the loading dialog,
 * the day slots, the TV player, the anchor view and the catch-up config. Every other case casts
 * them to the stream URL, the catch-up activity, a Ref holder, the video and the channel. A slot
 * holding the wrong type throws ClassCastException when run is called.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Ref;

import org.quarerix.app.CatchupActivity;
import org.quarerix.app.PlayerActivity;
import org.quarerix.app.R;
import org.quarerix.app.TVPlayerActivity;
import org.quarerix.app.models.CatchupConfig;
import org.quarerix.app.models.ChannelModel;

/**
 * A resolved catch-up stream handed on, on the main thread. Case 0 (the catch-up list): the
 * programme plays in the full-screen player and its row is refreshed (LoadContinuation case 0); no
 * stream shows the error. Case 2 (the TV player's catch-up button): the provider's days and
 * programmes in a dialog, after the loading one; a pick plays through CatchupLauncher's TV branch.
 */
public final class ResolveCoroutine {
    /**
     * Any value other than 2 takes the catch-up list path.
     */
    private final int caseIndex;
    private final Object media;
    private final Object owner;
    private final Object repository;
    private final Object video;
    private final Object channel;

    public ResolveCoroutine(int caseIndex, Object media, Object owner, Object repository, Object video, Object channel) {
        this.caseIndex = caseIndex;
        this.media = media;
        this.owner = owner;
        this.repository = repository;
        this.video = video;
        this.channel = channel;
    }

    public void run() {
        if (caseIndex == 2) {
            showDays((AlertDialog) media, (List<CatchupVideo>) owner, (TVPlayerActivity) repository, (View) video, (CatchupConfig) channel);
            return;
        }
        CatchupActivity activity = (CatchupActivity) owner;
        String url = (String) media;
        // A null or empty URL shows the error and returns before the player starts or the row
        // refresh runs.
        if (url == null || url.isEmpty()) {
            Toast.makeText(activity, R.string.catchup_stream_error, Toast.LENGTH_LONG).show();
            return;
        }
        ChannelModel channelModel = (ChannelModel) channel;
        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtra("STREAM_URL", url);
        // Chooses DASH when ".mpd" appears anywhere in the URL, so ".../manifest.mpd?t=1" gives
        // "mpd"; every other URL is passed on as HLS.
        intent.putExtra("STREAM_FORMAT", url.contains(".mpd") ? "mpd" : "HLS");
        intent.putExtra("CHANNEL_NAME", channelModel.getName());
        intent.putExtra("CHANNEL_LOGO", channelModel.getLogo());
        activity.startActivity(intent);
        // Runs only after the player has been started, and drives the continuation directly with
        // Unit as its result.
        new LoadContinuation((Ref.ObjectRef) repository, (CatchupVideo) video, null, 0).invokeSuspend(Unit.INSTANCE);
    }

    private static void showDays(AlertDialog loading, List<CatchupVideo> daySlots, TVPlayerActivity player, View anchor, CatchupConfig config) {
        // The loading dialog closes first, so it does not stay behind the empty message or the
        // list.
        loading.dismiss();
        // The rows are built against the current time, passed in as the reference moment.
        ArrayList<CatchupEntry> rows = CatchupActivity.entries(player, daySlots, config, System.currentTimeMillis());
        // With no rows, a plain message dialog appears instead, and closing it also returns focus
        // to the anchor.
        if (rows.isEmpty()) {
            new AlertDialog.Builder(player).setMessage(R.string.catchup_no_data).setPositiveButton(R.string.cancel, null)
                    .setOnDismissListener(d -> player.restoreFocus(anchor)).show();
            return;
        }
        Dialog dialog = new Dialog(player);
        RecyclerView list = new RecyclerView(player);
        list.setLayoutManager(new LinearLayoutManager(player));
        // The launcher gets the same dialog that shows the list, so a picked row can act on it.
        list.setAdapter(new ContentAdapter(rows, new CatchupLauncher(player, config, dialog, 2)));
        dialog.setContentView(list);
        // Closing the list, by a pick or by back, returns focus to the button that opened it.
        dialog.setOnDismissListener(d -> player.restoreFocus(anchor));
        dialog.show();
    }
}
