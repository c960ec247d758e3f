/*
 * Holds one sample's time value, key-frame flag and track index, all fixed at construction.
 */
package unnamed;

public final class TimedSample {

  public final long timeUs;

  public final boolean keyFrame;

  public final int trackIndex;

  public TimedSample(int sampleIndex, long time, boolean isKeyframe) {
    timeUs = time;
    keyFrame = isKeyframe;
    trackIndex = sampleIndex;
  }
}
