package unnamed;

public interface PlaybackListener extends BaseMarker {}
