package unnamed;

import android.view.View;

import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.quarerix.app.models.StreamOption;

/**
 * Packs many unrelated orderings into one Comparator, chosen by an integer kind fixed at
 * construction. compare switches on kind and casts both arguments to the type that kind expects.
 * An instance must therefore only sort elements of that type, or the cast throws
 * ClassCastException. The kinds order channel items by name, catchup videos and episodes by date
 * in descending order, stream options by rank, and views, map entries and numbers. Any kind
 * without its own case compares Long values.
 */
public final class SortComparator implements Comparator {
    /**
     * Kinds 0, 1 and 2 compare channel names identically, ignoring case; these shared instances
     * differ only in their kind number.
     */
    public static final SortComparator byName = new SortComparator(0);
    public static final SortComparator byNameAlt = new SortComparator(1);
    public static final SortComparator byNameText = new SortComparator(2);
    /**
     * Kind 26 has no case, so this shared instance falls to the default branch and compares Long
     * values.
     */
    public static final SortComparator byLong = new SortComparator(26);
    /**
     * Selects the branch in compare. Values with no case, such as 8, 12, 15, 24 or 26, reach the
     * default Long comparison.
     */
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                return ((ChannelItem) obj).channel.getName().compareToIgnoreCase(((ChannelItem) obj2).channel.getName());
            case 1:
                return ((ChannelItem) obj).channel.getName().compareToIgnoreCase(((ChannelItem) obj2).channel.getName());
            case 2:
                return ((ChannelItem) obj).channel.getName().compareToIgnoreCase(((ChannelItem) obj2).channel.getName());
            case 3:
                // Swapping the arguments puts the larger pubDateMs first. Kinds 4, 14, 18 and 21
                // repeat this ordering.
                return ComparisonsKt.compareValues(((CatchupVideo) obj2).pubDateMs, ((CatchupVideo) obj).pubDateMs);
            case 4:
                return ComparisonsKt.compareValues(((CatchupVideo) obj2).pubDateMs, ((CatchupVideo) obj).pubDateMs);
            case 5:
                // Format rank: m3u8 and hls are 0, youtube is 1, stream is 2, and anything else is
                // 3, including a null format read as empty. The lower rank sorts first.
                // Lowercasing with Locale.ROOT makes the lookup ignore case. Example: "HLS"
                // against "dash" is 0 against 3, so the HLS option comes first.
                Map mapOf = MapsKt.mapOf(new Pair("m3u8", 0), new Pair("hls", 0), new Pair("youtube", 1), new Pair("stream", 2));
                String format = ((StreamOption) obj).getFormat();
                if (format == null) {
                    format = "";
                } else {
                    format = format.toLowerCase(Locale.ROOT);
                }
                Object value = mapOf.get(format);
                if (value == null) {
                    value = 3;
                }
                Integer num = (Integer) value;
                Map mapOf2 = MapsKt.mapOf(new Pair("m3u8", 0), new Pair("hls", 0), new Pair("youtube", 1), new Pair("stream", 2));
                String format2 = ((StreamOption) obj2).getFormat();
                if (format2 == null) {
                    format2 = "";
                } else {
                    format2 = format2.toLowerCase(Locale.ROOT);
                }
                Object value2 = mapOf2.get(format2);
                if (value2 == null) {
                    value2 = 3;
                }
                return ComparisonsKt.compareValues(num, (Integer) value2);
            case 6:
                String res = ((StreamOption) obj).getRes();
                if (res == null) {
                    res = "";
                }
                // Label rank: 0 when res contains both "Principal" and "HD", 1 when it has only
                // "Principal", 2 when it has "Lenguaje de signos" but not "Canarias", and 3
                // otherwise. Matching is case-sensitive because ignoreCase is false. Example:
                // "Principal HD" ranks 0 and sorts before "Principal", which ranks 1.
                Integer priority = StringsKt.contains(res, "Principal", false) && StringsKt.contains(res, "HD", false) ? 0 : StringsKt.contains(res, "Principal", false) ? 1 : StringsKt.contains(res, "Lenguaje de signos", false) && !StringsKt.contains(res, "Canarias", false) ? 2 : 3;
                String res2 = ((StreamOption) obj2).getRes();
                if (res2 == null) {
                    res2 = "";
                }
                return ComparisonsKt.compareValues(priority, StringsKt.contains(res2, "Principal", false) && StringsKt.contains(res2, "HD", false) ? 0 : StringsKt.contains(res2, "Principal", false) ? 1 : StringsKt.contains(res2, "Lenguaje de signos", false) && !StringsKt.contains(res2, "Canarias", false) ? 2 : 3);
            case 7:
                String str = (String) obj;
                String str2 = (String) obj2;
                // Dereferencing each string makes a null argument fail with NullPointerException
                // before any character is read.
                str.getClass();
                str2.getClass();
                int min = Math.min(str.length(), str2.length());
                // Characters before index 4 are not compared
                for (int index = 4; index < min; index++) {
                    int charAt = str.charAt(index) - str2.charAt(index);
                    if (charAt != 0) {
                        // The subtraction only detects a difference; the sign comes from the char
                        // comparison, so a mismatch always returns exactly -1 or 1.
                        if (Intrinsics.compare(str.charAt(index), str2.charAt(index)) < 0) {
                            return -1;
                        }
                        return 1;
                    }
                }
                int length = str.length();
                int length2 = str2.length();
                // Example: "abcdX" against "zzzzXY" scans only index 4, where both hold 'X'. The
                // shorter first string then returns -1, even though the two strings differ
                // earlier.
                return length == length2 ? 0 : length < length2 ? -1 : 1;
            case 9:
                View view = (View) obj;
                View view2 = (View) obj2;
                // The view with the higher z sorts first, and equal z values tie.
                return view.getZ() > view2.getZ() ? -1 : view.getZ() < view2.getZ() ? 1 : 0;
            case 10:
                // Larger order values come first.
                return ComparisonsKt.compareValues(((VodItem) obj2).order, ((VodItem) obj).order);
            case 11:
                // Later dateOfEmission comes first. Kinds 17, 19 and 20 repeat this ordering.
                return ComparisonsKt.compareValues(((EpisodeItem) obj2).dateOfEmission, ((EpisodeItem) obj).dateOfEmission);
            case 13:
                return ((Comparable) obj).compareTo((Comparable) obj2);
            case 14:
                return ComparisonsKt.compareValues(((CatchupVideo) obj2).pubDateMs, ((CatchupVideo) obj).pubDateMs);
            case 16:
                Integer first = (Integer) obj;
                Integer second = (Integer) obj2;
                // A null Integer counts as -1, so it ties with a real -1 and sorts before 0 and
                // any positive value.
                return ComparisonsKt.compareValues(first == null ? -1 : first, second != null ? second : -1);
            case 17:
                return ComparisonsKt.compareValues(((EpisodeItem) obj2).dateOfEmission, ((EpisodeItem) obj).dateOfEmission);
            case 18:
                return ComparisonsKt.compareValues(((CatchupVideo) obj2).pubDateMs, ((CatchupVideo) obj).pubDateMs);
            case 19:
                return ComparisonsKt.compareValues(((EpisodeItem) obj2).dateOfEmission, ((EpisodeItem) obj).dateOfEmission);
            case 20:
                return ComparisonsKt.compareValues(((EpisodeItem) obj2).dateOfEmission, ((EpisodeItem) obj).dateOfEmission);
            case 21:
                return ComparisonsKt.compareValues(((CatchupVideo) obj2).pubDateMs, ((CatchupVideo) obj).pubDateMs);
            case 22:
                String res3 = ((StreamOption) obj).getRes();
                if (res3 == null) {
                    res3 = "";
                }
                // Uses the same label ranking as kind 6.
                Integer priority2 = StringsKt.contains(res3, "Principal", false) && StringsKt.contains(res3, "HD", false) ? 0 : StringsKt.contains(res3, "Principal", false) ? 1 : StringsKt.contains(res3, "Lenguaje de signos", false) && !StringsKt.contains(res3, "Canarias", false) ? 2 : 3;
                String res4 = ((StreamOption) obj2).getRes();
                if (res4 == null) {
                    res4 = "";
                }
                return ComparisonsKt.compareValues(priority2, StringsKt.contains(res4, "Principal", false) && StringsKt.contains(res4, "HD", false) ? 0 : StringsKt.contains(res4, "Principal", false) ? 1 : StringsKt.contains(res4, "Lenguaje de signos", false) && !StringsKt.contains(res4, "Canarias", false) ? 2 : 3);
            case 23:
                // The view with the smaller top sorts first.
                return ((View) obj).getTop() - ((View) obj2).getTop();
            case 25:
                // Orders map entries by their String key using case-sensitive natural order.
                return ((String) ((Map.Entry) obj).getKey()).compareTo((String) ((Map.Entry) obj2).getKey());
            default:
                // Both arguments are unboxed, so a null element throws NullPointerException.
                return Long.compare(((Long) obj).longValue(), ((Long) obj2).longValue());
        }
    }
}
