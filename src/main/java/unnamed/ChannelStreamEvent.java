package unnamed;

/** Outcomes of a stream fetch, posted to ChannelStreamViewModel.streamState. */
public abstract class ChannelStreamEvent {
    /** The channel's resolved stream is in the stream cache file. */
    public static final class VodUrlReady extends ChannelStreamEvent {
        public final String channelName;

        public VodUrlReady(String channelName) {
            this.channelName = channelName;
        }
    }

    public static final class Error extends ChannelStreamEvent {
        public final String message;

        public Error(String message) {
            this.message = message;
        }
    }
}
