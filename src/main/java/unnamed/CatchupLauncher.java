package unnamed;

import android.app.Dialog;

import java.io.Serializable;

import org.quarerix.app.CatchupActivity;
import org.quarerix.app.TVPlayerActivity;
import org.quarerix.app.models.CatchupConfig;
import org.quarerix.app.models.ChannelModel;

/**
 * One callback type serving three call sites; kind selects how owner, data and extra are cast, so
 * each constructor call must pass them in the order its case expects.
 */
public final class CatchupLauncher implements Callback2 {
    public final int kind;
    public final Object owner;
    public final Serializable data;
    public final Object extra;

    public CatchupLauncher(Object obj, Serializable serializable, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.data = serializable;
        this.extra = obj2;
    }

    @Override // unnamed.Callback2
    public final Object invoke(Object obj) {
        int i = this.kind;
        lv2 unit = lv2.a;
        Object obj2 = this.extra;
        Serializable serializable = this.data;
        Object obj3 = this.owner;
        switch (i) {
            case 0:
                CatchupActivity catchupActivity = (CatchupActivity) obj3;
                ChannelModel channelModel = (ChannelModel) serializable;
                CatchupRepository catchupRepository = (CatchupRepository) obj2;
                CatchupVideo catchupVideo = (CatchupVideo) obj;
                catchupVideo.getClass();
                CatchupSession session = (CatchupSession) catchupRepository.session;
                CatchupConfig catchup = channelModel.getCatchup();
                // A channel without a catchup config starts nothing but still returns the unit
                // value.
                if (catchup != null) {
                    // Only the "mediaset" provider takes the dedicated media-load coroutine; every
                    // other provider goes through the stream resolver.
                    if (r21.d(catchup.getProvider(), "mediaset")) {
                        u70 coroutineContext = db0.a;
                        cw0.p(ls0.a(u60.g), null, new MediaLoadCoroutine(catchupVideo, catchupActivity, session, channelModel, null, 0), 3);
                        break;
                    } else {
                        u70 coroutineContext2 = db0.a;
                        cw0.p(ls0.a(u60.g), null, new StreamResolver(catchup, catchupVideo, session, catchupActivity, channelModel, null, 0), 3);
                        break;
                    }
                }
                break;
            case 1:
                ChannelAdapter channelAdapter = (ChannelAdapter) obj3;
                String str = (String) serializable;
                ChannelViewHolder channelViewHolder = (ChannelViewHolder) obj2;
                String str2 = (String) obj;
                // A null title is dropped so the map never holds null values and no post is made.
                if (str2 != null) {
                    channelAdapter.programTitles.put(str, str2);
                    // Posting to the view defers the update to the view's message queue instead of
                    // touching it from this callback.
                    channelViewHolder.view.post(new ProgramLoadTask(channelViewHolder, channelAdapter, str2));
                    break;
                }
                break;
            default:
                TVPlayerActivity tVPlayerActivity = (TVPlayerActivity) obj3;
                CatchupConfig catchupConfig = (CatchupConfig) serializable;
                Dialog dialog = (Dialog) obj2;
                CatchupVideo catchupVideo2 = (CatchupVideo) obj;
                String provider = catchupConfig.getProvider();
                u70 coroutineContext3 = db0.a;
                cw0.p(ls0.a(u60.g), null, new PlayerCoroutine(provider, catchupVideo2, tVPlayerActivity, null, 8), 3);
                // The dialog is dismissed right after the coroutine is launched, not after it
                // finishes.
                dialog.dismiss();
                break;
        }
        return unit;
    }
}
