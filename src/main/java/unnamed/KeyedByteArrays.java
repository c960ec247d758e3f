/*
 * Pairs a string key with a deduplicated collection of byte arrays that several threads can extend
 * at once. data holds the single array passed to the constructor until a different array is added,
 * and from then on a byte[][]. addBytes builds a new value from a snapshot of data and publishes
 * it with a compare-and-swap through Unsafe at DATA_OFFSET, rebuilding from a fresh snapshot when
 * another thread changed data first. compareTo compares the key with a String argument rather than
 * with another instance.
 */
package unnamed;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import sun.misc.Unsafe;

/**
 * A key with a lock-free set of byte arrays, held as a single array or as an array of arrays.
 */
public final class KeyedByteArrays implements Comparable {
    public static final AtomicReferenceFieldUpdater DATA_UPDATER = AtomicReferenceFieldUpdater.newUpdater(KeyedByteArrays.class, Object.class, "");
    public static final long DATA_OFFSET;
    public final String key;
    /**
     * Holds either a byte[] or a byte[][]; addBytes replaces it with a new object each time
     * instead of changing the arrays it holds.
     */
    public volatile Object data;

    static {
        try {
            DATA_OFFSET = UnsafeAccess.UNSAFE.objectFieldOffset(KeyedByteArrays.class.getDeclaredField(""));
        } catch (Throwable throwable) {
            // sneakyThrow rethrows the checked exception undeclared, so a failed field lookup
            // makes the class fail to initialize.
            throw sneakyThrow(throwable);
        }
    }

    public KeyedByteArrays(String key, byte[] bytes) {
        this.key = key;
        this.data = bytes;
    }

    public final void addBytes(byte[] bytes) {
        int index = 0;
        retry:
        while (true) {
            Object current = this.data;
            byte[][] updated;
            if (current instanceof byte[]) {
                byte[] single = (byte[]) current;
                // Arrays.equals compares contents, so an equal array already stored makes the call
                // a no-op even when it is a different object.
                if (Arrays.equals(bytes, single)) {
                    return;
                }
                // Example: data holds [A] and B is added, so the new value is the two-element
                // array [A, B].
                updated = new byte[2][];
                updated[0] = single;
                index = 1;
                updated[1] = bytes;
            } else {
                byte[][] arrays = (byte[][]) current;
                int length = arrays.length;
                for (; index < length; ++index) {
                    if (Arrays.equals(bytes, arrays[index])) {
                        return;
                    }
                }
                // Copies the existing arrays into one slot more and puts the new array last, e.g.
                // [A, B] becomes [A, B, C].
                byte[][] grown = Arrays.copyOf(arrays, length + 1);
                grown[length] = bytes;
                updated = grown;
            }
            AtomicReferenceFieldUpdater updater = KeyedByteArrays.DATA_UPDATER;
            // Retries the swap while the value is unchanged, starts over once another thread changed it
            while (true) {
                updater.getClass();
                Unsafe unsafe = UnsafeAccess.UNSAFE;
                long offset = KeyedByteArrays.DATA_OFFSET;
                // Succeeds only if data still refers to the snapshot current, so an update made by
                // another thread in the meantime is never overwritten.
                if (unsafe.compareAndSwapObject(this, offset, current, updated)) {
                    break;
                }
                if (unsafe.getObjectVolatile(this, offset) != current) {
                    continue retry;
                }
            }
            return;
        }
    }

    @Override
    public final int compareTo(Object other) {
        // The argument must be a String; passing another KeyedByteArrays throws
        // ClassCastException.
        return this.key.compareTo((String) other);
    }

    /**
     * The cast to T is erased at run time, so any Throwable, checked or not, propagates unchanged;
     * the RuntimeException return type lets callers write throw at the call site.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
