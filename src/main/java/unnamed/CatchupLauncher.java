/*
 * Acts as a one-argument callback that receives a chosen CatchupVideo and starts its loading work
 * on a new IO-dispatcher coroutine scope. The int kind, fixed at construction, picks the branch
 * and how the three stored objects are cast. Kind 0 treats them as a catchup screen, its channel
 * and a shared reference object. Any other kind treats them as a player screen, a catchup config
 * and an open dialog. The call returns Unit at once, and the launched coroutines do their work
 * afterwards.
 */
package unnamed;

import android.app.Dialog;

import java.io.Serializable;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import org.quarerix.app.CatchupActivity;
import org.quarerix.app.TVPlayerActivity;
import org.quarerix.app.models.CatchupConfig;
import org.quarerix.app.models.ChannelModel;

public final class CatchupLauncher implements Function1 {
    public final int kind;
    public final Object owner;
    public final Serializable data;
    public final Object extra;

    /**
     * Arguments arrive as owner, data, extra, kind. The casts in invoke must match the kind, or a
     * ClassCastException follows when the callback fires.
     */
    public CatchupLauncher(Object obj, Serializable serializable, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.data = serializable;
        this.extra = obj2;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        Object obj2 = this.extra;
        Serializable serializable = this.data;
        Object obj3 = this.owner;
        switch (i) {
            case 0:
                CatchupActivity catchupActivity = (CatchupActivity) obj3;
                ChannelModel channelModel = (ChannelModel) serializable;
                Ref.ObjectRef catchupRepository = (Ref.ObjectRef) obj2;
                CatchupVideo catchupVideo = (CatchupVideo) obj;
                // Dereferences the argument, so a null video fails here with a
                // NullPointerException before any coroutine starts.
                catchupVideo.getClass();
                CatchupConfig catchup = channelModel.getCatchup();
                // A channel without a catchup config turns the call into a no-op.
                if (catchup != null) {
                    // getProvider() must be non-null, as equals is called on it. Only the one
                    // provider string compared here goes through MediaLoadCoroutine.
                    if (catchup.getProvider().equals("mediaset")) {
                        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                (scope, continuation) -> new MediaLoadCoroutine(0, catchupVideo, catchupActivity, catchupRepository, channelModel).run(continuation));
                        break;
                    } else {
                        // Every other provider goes through StreamResolver, which gets the config,
                        // video, reference, screen and channel.
                        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                (scope, continuation) -> new StreamResolver().resolveCatchup(catchup, catchupVideo, catchupRepository, catchupActivity, channelModel, continuation));
                        break;
                    }
                }
                break;
            /* Case 1 stands in ChannelTitleCallback now:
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
            */
            default:
                TVPlayerActivity tVPlayerActivity = (TVPlayerActivity) obj3;
                CatchupConfig catchupConfig = (CatchupConfig) serializable;
                Dialog dialog = (Dialog) obj2;
                CatchupVideo catchupVideo2 = (CatchupVideo) obj;
                String provider = catchupConfig.getProvider();
                // The provider is read on the calling thread before the launch, so the coroutine
                // captures only that string.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (scope, continuation) -> new PlayerCoroutine(provider, catchupVideo2, tVPlayerActivity, null, 8).run(continuation));
                // launch returns immediately, so the dialog closes without waiting for the
                // coroutine to finish.
                dialog.dismiss();
                break;
        }
        return unit;
    }
}
