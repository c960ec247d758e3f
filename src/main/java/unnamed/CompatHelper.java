/*
 * Groups small helpers: static wrappers over Insets, ColorSpace.Named and BitmapFactory.Options, a
 * reflective lookup of an extractor constructor chosen by the kind field, a cast-and-null check
 * for ItemHolder values, and a factory that pairs the context's Component set with one lazily
 * created SingletonHolder in a new ComponentRegistry.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.Insets;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Set;

public final class CompatHelper implements ComponentFactory, Validator {
    public final int kind;

    public CompatHelper(int i) {
        this.kind = i;
    }

    public static int insetLeft(Insets insets) {
        return insets.left;
    }

    public static ColorSpace.Named displayP3() {
        return ColorSpace.Named.DISPLAY_P3;
    }

    /**
     * Mutates the caller's Options in place, so the preferred color space applies to later decodes
     * that reuse these options.
     */
    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace inPreferredColorSpace) {
        options.inPreferredColorSpace = inPreferredColorSpace;
    }

    public static ColorSpace.Named srgb() {
        return ColorSpace.Named.SRGB;
    }

    /**
     * Kind 14 yields the FLAC constructor taking an int, or null when the static isAvailable()
     * check does not return Boolean.TRUE; any other kind yields the MIDI no-argument constructor,
     * and a class that cannot be found throws ClassNotFoundException.
     */
    public Constructor loadExtractorConstructor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        switch (this.kind) {
            case 14:
                if (Boolean.TRUE.equals(Class.forName("androidx.media3.decoder.flac.FlacLibrary").getMethod("isAvailable", new Class[0]).invoke(null, new Object[0]))) {
                    return Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(Extractor.class).getConstructor(Integer.TYPE);
                }
                return null;
            default:
                return Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(Extractor.class).getConstructor(new Class[0]);
        }
    }

    /**
     * A value that is not an ItemHolder fails the cast with ClassCastException, and getClass()
     * throws NullPointerException on null; every kind behaves the same.
     */
    @Override
    public void validate(Object th) {
        int kind = this.kind;
        ItemHolder holder = (ItemHolder) th;
        switch (kind) {
            case 0:
                holder.getClass();
                return;
            case 1:
                holder.getClass();
                return;
            case 2:
                holder.getClass();
                return;
            case 3:
                holder.getClass();
                return;
            case 4:
                holder.getClass();
                return;
            case 5:
                holder.getClass();
                return;
            case 6:
                holder.getClass();
                return;
            case 7:
                holder.getClass();
                return;
            case 8:
                holder.getClass();
                return;
            case 9:
                holder.getClass();
                return;
            case 10:
                holder.getClass();
                return;
            case 11:
                holder.getClass();
                return;
            case 12:
                holder.getClass();
                return;
            default:
                holder.getClass();
                return;
        }
    }

    @Override
    public Object createComponent(ComponentContext componentContainer) {
        Set deferred = componentContainer.setOf(Component.class);
        SingletonHolder holder = SingletonHolder.instance;
        if (holder == null) {
            synchronized (SingletonHolder.class) {
                // Rereading instance under the class lock stops two threads that both saw null
                // from each creating and storing their own holder.
                holder = SingletonHolder.instance;
                if (holder == null) {
                    holder = new SingletonHolder(0);
                    SingletonHolder.instance = holder;
                }
            }
        }
        return new ComponentRegistry(deferred, holder);
    }
}
