/*
 * Handles two kinds of main-screen callbacks, chosen by kind. Kind 0 is a channel selection: it
 * publishes the channel lists to a shared repository and then opens the channel. Any other kind
 * sends the user to the system setting that allows this package to install apps. open picks the
 * target screen by whether the device reports the leanback feature.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import org.quarerix.app.ChannelDetailActivity;
import org.quarerix.app.MainActivity;
import org.quarerix.app.TVPlayerActivity;
import org.quarerix.app.models.ChannelModel;
import org.quarerix.app.models.StreamOption;

public final class ChannelClickListener implements Function1<Object, Object> {
    public final int kind;
    public final MainActivity activity;

    public ChannelClickListener(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                ChannelModel channelModel = (ChannelModel) obj;
                int i2 = MainActivity.STATE_NONE;
                channelModel.getClass();
                // The shared lists are set before the next screen starts; the filtered copy is
                // kept only in favorites mode and is null otherwise.
                ChannelRepository.channels = mainActivity.allChannels;
                ChannelRepository.filteredChannels = mainActivity.favoritesMode ? new ArrayList<>(mainActivity.filteredChannels) : null;
                open(mainActivity, channelModel);
                return unit;
            default:
                String it = (String) obj;
                int i3 = MainActivity.STATE_NONE;
                // The string's value is not used; getClass only makes a null argument throw.
                it.getClass();
                Intent intent2 = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + mainActivity.getPackageName()));
                mainActivity.permissionLauncher.launch(intent2);
                return unit;
        }
    }

    /** Opens a channel: the player on TV, the detail screen elsewhere (also for TV search's results). */
    public static void open(Activity mainActivity, ChannelModel channelModel) {
        boolean hasSystemFeature = mainActivity.getPackageManager().hasSystemFeature("android.software.leanback");
        Intent intent = hasSystemFeature ? new Intent(mainActivity, TVPlayerActivity.class) : new Intent(mainActivity, ChannelDetailActivity.class);
        intent.putExtra("CHANNEL_DATA", channelModel);
        // Only on leanback devices is the first stream option passed along; a TV channel with no
        // options starts the player without format and URL extras.
        StreamOption streamOption = hasSystemFeature ? CollectionsKt.firstOrNull(channelModel.getOptions()) : null;
        if (streamOption != null) {
            intent.putExtra("STREAM_FORMAT", streamOption.getFormat());
            intent.putExtra("STREAM_URL", streamOption.getUrl());
        }
        mainActivity.startActivity(intent);
    }
}
