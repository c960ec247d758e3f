/*
 * Keeps, for each key, the smallest value that has arrived in messages whose what is 1, stored in
 * a TreeMap. The handler is built from this object as its callback, so every message sent to it
 * ends up in handleMessage. After isReleased becomes true, incoming messages are consumed without
 * touching the map. The source, callbacks, clock and queue are only stored by the code here.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.TreeMap;

public final class MinTimestampTracker implements Handler.Callback {
    public final TimestampCallbacks callbacks;
    public final ClockSource clock;
    public final Handler handler;
    public boolean isReleased;
    public boolean isUpdating;
    public boolean isPaused;
    public final EventQueue queue;
    /**
     * Maps Long key to the lowest Long value seen for it so far; a TreeMap keeps the keys in
     * ascending order.
     */
    public final TreeMap timestamps;
    public TimestampSource source;

    public MinTimestampTracker(TimestampSource timestampSource,
                               TimestampCallbacks timestampCallbacks,
                               ClockSource clockSource) {
        this.source = timestampSource;
        this.callbacks = timestampCallbacks;
        this.clock = clockSource;
        this.timestamps = new TreeMap<Long, Long>();
        this.handler = HandlerUtils.createHandler(this);
        this.queue = new EventQueue(1);
    }

    @Override
    public final boolean handleMessage(Message message) {
        // Returning true marks the message as handled, so messages that arrive after release are
        // dropped rather than passed on.
        if (this.isReleased) {
            return true;
        }

        // Returning false for other what codes lets the Handler fall back to its own handling of
        // them.
        if (message.what != 1) {
            return false;
        }

        TimestampMessage timestampMessage = (TimestampMessage) message.obj;
        long value = timestampMessage.value;
        long key = timestampMessage.key;

        TreeMap timestamp = this.timestamps;
        Long mapValue = (Long) timestamp.get(key);
        // The first value for a key is stored as is, with nothing to compare it against.
        if (mapValue == null) {
            timestamp.put(key, value);
            return true;
        }

        // Keep the smallest value seen for each key
        long newValue = mapValue;
        // For example, with 500 stored, an incoming 300 replaces it, while an incoming 700 leaves
        // 500 in place.
        if (newValue > value) {
            timestamp.put(key, value);
        }
        return true;
    }
}
