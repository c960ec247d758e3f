package unnamed;

/** The stream state while a stream is being fetched (ChannelStreamViewModel.streamState). */
public final class LoadingEvent {
    public static final LoadingEvent INSTANCE = new LoadingEvent();

    private LoadingEvent() {
    }
}
