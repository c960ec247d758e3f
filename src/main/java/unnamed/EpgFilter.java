package unnamed;

import kotlin.jvm.functions.Function1;

import org.quarerix.app.models.ChannelModel;

/** Tag 1: the channels kept after the EPG is applied at time nowTs (seconds): every channel, with or without a programme. */
public final class EpgFilter implements Function1<ChannelModel, Boolean> {
    public final int type;
    public final long nowTs;

    public EpgFilter(int i, long nowTs) {
        this.type = i;
        this.nowTs = nowTs;
    }

    @Override
    public final Boolean invoke(ChannelModel channel) {
        return true;
    }
}
